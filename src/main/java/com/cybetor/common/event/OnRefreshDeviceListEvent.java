package com.cybetor.common.event;

/**
 * EventBus event posted when the device list should be reloaded.
 */
public class OnRefreshDeviceListEvent {
}
