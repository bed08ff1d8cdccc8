/*
 * Upgrade prompt dialog driven by an AppConfigResult.AppVersionInfoBean. setAppVersionInfoBean
 * must run before the user taps save, because the save handler reads that bean's fields. Status 1
 * hides the ignore button and picks the forced-upgrade tip. Save goes to the Play Store listing
 * when the store is installed and opens the download URL in a browser otherwise. The dialog cannot
 * be cancelled by back or an outside touch.
 */
package com.garretro.daycare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cybetor.common.utils.DownloadUtils;
import com.cybetor.common.utils.PackageUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.AppConfigResult;

import java.util.Objects;

public class AppUpgradeDialog extends Dialog {
    private View mRootView;
    private View.OnClickListener mLeftClickListener, mRightClickListener;
    private SupportTextView mContent, mSave, mIgnore;
    private AppConfigResult.AppVersionInfoBean appVersionInfoBean;

    public AppUpgradeDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        init();
    }

    public AppUpgradeDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.CustomDialogTheme);
        init();
    }

    private void init() {
        // Inflated with no parent, so the window's width is set explicitly once the content is
        // attached.
        mRootView = getLayoutInflater().inflate(R.layout.dialog_app_upgrade, null);
        setContentView(mRootView);
        // requireNonNull throws if the dialog has no window. Otherwise the dialog spans the full
        // screen width and is as tall as its content.
        Objects.requireNonNull(getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mContent = mRootView.findViewById(R.id.m_app_upgrade_content);
        mSave = (SupportTextView) mRootView.findViewById(R.id.m_save);
        mIgnore = (SupportTextView) mRootView.findViewById(R.id.m_ignore);

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty download URL nothing is opened, even when the Play Store is
                // present. The URL is also the fallback used inside goGoogleStore.
                if (TextUtils.isEmpty(appVersionInfoBean.getDownloadurl())) {
                    LogUtils.e("没有返回下载地址");
                } else {
                    if (PackageUtils.isGooglePlayStoreInstalled()) {
                        goGoogleStore(appVersionInfoBean.getNewversion());
                    } else {
                        openBrowser(getContext(), appVersionInfoBean.getDownloadurl());
                    }
                }
            }
        });
        mIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back and outside touches are ignored, and the save handler never dismisses. In forced
        // mode, with ignore hidden, the dialog therefore stays on screen.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * 设置版本信息
     *
     * @param appVersionInfoBean
     */
    public void setAppVersionInfoBean(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        this.appVersionInfoBean = appVersionInfoBean;
        //强制更新
        if (appVersionInfoBean.getStatus() == 1) {
            // The view may not have been found, so hiding it is skipped in that case.
            if (mIgnore != null) {
                mIgnore.setVisibility(View.GONE);
            }
        }

        String tip;

        if (appVersionInfoBean.getStatus() == 1) {
            tip = getContext().getResources().getString(R.string.tip_app_upgrade_2);
        } else {
            tip = getContext().getResources().getString(R.string.tip_app_upgrade_1);
        }

        if (mContent != null) {
            // The tip string takes the new version as its format argument. The upgrade log follows
            // after a blank line.
            String content = String.format(tip, appVersionInfoBean.getNewversion())
                    + "\n\n" + appVersionInfoBean.getUpgradeLog() + "\n";
            mContent.setText(content);
        }
    }


    /*
     * 跳转到GooglePlay商店，无法跳转时直接下载安装包
     */
    private void goGoogleStore(String versionName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
        if (intent.resolveActivity(getContext().getPackageManager()) != null) { //可以接收
            ActivityUtils.startActivity(intent);
        } else {
            // The APK name embeds versionName, e.g. version 2.1 gives GarreTro_official_2.1.apk.
            String apkFileName = "GarreTro_official_" + versionName + ".apk";
            // DownloadUtils is given the server's download URL and the file name built from the
            // version.
            new DownloadUtils(getContext(), appVersionInfoBean.getDownloadurl(), apkFileName);
        }

    }

    /**
     * If no activity can open the URL, the method does nothing. Otherwise it shows a chooser so
     * the user picks a browser.
     */
    private void openBrowser(final Context context, final String url) {
        Intent appIntent = new Intent();
        appIntent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        appIntent.setData(uri);

        if (appIntent.resolveActivity(context.getPackageManager()) != null) {//可以接收
            // The resolved class name is used only for the debug log.
            final String className = appIntent.resolveActivity(context.getPackageManager()).getClassName();
            LogUtils.d("componentName = " + className);
            context.startActivity(Intent.createChooser(appIntent, "请选择浏览器"));

        }
    }
}
