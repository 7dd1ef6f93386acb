#!/bin/bash
# Starts the app in its host (Robolectric) against the backend stand-in with the sample data under
# stubs/server/data; prints the texts the launcher screen shows and writes its picture.
# Usage: bash start.sh [picture.png [-Dport=8090] [-Ddata=stubs/server/data]]
cd "$(dirname "$0")"
exec mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dshot="${1:-$PWD/target/screen.png}" "${@:2}"
