/*
 * Keeps one shared helper that reads Wi-Fi scan results from a WifiManager, drops 5 GHz networks,
 * and shows the remaining SSIDs in a dialog whose pick is passed to a Callback. It also collects
 * which location and Wi-Fi permissions are missing and requests them. init must run before any
 * method that reads scan results, because wm stays null until then. checkPermission fills the list
 * that requestPermission sends, so it has to be called first. mFinalList is shared: the dialog,
 * getFirstWifi, loadWifiList and the permission result all read or replace it.
 */
package com.garretro.blesync.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiHelper {
    private static final String TAG = WifiHelper.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same wm and lists.
     */
    private static WifiHelper ourInstance = new WifiHelper();

    public static WifiHelper getInstance() {
        return ourInstance;
    }

    private WifiHelper() {
    }

    WifiManager wm;

    /**
     * Networks last shown or loaded; the dialog's item positions index straight into this list.
     */
    List<ScanResult> mFinalList = new ArrayList<>();
    /**
     * Permissions found missing by the latest checkPermission call, and sent as-is by
     * requestPermission.
     */
    List<String> permissionsList = new ArrayList<>();

    public void init(WifiManager wm) {
        this.wm = wm;
    }

    public void showWifiList(AppCompatActivity activity, final Callback callback) {
        List<ScanResult> scanResults = wm.getScanResults();

        // Cleared first so entries from an earlier call don't pile up. Example: scan results at
        // 2412 and 5180 MHz leave only the 2412 entry.
        mFinalList.clear();
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult result = scanResults.get(i);
            //不添加5G的WIFI
            if (!is5GHz(result.frequency)) {
                LogUtils.e(result.toString());
                mFinalList.add(scanResults.get(i));
            }
        }

        // SSIDs are copied in list order, so the dialog's which index points at the same entry in
        // mFinalList.
        String[] arr = new String[mFinalList.size()];
        for (int i = 0; i < mFinalList.size(); i++) {
            arr[i] = mFinalList.get(i).SSID;
        }
        AlertDialog alert = new AlertDialog.Builder(activity).setItems(arr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reads mFinalList at click time, so if loadWifiList replaced it while the dialog
                // was open, the index refers to the new list.
                callback.onWifiSelected(mFinalList.get(which));
            }
        }).create();
        alert.show();
    }

    /**
     * Returns null when nothing has been loaded yet or the last load found no network.
     */
    public ScanResult getFirstWifi() {
        if (mFinalList != null && mFinalList.size() > 0) {
            return mFinalList.get(0);
        }
        return null;
    }

    public void loadWifiList() {
        // Replaces the list with the raw scan results, without the 5 GHz filter that showWifiList
        // applies.
        mFinalList = wm.getScanResults();
    }

    public void requestPermission(AppCompatActivity activity) {
        // This request code is what onRequestPermissionsResult matches to recognize the answer.
        ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        Log.d(TAG, "请求权限");
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Reloads scan results only when exactly one or two permissions were asked and all
                // were granted; with three or four in the request no branch matches and the list
                // is left as it was.
                if ((permissions.length == 1 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                        (permissions.length == 2 &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                                grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    // Permission Granted
                    mFinalList = wm.getScanResults();
                }
            }
        }
    }

    /**
     * @return 所需权限是否均已授予
     */
    public boolean checkPermission(AppCompatActivity activity) {
        // Reset on each call so the list reflects only the current check.
        permissionsList.clear();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CHANGE_WIFI_STATE);
        }

        // True only when none of the four permissions is missing.
        return permissionsList.size() <= 0;
    }

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 9000;

    public static boolean is24GHz(int freq) {
        // Bounds are exclusive: 2412 gives true, while 2400 and 2500 give false.
        return freq > 2400 && freq < 2500;
    }

    /**
     * Checks if frequency is in the 5.0gHz wifi band
     *
     * @param freq The output of {@link ScanResult#frequency}
     * @return Whether that frequency is in the 5 GHz band
     */
    public static boolean is5GHz(int freq) {
        // Bounds are exclusive: 5180 gives true, while 4900 and 5900 give false.
        return freq > 4900 && freq < 5900;
    }

    public interface Callback {
        public void onWifiSelected(ScanResult result);
    }
}
