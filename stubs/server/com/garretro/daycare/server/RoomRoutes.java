/*
 * Backend stand-in routes (see BackendServer) for the room area.
 */
package com.garretro.daycare.server;

class RoomRoutes {

    static void register(BackendServer server) {
    }
}
