/*
 * Backend stand-in routes (see BackendServer) for the device area.
 */
package com.garretro.daycare.server;

class DeviceRoutes {

    static void register(BackendServer server) {
    }
}
