// Stand-in for BluetoothKit's ListUtils.
package com.inuker.bluetooth.library.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
