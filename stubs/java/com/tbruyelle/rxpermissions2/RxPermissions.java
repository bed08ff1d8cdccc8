// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), written from the project's callers.
// request() emits whether every permission is already granted (ContextCompat.checkSelfPermission at subscription);
// when some are missing it also asks the system for them, so that they are granted on a later request.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean granted = true;
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                    }
                }
                // The user's answer is not awaited here: false is emitted at once, whereas
                // RxPermissions emits only after the permission dialog is answered.
                if (!granted) ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return granted;
            }
        });
    }
}
