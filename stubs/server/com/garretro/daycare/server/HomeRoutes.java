/*
 * Backend stand-in routes (see BackendServer) for the home area.
 */
package com.garretro.daycare.server;

class HomeRoutes {

    static void register(BackendServer server) {
    }
}
