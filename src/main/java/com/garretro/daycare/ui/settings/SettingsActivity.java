/*
 * Drives the settings screen: it shows the app version, a saved temperature device address with a
 * clear action, the cache size with a clear action, a notifications switch and an imperial/metric
 * tab pair, and it forwards account, logout and update actions. On start, initView fills the fixed
 * views, wires the listeners, asks the presenter for the user config and reads the cache size. The
 * presenter answers through the contract callbacks. onUserConfig loads the saved switch and unit
 * state and then clears isFirstInit. After that, each switch or tab change rebuilds a full update
 * request from the stored config and sends it back through the presenter.
 */
package com.garretro.daycare.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.PackageUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TabEntity;
import com.garretro.daycare.request.UserConfigUpdateRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.ui.player.util.ProxyVideoCacheManager;
import com.garretro.daycare.ui.settings.contract.SettingsContract;
import com.garretro.daycare.ui.settings.presenter.SettingsPresenter;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.AppUpgradeDialog;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.danikula.videocache.StorageUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity<SettingsPresenter> implements SettingsContract {

    @BindView(R.id.settings_account)
    SupportTextView settingsAccount;
    @BindView(R.id.settings_version_tip)
    SupportTextView settingsVersionTip;
    @BindView(R.id.settings_logout)
    SupportTextView settingsLogout;
    @BindView(R.id.settings_units)
    SupportTextView settingsUnits;
    @BindView(R.id.settings_units_child)
    SupportTextView settingsUnitsChild;
    @BindView(R.id.settings_notifications_switch_view)
    SwitchButton settingsNotificationsSwitchView;
    @BindView(R.id.settings_unit_switch_view)
    CommonTabLayout settingsUnitSwitchView;
    @BindView(R.id.settings_temp_device_tip)
    SupportTextView settingsTempDeviceTip;
    @BindView(R.id.settings_temp_device_clear)
    SupportTextView settingsTempDeviceClear;
    @BindView(R.id.settings_temp_container)
    RelativeLayout settingsTempContainer;
    @BindView(R.id.settings_cache_title)
    SupportTextView settingsCacheTitle;
    @BindView(R.id.settings_cache_tip)
    SupportTextView settingsCacheTip;
    @BindView(R.id.settings_cache_clear)
    SupportTextView settingsCacheClear;
    @BindView(R.id.settings_app_update)
    SupportTextView settingsAppUpdate;

    /**
     * Holds the last config from the presenter, or a fresh instance that updateUserConfig creates;
     * every update request copies its fields other than the two edited here.
     */
    private UserConfigResult userConfigResult;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Both icon arrays hold the same drawable for both tabs. They are indexed in step with the
     * label array in initView, so each needs at least two entries.
     */
    private int[] mIconUnselectIds = {
            R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    private int[] mIconSelectIds = {
            R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    TipBottomSheetDialog sheetDialog;
    /**
     * Stays true until onUserConfig runs, so listener callbacks fired before the server state is
     * loaded send no update. It is cleared even when the config arrives as null.
     */
    private boolean isFirstInit = true;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Version name 1.2.0 with version code 15 gives the label "v1.2.0 (build 15)".
        settingsVersionTip.setText("v" + PackageUtils.getVersionName(mContext) + " (build " + PackageUtils.getVersionCode(mContext) + ")");
        // Tab order fixes the meaning: index 0 is imperial and index 1 is metric, and onTabSelect,
        // updateUserConfig and onUserConfig all rely on it.
        String[] Items = new String[2];
        Items[0] = mContext.getResources().getString(R.string.imperial);
        Items[1] = mContext.getResources().getString(R.string.metric);
        for (int i = 0; i < Items.length; i++) {
            mTabEntities.add(new TabEntity(Items[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        settingsUnitSwitchView.setTabData(mTabEntities);

        String deviceMac = HawkUtils.getTemperatureDeviceMac();
        // With no saved address the whole row is hidden and the clear listener is never attached.
        if (!TextUtils.isEmpty(deviceMac)) {
            settingsTempDeviceTip.setText(deviceMac);
            settingsTempDeviceClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores an empty address, which the isEmpty check above treats as no device
                    // on the next visit.
                    HawkUtils.setTemperatureDeviceMac("");
                    settingsTempContainer.setVisibility(View.GONE);
                }
            });
        } else {
            settingsTempContainer.setVisibility(View.GONE);
        }
        initClick();
        // The config request goes out after the listeners are wired; isFirstInit keeps them from
        // sending updates until the reply arrives.
        mPresenter.getUserConfig();
        getCacheSize();
    }

    private void initClick() {
        settingsAppUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getNewestAppVersion();
            }
        });


        settingsCacheClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown size is refreshed only when the clear reports success; on failure the
                // old figure stays.
                boolean isDeleteSuccess = ProxyVideoCacheManager.clearAllCache(mContext);
                if (isDeleteSuccess) {
                    getCacheSize();
                }
            }
        });

        settingsAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AccountActivity.class);
                startAnim();
            }
        });
        settingsLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutDialog();
            }
        });
        settingsUnitSwitchView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Starts from the metric hint and swaps in the other hint only for tab 0, so any
                // position other than 0 shows the metric text.
                String childTip = mContext.getResources().getString(R.string.units_child_metric_tip);
                if (position == 0) {
                    childTip = mContext.getResources().getString(R.string.units_child_no_metric_tip);
                }
                settingsUnitsChild.setText(childTip);
                if (!isFirstInit) {
                    updateUserConfig(true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        settingsNotificationsSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFirstInit) {
                    updateUserConfig(false);
                }
            }
        });
    }

    private void getCacheSize() {
        // An empty size string is shown as "0MB" rather than as a blank label.
        String cacheSize = FileUtils.getSize(StorageUtils.getIndividualCacheDirectory(mContext));
        settingsCacheTip.setText(TextUtils.isEmpty(cacheSize) ? "0MB" : cacheSize);
    }


    /**
     * Reads the current switch and tab state into the stored config, creating one if none has
     * loaded. It then copies interval, language, location and voice language unchanged, so the
     * request carries a full set of fields. isShowLogin is passed straight to the presenter.
     */
    public void updateUserConfig(boolean isShowLogin) {
        if (userConfigResult == null) {
            userConfigResult = new UserConfigResult();
        }
        userConfigResult.setIsSystemRemind(0);
        userConfigResult.setIsSystemRemind(settingsNotificationsSwitchView.isChecked() ? 1 : 0);
        // Tab 1 maps to Constants.UNIT_METRIC and any other tab maps to Constants.UNIT_US.
        userConfigResult.setUnithabit(settingsUnitSwitchView.getCurrentTab() == 1 ? Constants.UNIT_METRIC : Constants.UNIT_US);
        UserConfigUpdateRequest configUpdateRequest = new UserConfigUpdateRequest();
        configUpdateRequest.setInterval(userConfigResult.getInterval());
        configUpdateRequest.setIsSystemRemind(userConfigResult.getIsSystemRemind());
        configUpdateRequest.setLanguage(userConfigResult.getLanguage());
        configUpdateRequest.setLocation(userConfigResult.getLocation());
        configUpdateRequest.setVoiceLanguage(userConfigResult.getVoiceLanguage());
        configUpdateRequest.setUnithabit(userConfigResult.getUnithabit());
        mPresenter.updateUserConfig(configUpdateRequest, isShowLogin);
    }

    private void showLogOutDialog() {
        String tip = mContext.getResources().getString(R.string.tip_log_out);
        String cancel = mContext.getResources().getString(R.string.cancel_upper);
        String logOut = mContext.getResources().getString(R.string.action_log_out);
        // The listener passed here closes the sheet and then calls HawkUtils.clearAllData.
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, tip, cancel, logOut, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                HawkUtils.clearAllData();
            }
        });
        sheetDialog.show();
    }

    @Override
    protected IToolbar getIToolbar() {
        String settings = mContext.getResources().getString(R.string.settings);
        return new BaseBackTitleToolbar(this, settings);
    }

    @Override
    public void onUserConfig(UserConfigResult configResult) {
        userConfigResult = configResult;
        if (userConfigResult != null) {
            // setCheckedNoEvent sets the switch without firing its listener, so loading the saved
            // value does not echo back as an update.
            settingsNotificationsSwitchView.setCheckedNoEvent(userConfigResult.getIsSystemRemind() == 1);

            // Unit habit 2 is metric (second tab), otherwise imperial
            if (userConfigResult.getUnithabit() == Constants.UNIT_METRIC) {
                settingsUnitSwitchView.setCurrentTab(1);
                settingsUnitsChild.setText(mContext.getResources().getString(R.string.units_child_metric_tip));
            } else {
                settingsUnitSwitchView.setCurrentTab(0);
                settingsUnitsChild.setText(mContext.getResources().getString(R.string.units_child_no_metric_tip));
            }
        }
        isFirstInit = false;
    }

    @Override
    public void onAppUpdate(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        showUpgradeDialog(appVersionInfoBean);
    }

    @Override
    public void onUpdateUserConfig(CommonResult commonResult) {
    }

    /**
     * Returns without opening a dialog when the presenter passes null.
     */
    private void showUpgradeDialog(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        if (appVersionInfoBean == null) {
            return;
        }
        AppUpgradeDialog dialog = new AppUpgradeDialog(mContext);
        dialog.setAppVersionInfoBean(appVersionInfoBean);
        dialog.show();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Errors are only logged, as "code : msg"; the screen shows nothing to the user.
        LogUtils.e(code + " : " + msg);
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
}
