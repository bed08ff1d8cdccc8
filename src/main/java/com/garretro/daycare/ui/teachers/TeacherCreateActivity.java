/*
 * Activity for adding a teacher with a name and an optional cropped avatar. Tapping the cover
 * requests storage and camera permissions, opens a one-image picker, and hands the first picked
 * image to the system crop action. The crop writes a 300 by 300 JPEG to a new file in the app's
 * external Pictures folder. Both results return through onActivityResult, told apart by request
 * code. Save is enabled only while the trimmed name is non-empty; it sends the name and avatar
 * path to the presenter. onCreateSuccess sets result 1006 and closes.
 */
package com.garretro.daycare.ui.teachers;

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
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.teachers.contract.TeacherAddContract;
import com.garretro.daycare.ui.teachers.presenter.TeacherCreatePresenter;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.view.PickAlbumBottomSheetDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TeacherCreateActivity extends BaseActivity<TeacherCreatePresenter>
        implements KeyboardUtils.OnSoftInputChangedListener, TeacherAddContract {


    @BindView(R.id.user_cover)
    CircleImageView userCover;
    @BindView(R.id.m_user_name)
    SupportEditView mUserName;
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
    /**
     * These three permissions are both requested in openAlbum and checked there for a permanent
     * denial.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private PickAlbumBottomSheetDialog pickAlbumBottomSheetDialog;


    /**
     * Created on the first permanent denial and reused for later ones.
     */
    private DeniedPermissionDialog deniedPermissionDialog;

    /**
     * Built on the first granted request and reused for every later pick.
     */
    public SelectionCreator mMatisseBuilder;
    /**
     * Request code for the image picker; the crop screen uses REQUEST_CODE_CROP, and
     * onActivityResult tells the two apart by these values.
     */
    public final int RESULT_CODE_MATISSE_CODE = 11101;
    /**
     * Holds the crop output once a crop is confirmed; null means no avatar and sends an empty path.
     */
    private File tempFile;
    /**
     * Path of the picked image. On Android N and later, startPhotoZoom builds the crop input URI
     * from this file instead of using the picker URI.
     */
    private File cropSourceFile;
    /**
     * Target of the most recent crop request. It is copied to tempFile only when the crop returns
     * RESULT_OK.
     */
    private File cropFile;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // The activity is both host and listener, so onSoftInputChanged runs whenever the keyboard
        // height changes.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionTitle.setText(R.string.save);
        userCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //调用相册修改头像
                openAlbum();
            }
        });
        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        //过滤掉回车键不让输入 保留20个Unicode个字符，包含emoji表情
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
                // Runs after every edit. Typing the first non-space character enables save, and
                // clearing the name disables it again.
                checkPreReleaseContent();
            }
        });

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检测网络是否可用
                if(!NetUtils.isNetworkAvailable(mContext)){
                    AlerterUtils.showDelayLongDismissAlerter(TeacherCreateActivity.this,mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                // Trimmed the same way as in checkPreReleaseContent. A name made only of spaces
                // keeps the button disabled, so it never reaches here.
                String teacherName = mUserName.getText().toString().trim();
                mPresenter.createTeacher(teacherName,tempFile !=null ?tempFile.getAbsolutePath():"");
            }
        });
        // Runs once during setup, so the save button starts disabled while the name field is
        // empty.
        checkPreReleaseContent();
    }


    /**
     * 名称为空时保存按钮置灰
     */
    private void checkPreReleaseContent() {
        String name = mUserName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }

    }

    /**
     * 设置发布按钮颜色和点击效果
     *
     * @param clickable
     */
    private void setRightViewClickable(boolean clickable) {
        // Half opacity marks the disabled state. setEnabled(false) also stops taps from reaching
        // the save listener.
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    public void openAlbum() {
        // The picker opens only after all three permissions are granted, and the builder is made
        // on first use.
        AndPermission.with(this).runtime().permission(permissions).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                if (mMatisseBuilder == null) {
                    initMatisse();
                }
                mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // A permanently denied permission cannot be asked for again by a runtime prompt.
                // So the dialog that leads to app settings is shown instead.
                if (AndPermission.hasAlwaysDeniedPermission(TeacherCreateActivity.this, permissions)) {
                    showDenyDialog();
                } else {
                    // On an ordinary denial, a short hint is shown. The request starts again on
                    // the next tap on the cover.
                    ToastUtils.showLong(R.string.tip_permissions_request_camera);
                }
            }
        }).start();
    }

    private void initMatisse() {
        // Limits the picker to PNG and JPEG. It adds an in-picker camera whose shots are saved
        // through the app's FileProvider authority. It shows a three-column grid locked to
        // portrait.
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
        // One image and no videos may be chosen, so the picker returns a single image.
        mMatisseBuilder.maxSelectablePerMediaType(1, 0);


    }

    private void showDenyDialog() {
        if (deniedPermissionDialog == null) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings open 500 ms after the tap. The dialog itself is not dismissed here.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, 500);

                }
            });
        }

        // Prevents calling show again on a dialog that is already visible when a later denial
        // repeats.
        if (!deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.show();
        }
    }


    public void startPhotoZoom(Uri photoPath) {
        // Builds the system crop request: a 1:1 frame and a 300 by 300 output, written as JPEG to
        // a new file because return-data is false.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, the incoming URI is replaced by a content URI for cropSourceFile,
            // with read and write grants for the crop app.
            photoPath = FileProvider.getUriForFile(mContext, "com.garretro.daycare.fileprovider", cropSourceFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        //crop = true确定要剪切
        intent.setDataAndType(photoPath, "image/*");
        intent.putExtra("crop", "true");
        //x与y的比例，裁剪框的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出图片的尺寸
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        // The crop writes to a new file, whose path becomes the avatar path once it is confirmed.
        cropFile = createTempFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("return-data", false);

        //以startActivityForResult方式打开
        startActivityForResult(intent, Constants.REQUEST_CODE_CROP);
    }

    private File createTempFile() {
        // The file name is the MD5 hex of the current millisecond time plus -IMAGE, so each crop
        // gets its own file. A failed create is only printed, and the File is returned anyway.
        File appDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), EncryptUtils.encryptMD5ToString(System.currentTimeMillis() + "-IMAGE") + ".jpg");
        try {
            if (!appDir.exists()) {
                appDir.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return appDir;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result stops here. Cancelling the crop keeps the previous avatar
        // and tempFile unchanged.
        if (resultCode != RESULT_OK) {
            Log.e("TAG", "ActivityResult resultCode error");
            return;
        }

        if (requestCode == RESULT_CODE_MATISSE_CODE) {
            // Only the first picked URI is used. If no file path resolves for it, no crop starts.
            List<Uri> resultUris = Matisse.obtainResult(data);
            if (resultUris == null || resultUris.size() <= 0) {
                return;
            }
            List<String> pathes = UriUtil.getImagePathes(mContext, resultUris);
            if (pathes.size() > 0) {
                LogUtils.e(pathes.get(0));
                cropSourceFile = new File(pathes.get(0));
                startPhotoZoom(resultUris.get(0));
            }
        } else if (requestCode == Constants.REQUEST_CODE_CROP) {//剪切返回的头像
            // Assumes cropFile was set by a preceding picker result.
            tempFile = cropFile;
            // The cover shows the cropped file right away. That same path is what save will send.
            GlideUtils.loadImage(mContext, tempFile.getAbsolutePath(), userCover);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        String title = mContext.getResources().getString(R.string.teacher_create);
        return new BaseBackTitleLightModeToolbar(this,title);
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
    public void showErrorTip(int code, String errorMsg) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_create;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    public void onSoftInputChanged(int height) {
        //获取屏幕的高度
        int screenHeight = ScreenUtils.getScreenHeight();
        //获取当前显示的高度，相当于总高度-状态栏的高度-软键盘的高度
        int stateHeight = SPUtils.getInstance().getInt("StatusBarHeight");

        int topBars = stateHeight + (int) mContext.getResources().getDimension(R.dimen.toolBarHeight);

        int bodyHeight = 0;
        if (BarUtils.isNavBarVisible(this)) {
            bodyHeight  = screenHeight - height  - BarUtils.getNavBarHeight();
        }else {
            bodyHeight  = screenHeight - height;
        }
        bodyHeight-=topBars;
        //设置可见的窗口的高度
        if (mRootContainer == null) {
            return;
        }

        mRootContainer.getLayoutParams().height = bodyHeight;
        // Setting the same params object back makes the container request a new layout with the
        // new height.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    @Override
    public void onCreateSuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // Result code 1006 is returned to the caller with no extra data, just before the screen
        // closes.
        setResult(1006);
        finish();
    }
}
