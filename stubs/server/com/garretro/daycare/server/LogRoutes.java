/*
 * Backend stand-in routes (see BackendServer) for the log area.
 */
package com.garretro.daycare.server;

class LogRoutes {

    static void register(BackendServer server) {
    }
}
