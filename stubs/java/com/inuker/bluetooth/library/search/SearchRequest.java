// Stand-in for BluetoothKit's SearchRequest: a number of BLE scan rounds of a given length.
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    private final int duration;
    private final int times;

    private SearchRequest(int duration, int times) {
        this.duration = duration;
        this.times = times;
    }

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    public static class Builder {
        private int duration = 10000;
        private int times = 1;

        /**
         * Overwrites the previous call, unlike BluetoothKit, where each call appends more scan
         * tasks.
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration = duration;
            this.times = times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration, times);
        }
    }
}
