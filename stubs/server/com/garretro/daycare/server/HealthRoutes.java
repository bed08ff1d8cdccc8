/*
 * Backend stand-in routes (see BackendServer) for the health area.
 */
package com.garretro.daycare.server;

class HealthRoutes {

    static void register(BackendServer server) {
    }
}
