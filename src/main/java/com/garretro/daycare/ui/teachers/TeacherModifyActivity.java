/*
 * Edits one teacher record held in the local LitePal database. initConfig reads the teacherId
 * extra, and initView uses it to load the TeacherEntity and show its name and picture. A new
 * picture goes through runtime permissions in openAlbum, then the Matisse picker, then a system
 * crop in startPhotoZoom; each step returns through onActivityResult, and the cropped file ends up
 * in tempFile. Save and delete both go to the presenter, which reports back through the contract
 * methods: waiting, dismissWaiting, onUpdateSuccess or onDeleteSuccess. The last two set a result
 * code and finish.
 */
package com.garretro.daycare.ui.teachers;

import android.Manifest;
import android.content.ClipData;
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

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseBackTitleLightModeToolbar;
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
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.teachers.contract.TeacherModifyContract;
import com.garretro.daycare.ui.teachers.presenter.TeacherModifyPresenter;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.view.PickAlbumBottomSheetDialog;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.litepal.LitePal;

/**
 * Acts as the view half of TeacherModifyContract, so the presenter drives loading and completion
 * through the overridden callbacks at the end. It also resizes its layout when the soft keyboard
 * changes height.
 */
public class TeacherModifyActivity extends BaseActivity<TeacherModifyPresenter> implements KeyboardUtils.OnSoftInputChangedListener,
        TeacherModifyContract {
    @BindView(R.id.user_cover)
    CircleImageView userCover;
    @BindView(R.id.m_user_name)
    SupportEditView mUserName;
    @BindView(R.id.m_remove)
    SupportTextView mRemove;
    /**
     * Loaded once in initView. It supplies the shown name and picture, and the name passed on
     * delete.
     */
    TeacherEntity teacherEntity;
    /**
     * Set only when the launching intent carries a teacherId extra. The database query, the modify
     * call and the delete call all use it.
     */
    String teacherId;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_scroll_view)
    ScrollView mScrollView;

    private PickAlbumBottomSheetDialog pickAlbumBottomSheetDialog;
    private DeniedPermissionDialog deniedPermissionDialog;
    private TipBottomSheetDialog deleteDialog;

    /**
     * The same array is requested in openAlbum and checked again when the request is denied.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    /**
     * Stays null until a crop returns RESULT_OK. On save, null means an empty picture path is
     * sent.
     */
    private File tempFile;
    /**
     * File path of the picked image. From Android N on, startPhotoZoom builds the crop input from
     * this file rather than from the picker's URI.
     */
    private File cropSourceFile;
    /**
     * A fresh file is created for every crop request. It becomes tempFile only when the crop
     * succeeds.
     */
    private File cropFile;
    /**
     * Built lazily on the first granted permission request, then reused for later picks.
     */
    public SelectionCreator mMatisseBuilder;
    /**
     * Tells the picker's result apart from REQUEST_CODE_CROP in onActivityResult.
     */
    public final int RESULT_CODE_MATISSE_CODE = 11101;

    @Override
    public void initPresenter() {
        // Registers this activity as the presenter's view so presenter results reach the callbacks
        // below.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        //监听输入法变化
        KeyboardUtils.registerSoftInputChangedListener(this, this);
        // If the extra is absent, teacherId stays null for the query in initView.
        if (getIntent() != null){
            if (getIntent().hasExtra("teacherId")){
                teacherId = getIntent().getStringExtra("teacherId");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_modify;
    }

    @Override
    protected IToolbar getIToolbar() {
        String title = mContext.getResources().getString(R.string.teacher_title_edit);
        return new BaseBackTitleLightModeToolbar(this, title);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Depends on initConfig having already set teacherId. findFirst takes the first row whose
        // teacherId column matches.
        teacherEntity = LitePal.where("teacherId = ?", teacherId).findFirst(TeacherEntity.class);
        initClick();
        mUserName.setText(teacherEntity.getTeacher());
        GlideUtils.loadUserCoverImage(mContext, teacherEntity.getTeacherImg(), userCover);
        // Sets the save button's initial state from the loaded name, so an empty name starts
        // dimmed and disabled.
        checkPreReleaseContent();
    }

    private void initClick() {
        // 标题栏
        sheetActionTitle.setText(R.string.save);
        userCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Both filters apply to every edit: one for line breaks, and one built with 20 as its
        // limit.
        mUserName.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-checks the trimmed name, so clearing the field disables save
                // straight away.
                checkPreReleaseContent();
            }
        });
        mRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network, only an alert is shown and no delete dialog opens.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(TeacherModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                } else {
                    showDeleteDialog();
                }
            }
        });
        //------------------------------ 标题栏点击事件 ------------------------------
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save uses the same network check as delete, before any presenter call is made.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(TeacherModifyActivity.this, mContext.getResources().getString(R.string.internet_no));
                } else {
                    // Trimmed before sending, so "  Ann " is saved as "Ann".
                    String nickName = mUserName.getText().toString().trim();
                    // An empty string as the third argument means no new picture was chosen;
                    // tempFile is only set after a confirmed crop.
                    mPresenter.modifyTeacher(nickName, teacherId, tempFile != null ? tempFile.getAbsolutePath() : "");
                }
            }
        });
    }

    /**
     * Enables save only when the trimmed name has text. A name of three spaces trims to "" and
     * disables the button.
     */
    private void checkPreReleaseContent() {

        String nickName = mUserName.getText().toString().trim();

        if (TextUtils.isEmpty(nickName)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    /**
     * A disabled button is drawn at half opacity and ignores taps. An enabled one is fully opaque.
     */
    private void setRightViewClickable(boolean isClickable) {
        if (isClickable) {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    /**
     * Builds a new dialog on every tap, replacing the previous one held in deleteDialog.
     */
    private void showDeleteDialog() {
        String title = mContext.getResources().getString(R.string.teacher_delete_tip);
        String leftText = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightText = mContext.getResources().getString(R.string.delete_confirm);
        deleteDialog = new TipBottomSheetDialog(mContext);
        deleteDialog.setTipTitle(title);
        deleteDialog.setLeftText(leftText);
        deleteDialog.setRightText(rightText);
        deleteDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // Dismisses first, then asks the presenter to delete. The name passed is the
                // stored one from initView, not the edited text.
                mPresenter.deleteTeacher(teacherId, teacherEntity.getTeacher());
            }
        });
        deleteDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or crop lands here and is only logged. tempFile then keeps whatever
        // picture was chosen earlier.
        if (resultCode != RESULT_OK) {
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }
        if (requestCode == RESULT_CODE_MATISSE_CODE) {
            // The picker is limited to one image, so at most the first URI is used.
            List<Uri> resultUris = Matisse.obtainResult(data);
            if (resultUris != null && resultUris.size() > 0) {
                //列表获取到
                List<String> filePathes = UriUtil.getImagePathes(mContext, resultUris);
                if (filePathes.size() > 0) {
                    LogUtils.e(filePathes.get(0));
                    // cropSourceFile is set before cropping because startPhotoZoom reads it for
                    // the source URI.
                    cropSourceFile = new File(filePathes.get(0));
                    startPhotoZoom(resultUris.get(0));
                }
            }
        } else if (requestCode == Constants.REQUEST_CODE_CROP) {
            // 裁剪完成，显示新头像
            tempFile = cropFile;
            GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);
        }
    }

    // 打开相册选择头像
    public void openAlbum() {
        //权限检测
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The picker builder is created only on the first granted request.
                        if (mMatisseBuilder == null) {
                            initMatisse();
                        }
                        // The picker's result comes back to onActivityResult under this request
                        // code.
                        mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A permanent denial opens the settings guide; otherwise a short hint is
                        // shown, and the request starts again on the next tap on the cover.
                        if (AndPermission.hasAlwaysDeniedPermission(TeacherModifyActivity.this, TeacherModifyActivity.this.permissions)) {
                            showDenyDialog();
                        } else {
                            ToastUtils.showLong(R.string.tip_permissions_request_camera);
                        }
                    }
                }).start();
    }


    /**
     * Configures a single-image picker for PNG and JPEG, with camera capture saved through the
     * app's file provider authority. The picker is locked to portrait and uses a three-column
     * grid.
     */
    private void initMatisse() {
        mMatisseBuilder = Matisse.from(this)
                //只选PNG和JPEG图片
                .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                //可以调用照相机
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                //显示选择序号
                .countable(true)
                //列表时每行3个
                .spanCount(3)
                .imageEngine(new MatisseGlideEngine())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                //只能是竖屏
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                //缩略图缩放比例
                .thumbnailScale(0.85f)
                //自定义风格
                .theme(R.style.Matisse_Dracula);
        //图片最多选一张，视频不可选
        mMatisseBuilder.maxSelectablePerMediaType(1, 0);
    }

    /**
     * 显示权限申请指引窗
     */
    private void showDenyDialog() {
        // Created once with its listener, then reused on later denials.
        if (deniedPermissionDialog == null) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the app's system settings page 500 ms after the tap.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, 500);
                }
            });
        }
        // Prevents a second show when a denial repeats while the dialog is open.
        if (!deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.show();
        }
    }


    /**
     * Asks a system crop activity for a 1:1 image of 300x300 pixels written into cropFile, with
     * the result coming back under REQUEST_CODE_CROP.
     */
    public void startPhotoZoom(Uri uri) {
        // The crop request is sent as an implicit intent using this action string.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // A new output file is created before the URIs are built, so each crop writes to its own
        // file.
        cropFile = createTempFile();
        Uri outputUri = Uri.fromFile(cropFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider", cropSourceFile);
            outputUri = FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider", cropFile);
            // Putting the output URI in ClipData lets the write-permission flag cover it as well
            // as the data URI.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // From N on, the output is given as a granted content URI as well.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Asks for JPEG output, matching the .jpg name from createTempFile.
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);

        intent.putExtra("return-data", false); // no return-data
        // The result is handled by the REQUEST_CODE_CROP branch of onActivityResult.
        startActivityForResult(intent, Constants.REQUEST_CODE_CROP);
    }

    /**
     * Names the file with the MD5 hex of the current milliseconds plus "-IMAGE", in the app's
     * external Pictures folder. An existing file is kept as it is. An IOException is only printed,
     * and the File is returned anyway.
     */
    private File createTempFile() {
        //用MD5算法生成图片的本地文件名
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "-IMAGE")
                        + ".jpg");
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    //----------------------------------------------------------------- view logic -----------------------------------------------------------------
    @Override
    public void showErrorTip(int tipWhat, String tipMsg) {

    }

    @Override
    public void showWaiting() {
        // Shows the base class's loading view while the presenter works.
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
    //适配键盘不遮挡任何区域
    @Override
    public void onSoftInputChanged(int height) {
        // The container height is the screen minus the keyboard, the status bar, the toolbar and,
        // when shown, the navigation bar. Example: 2000 − 800 − 120 − (60 + 150) = 870. When the
        // keyboard closes (height 0), the same formula gives the full area below the toolbar.
        int screenHeight = ScreenUtils.getScreenHeight();
        int statusBarHeight = SPUtils.getInstance().getInt("StatusBarHeight");
        int toolBarHeight = (int) mContext.getResources().getDimension(R.dimen.toolBarHeight);
        int margin = statusBarHeight + toolBarHeight;
        //导航栏显示的情况下:不是全沉屏模式
        if (BarUtils.isNavBarVisible(this)) {
            //全屏减去键盘高度，再减去顶部和底部的间距，就等于scroll的高度
            screenHeight = screenHeight - height - BarUtils.getNavBarHeight() - margin;
        } else {
            screenHeight = screenHeight - height - margin;
        }
        // The field is nulled by unbind, so late keyboard callbacks stop here.
        if (mRootContainer == null) {
            return;
        }
        // Setting the params again makes the new height take effect on the next layout.
        mRootContainer.getLayoutParams().height = screenHeight;
        //请求重新layout
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    @Override
    public void onUpdateSuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // Returns result code 1007 to the caller before closing.
        setResult(1007);
        finish();
    }

    @Override
    public void onDeleteSuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // Returns result code 1005 to the caller before closing.
        setResult(1005);
        finish();
    }
}
