/*
 * Backend stand-in routes (see BackendServer) for the baby area.
 */
package com.garretro.daycare.server;

class BabyRoutes {

    static void register(BackendServer server) {
    }
}
