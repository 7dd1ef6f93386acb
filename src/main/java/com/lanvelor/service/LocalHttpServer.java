/*
 * start and stop come from NanoHTTPD; the port is fixed at construction.
 */
package com.lanvelor.service;

import fi.iki.elonen.NanoHTTPD;

/**
 * A local HTTP server on one port that answers every request with a plain 200.
 */
public class LocalHttpServer extends NanoHTTPD {
    public LocalHttpServer(int port) {
        super(port);
    }

    /**
     * The method, path, headers and body of the request are all ignored.
     */
    @Override
    public Response serve(IHTTPSession session) {
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "ok");
    }
}
