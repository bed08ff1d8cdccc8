package com.garretro.blesync.result.wifi;

/**
 * Answer of the Mia1 hotspot's status page (sys/); nothing reads its content yet.
 */
public class GetWifiStatusResult {
}
