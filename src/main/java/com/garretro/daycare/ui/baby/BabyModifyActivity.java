/*
 * Edits an existing baby profile named by the "babyId" and "roomId" intent extras: the baby and
 * room rows are read from LitePal, and the name, birthday, allergy and room views are filled from
 * them. The birthday and room are chosen through two reusable picker fragments that take turns in
 * fragment_container. The cover photo goes through a runtime permission request, the Matisse
 * picker, the system crop activity and Firebase face detection, and the cropped file is held in
 * tempFile. Save calls the presenter's changeRoom when a different room was picked, otherwise
 * updateBaby, and the presenter's callbacks close the screen with a result code.
 */
package com.garretro.daycare.ui.baby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.utils.UriUtil;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.baby.contract.BabyModifyContract;
import com.garretro.daycare.ui.baby.presenter.BabyModifyPresenter;
import com.garretro.daycare.ui.pick.PickRoomFragment;
import com.garretro.daycare.ui.pick.PickYMDDateFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.PickAlbumBottomSheetDialog;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * The view side of BabyModifyContract, whose callbacks the presenter uses to report save, remove
 * and error results; it also listens for soft keyboard changes so it can resize the root container
 * to the space above the keyboard.
 */
public class BabyModifyActivity extends BaseActivity<BabyModifyPresenter> implements BabyModifyContract, KeyboardUtils.OnSoftInputChangedListener {
    private PickAlbumBottomSheetDialog pickAlbumBottomSheetDialog;
    @BindView(R.id.sheet_action_container)
    CardView sheetActionContainer;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.user_cover)
    CircleImageView userCover;
    @BindView(R.id.m_user_name)
    SupportEditView mUserName;
    @BindView(R.id.m_email_edit_view)
    SupportTextView mBirthdayTextView;
    @BindView(R.id.m_scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_room_edit_view)
    SupportTextView mRoomEditView;
    @BindView(R.id.m_remove)
    SupportTextView mRemove;
    @BindView(R.id.m_allergy_edit_view)
    SupportEditView mAllergyEditView;
    /**
     * babyId and roomId come from the intent; birthday always holds the yyyy-MM-dd form sent to
     * the presenter, even when the view shows another order; newRoomId stays null until the room
     * picker returns a room id.
     */
    private String babyId, roomId, birthday, newRoomId;
    private BabyEntity babyEntity;
    private RoomEntity roomEntity;
    /**
     * Set to true in setViewData only when the last signed-in user name matches a caregiver of
     * this baby whose role is "manager"; it picks the label of the remove action.
     */
    private boolean isManager = false;
    private TipBottomSheetDialog deleteDialog;
    private boolean isChangedRoom = false;
    UserEntity userEntity;
    private int RESULT_CODE = -1;
    private DeniedPermissionDialog deniedPermissionDialog;
    /**
     * Both pickers are created once and reused; their listeners are attached later, in addFragment
     * and showPickRoomFragment.
     */
    private PickRoomFragment pickRoomFragment = new PickRoomFragment();
    private PickYMDDateFragment pickYMDDateFragment = new PickYMDDateFragment();
    /**
     * The cropped cover that is passed to the presenter on save; it is assigned only after a
     * confirmed crop, so it stays null when the cover was not changed.
     */
    private File tempFile;
    /**
     * The file path of the image picked in Matisse; on API 24 and above the crop input URI is
     * built from this file.
     */
    private File cropSourceFile;
    /**
     * Output target picked just before each crop starts; it is copied into tempFile only when the
     * crop returns RESULT_OK.
     */
    private File cropFile;
    /**
     * All three permissions are requested together before the picker opens, and the always-denied
     * check in openAlbum uses this same array.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code that tells the Matisse result apart from the crop result in onActivityResult.
     */
    public final int RESULT_CODE_MATISSE_CODE = 11101;
    /**
     * Built on the first granted permission request and reused on later ones.
     */
    public SelectionCreator mMatisseBuilder;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registering here makes onSoftInputChanged run each time the keyboard opens, closes or
        // changes height.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
        int color = mContext.getResources().getColor(R.color.white);
        BarUtils.setStatusBarColor(mActivity, color);
        // Both extras are required; when either is absent a toast is shown and finish is
        // requested.
        if (getIntent().hasExtra("babyId")) {
            babyId = getIntent().getStringExtra("babyId");
        } else {
            ToastUtils.showLong("请传入babyId字段");
            finish();
        }
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        } else {
            ToastUtils.showLong("请传入roomId字段");
            finish();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userEntity = Hawk.get("BaseKey_UserEntity");
        sheetActionTitle.setText(R.string.save);
        // The remove action is shown on this screen; setViewData sets its label, and either label
        // leads to the same delete dialog after a network check.
        mRemove.setVisibility(View.VISIBLE);
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(BabyModifyActivity.this,
                            mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                showDeleteDialog();
            }
        });
        userCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlbum();
            }
        });
        mUserName.setFilters(new InputFilter[]{new NoEnterInputFilter()});
        // The focus listener closes any visible picker on the first tap, which gives the field
        // focus; the click listener below covers later taps once the field already has focus.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                        FragmentUtils.remove(pickYMDDateFragment);
                    }
                    if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                        FragmentUtils.remove(pickRoomFragment);
                    }
                }
            }
        });
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
            }
        });
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the name re-runs the save-enable rule, so clearing the name
                // disables save at once.
                checkPrereleaseContent();
            }
        });
        // Opening the date picker first closes the room picker, so at most one picker is in
        // fragment_container.
        mBirthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != pickRoomFragment && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
                showPickDateFragment();
            }
        });
        mAllergyEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                        FragmentUtils.remove(pickYMDDateFragment);
                    }
                    if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                        FragmentUtils.remove(pickRoomFragment);
                    }
                }
            }
        });
        mAllergyEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
            }
        });
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same rule as the birthday view: the date picker is closed before the room picker is
        // toggled.
        mRoomEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                showPickRoomFragment();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save does nothing but show an alert when there is no network.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(BabyModifyActivity.this,
                            mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                String allergyInfo = mAllergyEditView.getText().toString();
                String nickName = mUserName.getText().toString();
                // A room move is sent only when a room was picked and its id differs from roomId
                // ignoring case; for example roomId "A1" with newRoomId "a1" still goes to
                // updateBaby.
                if (!TextUtils.isEmpty(newRoomId) && !newRoomId.equalsIgnoreCase(roomId)) {
                    isChangedRoom = true;
                    // An empty allergy field is sent as "", and tempFile is sent as it stands,
                    // null when no new cover was cropped.
                    mPresenter.changeRoom(babyId,roomId, newRoomId, nickName, birthday, tempFile, TextUtils.isEmpty(allergyInfo) ? "" : allergyInfo);
                } else {
                    mPresenter.updateBaby(babyId, nickName, birthday, tempFile, TextUtils.isEmpty(allergyInfo) ? "" : allergyInfo);
                }
            }
        });
        // Runs after every listener is attached, so the setText calls in setViewData already
        // trigger the name watcher.
        getBabyEntity();
    }

    private void getBabyEntity() {
        // The baby row is required and the screen closes without it; the room row may be missing,
        // and then the room view keeps its layout text.
        babyEntity = LitePal.where("babyId = ?", babyId).findFirst(BabyEntity.class);
        roomEntity = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
        if (babyEntity == null) {
            finish();
            return;
        }
        // setViewData must run before addFragment; both read babyEntity, which is known to be
        // non-null here.
        setViewData();
        addFragment();
    }

    /**
     * Save is enabled only when the name text and the stored birthday string are both non-empty.
     */
    private void checkPrereleaseContent() {
        if (TextUtils.isEmpty(mUserName.getText().toString())
                || TextUtils.isEmpty(birthday)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    /**
     * set next button click able or disable.
     */
    private void setRightViewClickable(boolean flag) {
        // A disabled save button is drawn at half opacity and ignores taps.
        if (flag) {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes a visible date picker instead of leaving; a visible room picker does not
        // hold back the normal back action.
        if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
            FragmentUtils.remove(pickYMDDateFragment);
        } else {
            super.onBackPressed();
        }
    }

    private void setViewData() {
        GlideUtils.loadBabyCoverImage(mContext, babyEntity.getImage(), userCover);
        mUserName.setText(babyEntity.getNickname());
        birthday = babyEntity.getBday();
        // When the default locale's display language equals "中文" the stored yyyy-MM-dd string is
        // shown as it is; otherwise it is parsed and shown month first, so "2019-03-07" is shown
        // as "03-07-2019".
        if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
            mBirthdayTextView.setText(birthday);
        } else {
            long millis = TimeUtils.string2Millis(birthday, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            String s = TimeUtils.millis2String(millis, new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
            mBirthdayTextView.setText(s);
        }
        mAllergyEditView.setText(babyEntity.getAllergyInfo());
        if (roomEntity != null) {
            mRoomEditView.setText(roomEntity.getRoomname());
        }
        checkPrereleaseContent();
        // The caregiver rows of this baby are scanned in order, and the first one matching the
        // last user name with role "manager" stops the loop.
        if (babyEntity != null) {
            List<CaregiverEntity> caregiverEntities = LitePal.where("babyid = ?",
                    babyId).find(CaregiverEntity.class);
            for (int i = 0; i < caregiverEntities.size(); i++) {
                String lastUsername = HawkUtils.getLastUserName();
                CaregiverEntity caregiverEntity = caregiverEntities.get(i);
                if (caregiverEntity.getCaregiverName().equalsIgnoreCase(lastUsername)
                        && caregiverEntity.getCaregiverRole().equalsIgnoreCase("manager")) {
                    isManager = true;
                    break;
                }
            }
            if (isManager) {
                mRemove.setText(R.string.remove_profile);
            } else {
                mRemove.setText(R.string.unfollow_profile);
            }
        }

    }

    private void addFragment() {
        // The date picker starts on the stored birthday; its range runs from the fixed minimum set
        // below to one year after the current time, so a picker opened in year Y can reach the
        // same day in year Y+1.
        long millis = TimeUtils.string2Millis(babyEntity.getBday(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        pickYMDDateFragment.setCurrentTimeStamp(instance.getTimeInMillis());
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(System.currentTimeMillis());
        maxCalendar.add(Calendar.YEAR, 1);
        pickYMDDateFragment.setMaximumTime(maxCalendar.getTimeInMillis());

        long minimumTime = TimeUtils.string2Millis("2010-01-01", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        pickYMDDateFragment.setMinimumTime(minimumTime);
        pickYMDDateFragment.setSelectListener(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timestamp) {
                // The picked time is stored as yyyy-MM-dd for the presenter, and the shown text
                // follows the same locale rule as setViewData.
                birthday = TimeUtils.millis2String(timestamp, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
                    mBirthdayTextView.setText(birthday);
                } else {
                    String s = TimeUtils.millis2String(timestamp,
                            new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
                    mBirthdayTextView.setText(s);
                }

            }
        });
    }


    private void showDeleteDialog() {
        // The tip text is built by putting the baby's nickname into the baby_delete_tip format
        // string; a new dialog is made on every tap.
        String tipTitle = String.format(mContext.getResources().getString(R.string.baby_delete_tip), babyEntity.getNickname());
        String leftText = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightText = mContext.getResources().getString(R.string.delete_confirm);
        deleteDialog = new TipBottomSheetDialog(mContext);
        deleteDialog.setTipTitle(tipTitle);
        deleteDialog.setLeftText(leftText);
        deleteDialog.setRightText(rightText);
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts; the presenter later reports
                // back through onRemoveSuccess or showErrorTip.
                deleteDialog.dismiss();
                mPresenter.removeBaby(babyId);
            }
        });
        deleteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }


    private void showPickRoomFragment() {
        // A second tap while the room picker is showing closes it instead of adding it again.
        if (pickRoomFragment.isVisible()) {
            FragmentUtils.remove(pickRoomFragment);
        } else {
            String s = mRoomEditView.getText().toString();
            // The picker receives the shown room name so it can start on the current room.
            pickRoomFragment.setInitRoomName(s);
            KeyboardUtils.hideSoftInput(this);
            pickRoomFragment.setSelectedContent(new ISelectedContent() {
                @Override
                public void onSelectedContent(String content) {
                    // The picker returns a room id; it becomes newRoomId, and the room row is
                    // looked up only to show its name.
                    newRoomId = content;
                    RoomEntity entity = LitePal.where("roomId = ?", newRoomId).findFirst(RoomEntity.class);
                    mRoomEditView.setText(entity.getRoomname());
                }
            });
            // The picker is placed in fragment_container with the shared in and out animations,
            // the same ones the date picker uses.
            FragmentUtils.add(getSupportFragmentManager(), pickRoomFragment, R.id.fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
        }
    }

    public void openAlbum() {
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The Matisse builder is made only after permission is granted, on the
                        // first tap.
                        if (null == mMatisseBuilder) {
                            initMatisse();
                        }
                        mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The callback's parameter hides the field of the same name, so the field
                        // is reached through the activity; when any of these permissions is always
                        // denied, the settings dialog is shown instead of a toast.
                        if (AndPermission.hasAlwaysDeniedPermission(BabyModifyActivity.this, BabyModifyActivity.this.permissions)) {
                            showDenyDialog();
                        } else {
                            // On an ordinary denial, a short hint is shown. The request starts
                            // again on the next tap on the cover.
                            ToastUtils.showLong(R.string.tip_permissions_request_camera);
                        }
                    }
                }).start();
    }

    private void initMatisse() {
        // Only PNG and JPEG can be picked, in a three-column grid locked to portrait; camera
        // capture writes through the app's file provider authority.
        mMatisseBuilder = Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                .countable(true)
                .spanCount(3)
                .imageEngine(new MatisseGlideEngine())
                .gridExpectedSize(
                        getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula);
        // Allows at most one image and no videos, so obtainResult gives one URI at most.
        mMatisseBuilder.maxSelectablePerMediaType(1, 0);
    }

    private void showDenyDialog() {
        // The dialog is built once and kept; a later denial only shows it again when it is not
        // already on screen.
        if (null == deniedPermissionDialog) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app settings screen is launched 500 ms after the tap rather than at
                    // once.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, 500);
                }
            });
        }
        if (!deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result stops here. This includes a cancelled crop, which leaves
        // tempFile as it was, so only a confirmed crop is uploaded.
        if (resultCode != RESULT_OK) {
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }

        // Only the first picked URI is used: it is resolved to a file path, stored as
        // cropSourceFile, and handed to the crop; when no path can be resolved, nothing more
        // happens.
        if (requestCode == RESULT_CODE_MATISSE_CODE) {
            List<Uri> mSelected = Matisse.obtainResult(data);
            if (null != mSelected && mSelected.size() > 0) {
                List<String> pathList = UriUtil.getImagePathes(mContext, mSelected);
                if (pathList.size() > 0) {
                    LogUtils.e(pathList.get(0));
                    cropSourceFile = new File(pathList.get(0));
                    startPhotoZoom(mSelected.get(0));
                }
            }
        }
        // result of the crop started in startPhotoZoom
        if (requestCode == Constants.REQUEST_CODE_CROP) {
            // The confirmed crop becomes the cover to upload and is shown at once, before face
            // detection has finished.
            tempFile = cropFile;
            GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);
            detectAndFrame(UriUtils.file2Uri(tempFile));
        }
    }

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 on, the given URI is replaced by a FileProvider URI for cropSourceFile, with
        // read and write grants for the crop app; below that the picker's URI is used as it is.
        if (Build.VERSION.SDK_INT >= 24) { // android 7.0 intent.setDataAndType
            uri = FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider", cropSourceFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // The crop is locked to a 1:1 ratio with a 300 by 300 output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Each crop writes a new file in the app's external Pictures folder, named with the
        // current time in milliseconds, so an earlier crop file is never overwritten.
        cropFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "crop_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // With return-data false the crop app writes to EXTRA_OUTPUT instead of returning a bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, Constants.REQUEST_CODE_CROP);
    }

    private void detectAndFrame(Uri mSelectedUri) {
        // Builds a face detector with the numeric mode values as they stand plus tracking, and
        // runs it on the cropped file.
        FirebaseVisionImage image = null;
        try {
            image = FirebaseVisionImage.fromFilePath(this, mSelectedUri);

            FirebaseVisionFaceDetectorOptions realTimeOpts =
                    new FirebaseVisionFaceDetectorOptions.Builder()
                            .setClassificationMode(1)
                            .setLandmarkMode(1)
                            .setContourMode(1)
                            .setPerformanceMode(1)
                            .enableTracking()
                            .build();

            FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
                    .getVisionFaceDetector(realTimeOpts);
            detector.detectInImage(image)
                    .addOnSuccessListener(
                            new OnSuccessListener<List<FirebaseVisionFace>>() {
                                @Override
                                public void onSuccess(List<FirebaseVisionFace> faces) {
                                    LogUtils.e(faces.size());
                                    // Finding no face only shows a tip; tempFile is kept, so the
                                    // same crop is still sent on save. When a face is found, the
                                    // cover is loaded again from tempFile.
                                    if (faces.isEmpty()) {
                                        ToastUtils.showLong(R.string.tip_no_face_detected);
                                    } else {
                                        GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);
                                    }
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A detection failure is only logged, and the cropped cover
                                    // stays in place.
                                    LogUtils.e(e.getMessage());
                                }
                            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showPickDateFragment() {
        // The birthday view toggles the date picker: a second tap closes it.
        if (pickYMDDateFragment.isVisible()) {
            FragmentUtils.remove(pickYMDDateFragment);
        } else {
            KeyboardUtils.hideSoftInput(this);
            FragmentUtils.add(getSupportFragmentManager(), pickYMDDateFragment, R.id.fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            // The scroll to the bottom is posted 50 ms later, after the picker has been added, so
            // the lower part of the form is in view.
            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }, 50);
        }
    }

    @Override
    protected int getLayoutId() {
        // This screen reuses the creation layout; the remove action and the filled-in values are
        // what set it apart.
        return R.layout.activity_baby_create;
    }

    @Override
    protected IToolbar getIToolbar() {
        String title = mContext.getResources().getString(R.string.baby_modify_baby_title);
        return new BaseTitleToolbar(this, title);
    }


    @Override
    public void onBabyModifySuccess() {
        // A successful save or room change returns result code 10010 to the caller.
        ToastUtils.showLong(R.string.success);
        setResult(10010);
        finish();
    }

    @Override
    public void onUploadCoverSuccess(String url) {

    }

    @Override
    public void onRemoveSuccess() {
        // A successful removal closes the screen with result code 1009.
        setResult(1009);
        finish();
    }

    @Override
    public void showErrorTip(int errorNo, String msg) {
        // Error 2000 shows the no-face tip, then closes with the same 10010 result as a successful
        // save. Other errors leave the screen open and show the message, or the number when
        // there is none.
        if (errorNo == 2000) {
            ToastUtils.showLong(R.string.tip_no_face_detected);
            setResult(10010);
            finish();
        } else {
            ToastUtils.showLong(TextUtils.isEmpty(msg) ? String.valueOf(errorNo) : msg);
        }
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }


    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    public void onSoftInputChanged(int height) {
        // The root container is sized to the screen height minus the keyboard height and the
        // toolbar plus status bar height; with a visible nav bar the keyboard height is taken from
        // the screen first and the nav bar height is subtracted instead.
        int screenHeight = ScreenUtils.getScreenHeight();
        int statusBarHeight = SPUtils.getInstance().getInt("StatusBarHeight");
        int toolbarHeight = (int) mContext.getResources().getDimension(R.dimen.toolBarHeight) + statusBarHeight;
        if (BarUtils.isNavBarVisible(this)) {
            int navBarHeight = BarUtils.getNavBarHeight();
            screenHeight = screenHeight - height;
            height = navBarHeight;
        }
        // For example, a 2000 px screen, an 800 px keyboard and a 150 px toolbar give 2000 - 800 -
        // 150 = 1050; with a 100 px nav bar shown it becomes (2000 - 800) - 100 - 150 = 950.
        int realContentHeight = screenHeight - height - toolbarHeight;
        // The listener can fire when the bound views are not available, so the resize is skipped
        // when the container is null.
        if (mRootContainer == null) return;
        mRootContainer.getLayoutParams().height = realContentHeight;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }
}
