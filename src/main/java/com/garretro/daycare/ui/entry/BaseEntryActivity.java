/*
 * Base activity for entry screens, with two jobs. In onCreate it stamps the start time, reads the
 * metric setting once and caches the localized unit labels that subclasses use. openAlbum asks at
 * runtime for camera and storage permissions. On grant it builds the Matisse picker the first time
 * and launches it with RESULT_CODE_MATISSE_CODE. On denial it asks again, or shows a dialog that
 * leads to app settings once the permissions are permanently denied.
 */
package com.garretro.daycare.ui.entry;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.utils.HawkUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public abstract class BaseEntryActivity<T extends BasePresenter> extends BaseActivity<T> {

    public static final String EXTRA_INIT_DATA = "EXTRA_INIT_DATA";
    public long mStartTimeMills;
    public long mCurrentTimeMills;
    public long mDefaultMinTimeStamp = 1262304000000L;
    public String mUnitHrs;
    public String mUnitLbs;
    public String mUnitCm;
    public String mUnitOz;
    public String mUnitMl;
    public String mUnitMin;
    public String mUnitSec;
    public String mUnitMinutes;
    public String mUnitHour;
    public boolean isMetric;

    public SelectionCreator mMatisseBuilder;
    /**
     * The same array is used for the runtime request and for the always-denied check, so both
     * always cover the same three permissions.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * The picker's result comes back to this activity with this request code.
     */
    public final int RESULT_CODE_MATISSE_CODE = 11101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both stamps get the same instant, taken before super.onCreate runs, so the elapsed time
        // starts at 0.
        mCurrentTimeMills = mStartTimeMills = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Read only once per creation, so a later change to the setting shows only when the
        // activity is created again.
        isMetric = HawkUtils.isMetric();
        // The labels are read through mContext after super.onCreate, keeping the base-class setup
        // ahead of these lookups.
        mUnitHrs = mContext.getResources().getString(R.string.unit_hrs);
        mUnitLbs = mContext.getResources().getString(R.string.unit_lbs);
        mUnitCm = mContext.getResources().getString(R.string.unit_cm);
        mUnitOz = mContext.getResources().getString(R.string.unit_oz);
        mUnitMl = mContext.getResources().getString(R.string.unit_ml);
        mUnitMin = mContext.getResources().getString(R.string.unit_time_min);
        mUnitSec = mContext.getResources().getString(R.string.unit_time_sec);
        mUnitMinutes = mContext.getResources().getString(R.string.unit_time_minutes_upper_first);
        mUnitHour = mContext.getResources().getString(R.string.unit_time_hour);
    }

    public void openAlbum() {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // The builder is built on the first grant and reused on later calls.
                        if (mMatisseBuilder == null) {
                            initMatisse();
                        }
                        mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A permanent denial leads to the settings dialog. Any other denial calls
                        // openAlbum again, so the prompt repeats until the user grants or
                        // permanently denies.
                        if (AndPermission.hasAlwaysDeniedPermission(BaseEntryActivity.this, permissions)) {
                            showDenyDialog();


                        } else {
                            openAlbum();
                        }
                    }
                })
                .start();
    }


    private DeniedPermissionDialog deniedPermissionDialog;

    /**
     * Shows a dialog leading to the app settings once the permissions are permanently denied.
     */
    private void showDenyDialog() {
        // The dialog is created and set up once, then reused on later denials.
        if (deniedPermissionDialog == null) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the app settings waits 500 ms after the tap.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, 500);
                }
            });
        }
        // The check stops a second show when denials repeat while the dialog is already open.
        if (!deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.show();
        }
    }

    private void initMatisse() {
        // Only PNG and JPEG can be picked. Camera shots go through the given file provider
        // authority. The grid has 3 columns, portrait only, at 0.85 thumbnail scale. The last call
        // caps the pick at 1 image and 0 videos.
        mMatisseBuilder = Matisse.from(this)
                //可选择的图片
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                //选择界面中显示拍照
                .capture(true)
                //拍照的图片路径
                .captureStrategy(new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                .countable(true)
                //展示的列数
                .spanCount(3)
                .imageEngine(new MatisseGlideEngine())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula);
        // 最多选择1张图片，不可选择视频
        mMatisseBuilder.maxSelectablePerMediaType(1, 0);
    }
}
