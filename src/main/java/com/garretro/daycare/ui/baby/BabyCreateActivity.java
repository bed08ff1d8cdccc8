/*
 * Collects a new baby's name, birthday, room and allergy text, plus an optional cropped cover
 * photo, and hands them to the presenter for creation. Tapping the cover runs a chain: runtime
 * permissions, the Matisse picker, the system crop activity, then Firebase face detection on the
 * crop, leaving the result in tempFile. Birthday and room come from two picker fragments shown one
 * at a time in fragment_container, and touching a text field removes any open picker. Save calls
 * createBaby, and the presenter's callbacks then upload tempFile under the new id before finishing
 * with result 1008, or finish at once when no photo was cropped.
 */
package com.garretro.daycare.ui.baby;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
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
import com.blankj.utilcode.util.EncryptUtils;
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
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.baby.contract.BabyCreateContract;
import com.garretro.daycare.ui.baby.presenter.BabyCreatePresenter;
import com.garretro.daycare.ui.pick.PickRoomFragment;
import com.garretro.daycare.ui.pick.PickYMDDateFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.PickAlbumBottomSheetDialog;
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
 * Acts as the view side of BabyCreateContract, so the presenter drives the loading state and the
 * success and error endings through the callbacks near the end of the class. It also listens for
 * soft keyboard changes to resize the form.
 */
public class BabyCreateActivity extends BaseActivity<BabyCreatePresenter> implements KeyboardUtils.OnSoftInputChangedListener, BabyCreateContract {
    /**
     * Request code passed to Matisse forResult and matched again in onActivityResult to tell
     * picker results from crop results.
     */
    public final int RESULT_CODE_MATISSE_CODE = 11101;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.sheet_action_container)
    CardView sheetActionContainer;
    @BindView(R.id.user_cover)
    CircleImageView userCover;
    @BindView(R.id.m_email_edit_view)
    SupportTextView mBirthdayTextView;
    @BindView(R.id.m_user_name)
    SupportEditView mUserName;
    @BindView(R.id.m_room_edit_view)
    SupportTextView mRoomEditView;
    @BindView(R.id.m_allergy_edit_view)
    SupportEditView mAllergyEditView;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    private PickAlbumBottomSheetDialog pickAlbumBottomSheetDialog;
    /**
     * Cropped cover image waiting to be uploaded. It is set only when a crop returns RESULT_OK,
     * and onBabyCreateSuccess uploads it when it is not null, or finishes directly when it is.
     */
    private File tempFile;
    /**
     * The picked image's own file, resolved from its path. On API 24 and above it becomes the
     * FileProvider uri handed to the crop activity.
     */
    private File cropSourceFile;
    /**
     * Output target of the latest crop request. It becomes tempFile only once that crop reports
     * success.
     */
    private File cropOutputFile;
    /**
     * Built on the first permanent denial and reused after that.
     */
    private DeniedPermissionDialog deniedPermissionDialog;
    private PickRoomFragment pickRoomFragment = new PickRoomFragment();
    /**
     * This instance is replaced by initPickYMDFragment during initView, which also sets its range
     * and listener.
     */
    private PickYMDDateFragment pickYMDDateFragment = new PickYMDDateFragment();

    /**
     * Storage and camera permissions, requested as one group in openAlbum and checked again as a
     * group for a permanent denial.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Picker configuration, built by initMatisse on the first granted request and reused on later
     * taps.
     */
    public SelectionCreator mMatisseBuilder;
    /**
     * Always kept in yyyy-MM-dd whatever format the label shows. It starts as today and is
     * replaced on each date selection, and this is the value sent to createBaby.
     */
    private String birthday;
    private RoomEntity roomEntity;
    /**
     * Starts as the intent extra and is overwritten when a room is chosen in the room picker.
     */
    private String roomId;
    /**
     * Id returned by the create call, kept alongside the cover upload.
     */
    private String newBabyId;

    @Override
    public void initPresenter() {
        // Registers this activity as the presenter's view, so its contract callbacks land here.
        mPresenter.setVM(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initConfig, so no keyboard events reach a destroyed
        // activity.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // After this registration, onSoftInputChanged runs each time the keyboard shows or hides.
        KeyboardUtils.registerSoftInputChangedListener(BabyCreateActivity.this, BabyCreateActivity.this);
        // roomId is required. Without the extra, a toast is shown and finish is called, and roomId
        // stays null, which initView checks before its room lookup.
        if (getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        } else {
            ToastUtils.showLong("请传入roomId字段");
            finish();
        }
    }

    @Override
    public void onSoftInputChanged(int height) {
        // The root container's height works out to screen minus keyboard, minus the navigation bar
        // when it is visible, minus toolbar plus status bar. For example, a 2000 px screen with an
        // 800 px keyboard, a 100 px nav bar, a 150 px toolbar and a 60 px status bar gives 2000 -
        // 800 - 100 - 210 = 890.
        int screenHeight = ScreenUtils.getScreenHeight();
        // The status bar height comes from a value stored under "StatusBarHeight" in SPUtils, not
        // from the window.
        int statusBarHeight = SPUtils.getInstance().getInt("StatusBarHeight");
        int toolbarHeight = (int) mContext.getResources().getDimension(R.dimen.toolBarHeight) + statusBarHeight;
        int navigationBarHeight = 0;
        if (BarUtils.isNavBarVisible(BabyCreateActivity.this)) {
            navigationBarHeight = BarUtils.getNavBarHeight();
            screenHeight = screenHeight - height - navigationBarHeight;
        } else {
            screenHeight = screenHeight - height;
        }
        screenHeight = screenHeight - toolbarHeight;
        // A hide event reports 0, so only a positive height is saved, and the last known keyboard
        // height survives the keyboard closing.
        if (height > 0) {
            HawkUtils.setKeyBoardHeight(height);
        }
        // Applies the computed height, so the form shrinks while the keyboard is up and grows back
        // when it hides.
        mRootContainer.getLayoutParams().height = screenHeight;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    UserEntity userEntity;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Loaded from Hawk under the key "BaseKey_UserEntity"; it may be null if nothing was
        // stored there.
        userEntity = Hawk.get("BaseKey_UserEntity");
        sheetActionTitle.setText(R.string.save);
        userCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        // Focus alone removes the pickers only on the first touch. The click listener below
        // repeats the removal for taps on a field that already has focus.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onClick(View v) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
            }
        });

        // Blocks line breaks and caps the name through LengthLimitInputFilter(20).
        mUserName.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        // Each edit re-runs checkPrereleaseContent, so the save button follows the name field as
        // it changes.
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkPrereleaseContent();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Closes the room picker first, so only one picker occupies fragment_container, then
        // toggles the date picker.
        mBirthdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
                showPickDateFragment();
            }
        });
        // The allergy field uses the same focus-and-click pair as the name field, so editing it
        // also closes either picker.
        mAllergyEditView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
            public void onClick(View v) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                if (pickRoomFragment != null && pickRoomFragment.isVisible()) {
                    FragmentUtils.remove(pickRoomFragment);
                }
            }
        });
        // The left action leaves without saving.
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save checks for a network connection before calling the presenter. Offline, it shows an
        // alert and sends nothing.
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(mContext)) {
                    // The name is trimmed here, but the allergy text is sent as typed, or as ""
                    // when empty.
                    String name = mUserName.getText().toString().trim();
                    String al = mAllergyEditView.getText().toString();
                    String aller = "";
                    if (!TextUtils.isEmpty(al)) {
                        aller = al;
                    }
                    mPresenter.createBaby(name, birthday, roomId, aller);
                } else {
                    AlerterUtils.showDelayLongDismissAlerter(BabyCreateActivity.this, mContext.getResources().getString(R.string.internet_no));
                }
            }
        });
        // Closes the date picker, then toggles the room picker.
        mRoomEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
                    FragmentUtils.remove(pickYMDDateFragment);
                }
                showPickRoomFragment();
            }
        });
        // The birthday defaults to today. When the locale's display language equals "中文", the
        // label shows the stored yyyy-MM-dd form; otherwise it shows the same day as MM-dd-yyyy.
        birthday = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
            mBirthdayTextView.setText(birthday);
        } else {
            String birthdayString = TimeUtils.getNowString(new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
            mBirthdayTextView.setText(birthdayString);
        }
        // Looks up the room passed in so its name can be shown. With no matching row, roomEntity
        // stays null and the label is left as it is.
        if (roomId != null) {
            roomEntity = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
        }
        // Must run before any tap on the birthday label, because it swaps in the configured date
        // picker.
        initPickYMDFragment();
        // Sets the initial save state, which is disabled while the name is empty.
        checkPrereleaseContent();
        if (roomEntity != null) {
            mRoomEditView.setText(roomEntity.getRoomname());
        }
    }


    /**
     * Save is enabled only when the name text and birthday are both non-empty. The check uses the
     * untrimmed name, while the save click trims it.
     */
    private void checkPrereleaseContent() {
        if (!TextUtils.isEmpty(mUserName.getText().toString()) && !TextUtils.isEmpty(birthday)) {
            setRightViewClickable(true);
        } else {
            setRightViewClickable(false);
        }
    }

    /**
     * A disabled save button is drawn at half alpha, so its state is visible as well as blocking
     * taps.
     */
    private void setRightViewClickable(boolean pickable) {
        if (pickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    /**
     * The date picker opens on the current time and allows dates from 2010-01-01, parsed in the
     * default locale, up to one year after now.
     */
    private void initPickYMDFragment() {
        pickYMDDateFragment = new PickYMDDateFragment();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        pickYMDDateFragment.setCurrentTimeStamp(calendar.getTimeInMillis());
        calendar.add(Calendar.YEAR, 1);
        pickYMDDateFragment.setMaximumTime(calendar.getTimeInMillis());
        long time = TimeUtils.string2Millis("2010-01-01", new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        pickYMDDateFragment.setMinimumTime(time);
        pickYMDDateFragment.setSelectListener(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timestamp) {
                // Stores the selected day in yyyy-MM-dd for the presenter and formats the label by
                // the same language rule used in initView.
                birthday = TimeUtils.millis2String(timestamp, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
                    mBirthdayTextView.setText(birthday);
                } else {
                    String birthdayString = TimeUtils.millis2String(timestamp, new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
                    mBirthdayTextView.setText(birthdayString);
                }

            }
        });
    }

    /**
     * Toggles the room picker. Each time it opens, the selection listener is set again; a choice
     * replaces roomId and shows the room name looked up from LitePal.
     */
    private void showPickRoomFragment() {
        if (pickRoomFragment.isVisible()) {
            FragmentUtils.remove(pickRoomFragment);
        } else {
            pickRoomFragment.setSelectedContent(new ISelectedContent() {
                @Override
                public void onSelectedContent(String id) {
                    roomId = id;
                    RoomEntity roomEntity = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
                    mRoomEditView.setText(roomEntity.getRoomname());
                }
            });
            FragmentUtils.add(getSupportFragmentManager(), pickRoomFragment, R.id.fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
        }
    }

    public void openAlbum() {
        // Permissions are requested on every tap. Once they are granted, the Matisse builder is
        // created the first time and the picker opens with RESULT_CODE_MATISSE_CODE.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        if (mMatisseBuilder == null) {
                            initMatisse();
                        }
                        mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // A permanent denial can only be undone in system settings, so that case
                        // opens the settings dialog instead of the toast.
                        boolean alwaysDenied = AndPermission.hasAlwaysDeniedPermission(BabyCreateActivity.this, permissions);
                        if (alwaysDenied) {
                            showDenyDialog();
                        } else {
                            // On an ordinary denial, a short hint is shown. The request starts
                            // again on the next tap on the cover.
                            ToastUtils.showLong(R.string.tip_permissions_request_camera);
                        }
                    }
                })
                .start();
    }

    /**
     * Allows PNG and JPEG only, with camera capture written through the app's FileProvider
     * authority, three grid columns and portrait orientation.
     */
    private void initMatisse() {
        mMatisseBuilder = Matisse.from(this)
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                .countable(true)
                .spanCount(3)
                .imageEngine(new MatisseGlideEngine())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula);
        // Limits the selection to at most one image and no videos, so onActivityResult needs only
        // the first uri.
        mMatisseBuilder.maxSelectablePerMediaType(1, 0);
    }

    /**
     * Reuses one dialog and shows it only when it is not already on screen, so repeated denials
     * don't stack dialogs.
     */
    private void showDenyDialog() {
        if (deniedPermissionDialog == null) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the app's system settings page after a 500 ms delay.
                    v.postDelayed(new Runnable() {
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

    /**
     * Sends the picked image to the system crop activity for a square 300 by 300 crop. Its result
     * arrives in onActivityResult under Constants.REQUEST_CODE_CROP.
     */
    public void startPhotoZoom(Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        LogUtils.e(uri.toString());
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above, the incoming uri is replaced by a FileProvider uri for
            // cropSourceFile, with read and write grants for the crop app. The authority string must
            // match the one given to CaptureStrategy in initMatisse.
            uri = FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider", cropSourceFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // The output target is a file uri of a new temp file, so the cropped 300x300 JPEG leaves
        // the picked source file untouched.
        cropOutputFile = createTempFile();
        intent.putExtra("output", Uri.fromFile(cropOutputFile));
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropped image comes back only in the output file, not as a
        // bitmap extra on the result intent.
        intent.putExtra("return-data", false);
        // onActivityResult matches REQUEST_CODE_CROP to load and face-check the cropped image.
        startActivityForResult(intent, Constants.REQUEST_CODE_CROP);
    }

    /**
     * Names the file with the MD5 of the current millis plus "-IMAGE", in the app's external
     * pictures folder. An IOException is only printed, and the File is returned either way.
     */
    private File createTempFile() {
        File tempFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "-IMAGE") + ".jpg");
        try {
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns here. A cancelled picker or crop leaves tempFile
        // as it was, so only a confirmed crop is uploaded after the baby is created.
        if (RESULT_OK != resultCode) {
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }
        // Picker result: takes the first selected uri, resolves it to a file path, and starts the
        // crop on it.
        if (requestCode == RESULT_CODE_MATISSE_CODE) {
            List<Uri> selected = Matisse.obtainResult(data);
            if (selected != null && selected.size() > 0) {
                List paths = UriUtil.getImagePathes(mContext, selected);
                if (paths.size() > 0) {
                    LogUtils.e(paths.get(0));
                    // cropSourceFile points at the picked image itself. The crop below writes its
                    // output into a separate temp file. onBabyCreateSuccess uploads whatever
                    // tempFile points at.
                    cropSourceFile = new File((String) paths.get(0));
                    startPhotoZoom(selected.get(0));
                }
            }
        } else if (requestCode == Constants.REQUEST_CODE_CROP) {
            // Only a successful crop reaches here. It promotes the crop's output to the upload
            // candidate, shows it in the cover view, and then runs face detection on it.
            tempFile = cropOutputFile;
            GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);
            detectAndFrame(UriUtils.file2Uri(tempFile));
        }
    }

    /**
     * Runs face detection on the cropped file. When no face is found, only a toast is shown, and
     * tempFile stays set, so the image is still uploaded after creation; a detection failure or an
     * IOException is only logged.
     */
    private void detectAndFrame(Uri cropUri) {
        try {
            FirebaseVisionImage image = FirebaseVisionImage.fromFilePath(this, cropUri);
            FirebaseVisionFaceDetectorOptions options =
                    new FirebaseVisionFaceDetectorOptions.Builder()
                            .setClassificationMode(1)
                            .setLandmarkMode(1)
                            .setContourMode(1)
                            .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                            .enableTracking()
                            .build();

            FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
                    .getVisionFaceDetector(options);
            detector.detectInImage(image)
                    .addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
                        @Override
                        public void onSuccess(List<FirebaseVisionFace> firebaseVisionFaces) {
                            LogUtils.e(firebaseVisionFaces.size());
                            if (!firebaseVisionFaces.isEmpty()) {

                                // When at least one face is found, the cropped image is loaded
                                // into the cover again.
                                GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);

                            } else {
                                ToastUtils.showLong(R.string.tip_no_face_detected);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.e(e.getMessage());
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the date picker first. The room picker is not checked here, so with it open,
        // back goes straight to the default handling.
        if (pickYMDDateFragment != null && pickYMDDateFragment.isVisible()) {
            FragmentUtils.remove(pickYMDDateFragment);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Toggles the date picker. Opening it hides the keyboard, adds the fragment with the slide
     * animations, and scrolls the form to its bottom 500 ms later.
     */
    private void showPickDateFragment() {
        if (pickYMDDateFragment.isVisible()) {
            FragmentUtils.remove(pickYMDDateFragment);
        } else {
            KeyboardUtils.hideSoftInput(this);
            FragmentUtils.add(getSupportFragmentManager(), pickYMDDateFragment, R.id.fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);

            mScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 500);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        String title = mContext.getResources().getString(R.string.baby_create_baby_title);

        // The toolbar title comes from baby_create_baby_title.
        return new BaseTitleToolbar(this, title);
    }

    @Override
    protected boolean enableSwipeBack() {
        // Swipe-back is disabled on this screen.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baby_create;
    }

    /**
     * Loading and dismissing both go through the base activity's loading view while the presenter
     * works.
     */
    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    /**
     * When tempFile is null, the screen finishes here with result 1008. When a crop is waiting, it
     * finishes later in onUploadCoverSuccess with the same code.
     */
    @Override
    public void onBabyCreateSuccess(String newBabyId) {
        this.newBabyId = newBabyId;
        if (tempFile != null) {
            mPresenter.doUploadIcon(tempFile, newBabyId);
        } else {
            ToastUtils.showLong(R.string.success);
            setResult(1008);
            finish();
        }
    }

    @Override
    public void onUploadCoverSuccess(String url) {
        ToastUtils.showLong(R.string.success);
        setResult(1008);
        finish();
    }

    @Override
    public void showErrorTip(int code, String errorMsg) {
        // Code 2000 ends the screen with result 10010. Any other error code leaves the screen open
        // and shows the server's message, or the code when there is none.
        if (code == 2000) {
            ToastUtils.showLong(R.string.tip_no_face_detected);
            setResult(10010);
            finish();
        } else {
            ToastUtils.showLong(TextUtils.isEmpty(errorMsg) ? String.valueOf(code) : errorMsg);
        }
    }
}
