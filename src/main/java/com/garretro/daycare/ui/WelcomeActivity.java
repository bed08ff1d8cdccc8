/*
 * Runs the splash screen: it springs the title, subtitle and icon into place, checks a fixed set
 * of runtime permissions once the icon settles, and then either routes onward or shows the sign-in
 * and sign-up buttons. With a stored access token it asks WelcomePresenter to load data, and the
 * presenter's callbacks set isGotDeviceData and isGotNewestAppVersion. The permission paths set
 * isGotPermission, and each path calls jumpGo, which navigates only once all three are true.
 * Without a token those two flags stay false in the shown flow, so the buttons are the way
 * forward. A denied permission brings up DeniedPermissionDialog, and whether its dismissal
 * finishes the activity depends on the action field.
 */
package com.garretro.daycare.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.login.activity.LoginActivity;
import com.garretro.daycare.ui.login.activity.Register2Activity;
import com.garretro.daycare.ui.login.activity.RegisterActivity;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.AppUpgradeDialog;
import com.tencent.bugly.crashreport.CrashReport;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.Locale;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements DialogInterface.OnDismissListener, WelcomeActivityContract {
    @BindView(R.id.welcome_title)
    SupportTextView welcomeTitle;
    @BindView(R.id.welcome_subtitle)
    SupportTextView welcomeSubTitle;
    @BindView(R.id.welcome_icon)
    ImageView welcomeIcon;
    @BindView(R.id.welcome_sign_up)
    SupportTextView welcomeSignUp;
    @BindView(R.id.welcome_sign_in)
    SupportTextView welcomeSignIn;
    /**
     * Read once in initView. jumpGo uses it to choose the login or main screen, so a token stored
     * later is not seen by this activity.
     */
    TokenEntity tokenEntity;
    DeniedPermissionDialog deniedPermissionDialog;
    /**
     * Set when the user leaves through onUserLeaveHint, for example to change permissions in
     * system settings, so that onRestart re-checks permissions. It is never reset to false.
     */
    boolean isActioned = false;
    /**
     * Set by a completed data load, and also by showErrorTip when the follow-up config update
     * fails, so a failed update does not hold this flag at false.
     */
    boolean isGotDeviceData = false;
    /**
     * Set only after AndPermission reports every entry of permissions as granted.
     */
    boolean isGotPermission = false;
    /**
     * Set only by checkUpgradeCondition. If a forced upgrade dialog is shown instead, this stays
     * false and jumpGo never navigates.
     */
    boolean isGotNewestAppVersion = false;
    /**
     * These are requested together, and AndPermission.hasPermissions checks all six, so any one
     * missing brings the dialog back.
     */
    String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
    };

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // The full-screen flag is applied in initConfig, after the base configuration has run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initAppData() {
        HawkUtils.setFaceDetectingState(false);
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    /**
     * Values of action read by onDismiss: 1 keeps the activity after the OK click, 2 finishes it
     * when permissions are still missing, and 3 keeps it after they are granted. The initial 0
     * finishes it.
     */
    final private int ACTION_REQUEST_PERMISSION = 1;
    final private int ACTION_NO_PERMISSION = 2;
    final private int ACTION_HAS_PERMISSION = 3;
    int action = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initAppData();

        deniedPermissionDialog = new DeniedPermissionDialog(mContext);
        deniedPermissionDialog.setDismissListener(this);
        deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
        // OK on the dialog marks the next dismissal as a re-request, so it does not finish the
        // activity, and asks the system for the permissions again 300 ms later.
        deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action = ACTION_REQUEST_PERMISSION;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPermission();
                    }
                }, 300);
            }
        });

        welcomeSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Opens the Login2 screen when the default locale's display language name equals
                // the literal '中文' (ignoring case), and LoginActivity otherwise.
                boolean isChineseLanguage = "中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage());
                if (isChineseLanguage) {
                    intent = new Intent(WelcomeActivity.this, Login2Activity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // This activity is not finished here, so going back from the login screen returns
                // to the splash.
                WelcomeActivity.this.startAnim();
            }
        });

        welcomeSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                boolean isChineseLanguage = "中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage());
                if (isChineseLanguage) {
                    intent = new Intent(WelcomeActivity.this, Register2Activity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, RegisterActivity.class);
                }
                startActivity(intent);
                WelcomeActivity.this.startAnim();
            }
        });

        // Each spring moves translationY toward springForce's final position 0, so a view with any
        // other starting translationY settles back at 0.
        titleAnimation = new SpringAnimation(welcomeTitle, DynamicAnimation.TRANSLATION_Y).setSpring(springForce);
        subtitleAnimation = new SpringAnimation(welcomeSubTitle, DynamicAnimation.TRANSLATION_Y).setSpring(springForce);
        iconAnimation = new SpringAnimation(welcomeIcon, DynamicAnimation.TRANSLATION_Y).setSpring(springForce);
        signInAnimation = new SpringAnimation(welcomeSignIn, DynamicAnimation.TRANSLATION_Y).setSpring(springForce);
        signUpAnimation = new SpringAnimation(welcomeSignUp, DynamicAnimation.TRANSLATION_Y).setSpring(springForce);

        // The permission check waits for the icon spring to end. The listener does not look at
        // canceled, so a canceled animation also triggers the check.
        iconAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                if (!AndPermission.hasPermissions(mContext, permissions)) {
                    deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
                    showPermissionDialog();
                } else {
                    // The 200 ms delay is posted on the icon view. A null icon means the bindings
                    // were cleared, and then nothing is posted.
                    if (welcomeIcon != null) {
                        welcomeIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isGotPermission = true;
                                jumpGo();
                            }
                        }, 200);
                    }
                }
            }
        });


        // Assumes the icon's background drawable is an AnimationDrawable; any other background
        // makes this cast throw.
        AnimationDrawable animationDrawable = (AnimationDrawable) welcomeIcon.getBackground();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        // The start times are staggered: the icon at 100 ms, the title at 300 ms and the subtitle
        // at 500 ms.
        welcomeSubTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                subtitleAnimation.start();
            }
        }, 500);

        welcomeTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                titleAnimation.start();
            }
        }, 300);

        welcomeIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                iconAnimation.start();
            }
        }, 100);

        tokenEntity = TokenManager.getTokenInfo();

        // A non-empty access token starts the data load for the main screen. Without one, the
        // sign-in and sign-up buttons spring in after 1000 ms and navigation waits for the user.
        if (tokenEntity != null && !TextUtils.isEmpty(tokenEntity.getAccessToken())) {
            mPresenter.getAllRequest();
        } else {
            welcomeSignIn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    signInAnimation.start();
                    signUpAnimation.start();
                }
            }, 1000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Runs only after the user has left the app: 1000 ms after returning, missing permissions
        // reopen the dialog with action 2, so dismissing it finishes the activity. Granted
        // permissions set the flag and try jumpGo.
        if (isActioned) {
            welcomeIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AndPermission.hasPermissions(mContext, permissions)) {
                        action = ACTION_NO_PERMISSION;
                        deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.ok_upper));
                        showPermissionDialog();
                    } else {
                        action = ACTION_HAS_PERMISSION;
                        isGotPermission = true;
                        jumpGo();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        isActioned = true;
    }

    private void checkPermission() {
        AndPermission.with(mContext)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        if (deniedPermissionDialog.isShowing()) {
                            deniedPermissionDialog.dismiss();
                        }

                        action = ACTION_HAS_PERMISSION;
                        isGotPermission = true;

                        jumpGo();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A denial always shows the dialog. Only a permanent denial sets action to
                        // 2 so that dismissal finishes the activity; otherwise action keeps its
                        // previous value.
                        if (AndPermission.hasAlwaysDeniedPermission(mContext, WelcomeActivity.this.permissions)) {
                            action = ACTION_NO_PERMISSION;
                        }
                        showPermissionDialog();
                    }
                })
                .start();
    }

    private void showPermissionDialog() {
        // The dialog is shown only while this activity is still in the stack and the dialog is not
        // already showing, so the animation end, onRestart and denial paths do not stack dialogs.
        if (ActivityUtils.isActivityExistsInStack(WelcomeActivity.class)) {
            if (!deniedPermissionDialog.isShowing()) {
                deniedPermissionDialog.show();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (action) {
            case ACTION_REQUEST_PERMISSION:
                break;

            case ACTION_NO_PERMISSION:
                finish();
                break;

            case ACTION_HAS_PERMISSION:
                break;

            // Action 0, meaning a dismissal before any OK click or permission result, closes the
            // splash.
            default:
                finish();
                break;
        }
    }

    @Override
    public void dismissWaiting() {

    }

    @Override
    public void showWaiting() {

    }

    @Override
    public void showErrorTip(int code, String error) {
        // A failed config update counts as data loaded, but jumpGo is not called here, so
        // navigation waits for another trigger such as the permission path.
        isGotDeviceData = true;
    }

    /**
     * Shared by all five springs: final position 0, low stiffness and low-bouncy damping. Field
     * initializers run before initView, so it already exists when the animations are built.
     */
    SpringForce springForce = new SpringForce(0).setDampingRatio(SpringForce.DAMPING_RATIO_LOW_BOUNCY).setStiffness(SpringForce.STIFFNESS_LOW);
    SpringAnimation titleAnimation;
    SpringAnimation subtitleAnimation;
    SpringAnimation iconAnimation;
    SpringAnimation signInAnimation;
    SpringAnimation signUpAnimation;

    private void jumpGo() {
        // Bugly上报
        String userName = HawkUtils.getLastUserName();
        // Tags crash reports with the last stored user name on every call, before any navigation
        // check.
        if (!TextUtils.isEmpty(userName)) {
            CrashReport.setUserId(userName);
        }

        // All three flags must be true. With a token MainActivity opens, otherwise LoginActivity,
        // and this activity finishes either way. For example, with data loaded and the version
        // checked but permission still pending, nothing happens until the permission callback
        // calls jumpGo again.
        if (isGotDeviceData && isGotPermission && isGotNewestAppVersion) {
            if (tokenEntity == null || TextUtils.isEmpty(tokenEntity.getAccessToken())) {
                startActivity(LoginActivity.class);
                finish();
            } else if (isGotDeviceData) {
                startActivity(MainActivity.class);
                finish();
            }
        }
    }

    @Override
    public void onGetDataComplete() {
        // Called after the merged requests complete, and again after a successful config update.
        isGotDeviceData = true;
        jumpGo();
    }

    @Override
    public void onAppUpgradeInfo(AppConfigResult.AppVersionInfoBean appVersionInfoBean, boolean fromRequest) {
        checkUpgradeCondition(appVersionInfoBean, fromRequest);
    }

    /**
     * A fromRequest of true comes from the presenter's fresh result, where status 1 shows the
     * upgrade dialog and any other status sets the flag. For a call with fromRequest false, status
     * 1 also shows the dialog. Other statuses set the flag, and also show the dialog when
     * HawkUtils reports that the newest app version can upgrade. A null bean just sets the flag.
     */
    private void checkUpgradeCondition(AppConfigResult.AppVersionInfoBean appVersionInfoBean, boolean fromRequest) {
        if (appVersionInfoBean != null) {
            if (!fromRequest) {
                if (appVersionInfoBean.getStatus() == 1) {
                    showUpgradeDialog(appVersionInfoBean);
                } else {
                    if (HawkUtils.getNewestAppVersionCanUpgrade(mContext)) {
                        showUpgradeDialog(appVersionInfoBean);
                        isGotNewestAppVersion = true;
                    } else {
                        isGotNewestAppVersion = true;
                    }
                }
            } else {
                if (appVersionInfoBean.getStatus() == 1) {
                    AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(mContext);
                    appUpgradeDialog.setAppVersionInfoBean(appVersionInfoBean);
                    appUpgradeDialog.show();
                } else {
                    isGotNewestAppVersion = true;
                }
            }
        } else {
            isGotNewestAppVersion = true;
        }
    }

    private void showUpgradeDialog(AppConfigResult.AppVersionInfoBean appVersionInfoBean) {
        AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(mContext);
        appUpgradeDialog.setAppVersionInfoBean(appVersionInfoBean);
        appUpgradeDialog.show();
    }
}
