/*
 * Static Android helpers that resolve the current process name by polling the running processes,
 * tint an activity's status bar, and read the phone model and the telephony device id.
 */
package com.cybetor.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

public class SystemUtil {

	// Polls the running processes every 100 ms until the current process name is found.
	public static final String getProcessName(Context context) {
		String RetStr = null;

		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// There is no timeout, so this returns only once an entry with this pid has a non-empty
		// name.
		while (null == RetStr || "".equals(RetStr)) {
			List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
				if (amProcess.pid == Process.myPid()) {
					RetStr = amProcess.processName;
					break;
				}
			}

			if (null == RetStr || "".equals(RetStr)) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					// The interrupt is printed and swallowed, so polling continues.
					e.printStackTrace();
				}
			}
		}

		return RetStr;
	}

	public static void setWindowStatusBarColor(Activity activity, int colorResId){
		try {
			// On older platforms the call does nothing, because setStatusBarColor needs API 21.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = activity.getWindow();
				// Without this flag the window does not draw the status bar background, so the
				// colour set next would not show.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(activity.getResources().getColor(colorResId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
}
