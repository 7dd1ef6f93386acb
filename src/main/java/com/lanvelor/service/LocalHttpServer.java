package com.lanvelor.service;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server on one port that answers every request with a plain 200. u() starts it,
 * x() stops it.
 */
public class LocalHttpServer extends NanoHTTPD {
    public LocalHttpServer(int port) {
        super(port);
    }

    public void u() throws IOException {
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void x() {
        stop();
    }

    @Override
    public Response serve(IHTTPSession session) {
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
    }
}
