// Stand-in for the (modified) BluetoothKit ByteUtils: only getMiaSn, which the project calls.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    /**
     * The serial part of an advertised Mia name: everything after the first '-', so "mia2-B2103150001"
     * gives "B2103150001" (the caller shows it as "mia-" + sn, the form the server's SN takes). A name
     * without '-' is returned as it is.
     */
    public static String getMiaSn(String name) {
        if (name == null) return "";
        int dash = name.indexOf('-');
        return dash < 0 ? name : name.substring(dash + 1);
    }
}
