package com.lanvelor.service;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * FIRST FORM (issue 4 fills it): a local HTTP server on one port. u() starts it, x() stops it.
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
}
