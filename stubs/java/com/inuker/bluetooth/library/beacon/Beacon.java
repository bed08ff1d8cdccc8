// Stand-in for BluetoothKit's Beacon: splits raw advertisement bytes into AD structures
// (one length byte, one type byte, length-1 data bytes); a zero length or the end of the record stops the parse.
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {
    public byte[] mBytes;
    public List<BeaconItem> mItems;

    public Beacon(byte[] scanRecord) {
        mBytes = scanRecord;
        mItems = new ArrayList<>();
        if (scanRecord == null) return;
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos] & 0xFF;
            if (len == 0 || pos + 1 + len > scanRecord.length) break;
            BeaconItem item = new BeaconItem();
            item.len = len;
            item.type = scanRecord[pos + 1] & 0xFF;
            item.bytes = Arrays.copyOfRange(scanRecord, pos + 2, pos + 1 + len);
            mItems.add(item);
            pos += len + 1;
        }
    }
}
