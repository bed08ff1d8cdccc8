/*
 * Runs a check-in screen that combines front-camera face detection, a Bluetooth LE thermometer and
 * tabs of per-room check-in counts. On each resume it requests runtime permissions, then starts
 * the camera pipeline and either reconnects to the stored thermometer address or scans for a
 * matching device. Faces that lie fully inside the preview are cropped, Base64-encoded and
 * uploaded, and the analysis result opens a check-in, check-out or re-check-in dialog. A
 * face-detecting flag kept through HawkUtils lets only one upload run at a time and is cleared two
 * seconds after each flow ends. Temperature notifications are decoded and posted on EventBus,
 * which this activity also subscribes to so readings reach the open check-in dialog, while
 * LivePresenter's room data builds or refreshes the tab titles and fragments.
 */
package com.garretro.daycare.ui.health;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utils.ClientManager;
import com.cybetor.common.view.LoadingDialog;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.config.Config;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.OnTempBleDeviceData;
import com.garretro.daycare.module.facedetector.CameraSource;
import com.garretro.daycare.module.facedetector.CameraSourcePreview;
import com.garretro.daycare.module.facedetector.GraphicOverlay;
import com.garretro.daycare.result.FaceDetectedResult;
import com.garretro.daycare.result.RoomsBabyCheckStateResult;
import com.garretro.daycare.ui.health.contract.LiveContract;
import com.garretro.daycare.ui.health.facedetection.FaceDetectionProcessor;
import com.garretro.daycare.ui.health.fragment.HealthBabyCheckStateFragment;
import com.garretro.daycare.ui.health.listener.OnFaceDetectedListener;
import com.garretro.daycare.ui.health.listener.OnFaceDetectingListener;
import com.garretro.daycare.ui.health.listener.OnRequestedTempData;
import com.garretro.daycare.ui.health.presenter.FaceDetectorPresenter;
import com.garretro.daycare.ui.health.presenter.LivePresenter;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.garretro.daycare.utils.Base64Utils;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.CheckInDialog;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Receives detected faces from FaceDetectionProcessor, upload results from FaceDetectorPresenter,
 * check-state and check-out callbacks from LivePresenter through LiveContract, and saved-data
 * callbacks from CheckInDialog through OnRequestedTempData.
 */
public final class LivePreviewActivity
        extends BaseActivity<LivePresenter>
        implements ActivityCompat.OnRequestPermissionsResultCallback, OnFaceDetectedListener
        , OnFaceDetectingListener, LiveContract, OnRequestedTempData {

    private static final String TAG = "LivePreviewActivity";
    private static final int PERMISSION_REQUESTS = 1;
    /**
     * Parsed into UUID_SERVICE and UUID_CHARACTERISTIC in initConfig; that pair is used both to
     * subscribe to notifications and to remove the subscription in onDestroy.
     */
    private final String BLE_SERVICE = "000018f0-0000-1000-8000-00805f9b34fb";
    private final String BLE_CHARACTERISTIC = "00002af0-0000-1000-8000-00805f9b34fb";
    /**
     * Scan hits whose name matches; cleared before each fresh scan and read by checkAndResearchBle
     * and getMacForHighRssiDevice once the scan ends.
     */
    List<SearchResult> mBluetoothDeviceList;

    SlidingTabLayout mTitleTab;
    ViewPager mViewPager;
    /**
     * Parallel to mFragments: index i of both arrays refers to the same room, so a title update at
     * an index relabels that room's tab.
     */
    private String[] mTitles;
    private List<HealthBabyCheckStateFragment> mFragments = new ArrayList<>();

    private CameraSource cameraSource = null;
    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;

    /**
     * Requested as one set by checkPermission; the camera and the BLE search start only from its
     * granted callback.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
    };
    private FaceDetectorPresenter faceDetectorPresenter;
    /**
     * True only between onResume and onPause or onDestroy; the delayed rescan checks it so no new
     * scan starts while the screen is in the background.
     */
    private boolean isCanScan = false;

    @BindView(R.id.default_toolbar_left_image)
    ImageView defaultToolbarLeftImage;
    @BindView(R.id.default_toolbar_title)
    SupportTextView defaultToolbarTitle;
    @BindView(R.id.default_toolbar_right_image)
    ImageView defaultToolbarRightImage;
    private FaceDetectionProcessor faceDetectionProcessor;
    private ImageView mBleStateImage;
    /**
     * Zero means the size has not been read yet; it is filled from the preview size on the first
     * detected face and then bounds every face box in checkLimitSide.
     */
    int cameraWidth = 0, cameraHeight = 0;
    private LoadingDialog dialog;

    private CheckInDialog checkInDialog;//check in dialog
    /**
     * Latest room data from LivePresenter; initTabAndRequestData reads it, so it has to be stored
     * before the tabs are built.
     */
    private RoomsBabyCheckStateResult roomsBabyCheckStateResult;//rooms baby check state

    private TipBottomSheetDialog checkInAgainDialog;
    private TipBottomSheetDialog finishDialog;

    private UUID UUID_SERVICE;
    private UUID UUID_CHARACTERISTIC;
    /**
     * Address of the thermometer in use; while it is empty, onDestroy skips the Bluetooth
     * teardown.
     */
    private String mCurrentMac;

    @Override
    public void initPresenter() {
        // Hands this activity to LivePresenter so its results come back through the LiveContract
        // callbacks.
        mPresenter.setVM(this);
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_preview;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared first so a rescan that is already posted does nothing when it runs.
        isCanScan = false;

        if (cameraSource != null) {
            cameraSource.release();
        }

        // The status listener is removed before disconnecting, so the disconnect cannot reach
        // setBleIcon(false) through it and post another reconnect attempt.
        if (!TextUtils.isEmpty(mCurrentMac)) {
            ClientManager.getClient().unregisterConnectStatusListener(mCurrentMac, bleConnectStatusListener);
            ClientManager.getClient().removeNotify(mCurrentMac, UUID_SERVICE, UUID_CHARACTERISTIC, bleNotifyResponse);
            ClientManager.getClient().disconnect(mCurrentMac);
            ClientManager.getClient().clearListeners(mCurrentMac);
        }

        // Pairs with the registration in initConfig; without it the bus would keep delivering
        // temperature events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();

        //keep screen on, then can scan
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BarUtils.setStatusBarColor(this, mContext.getResources().getColor(R.color.colorAccent));

        // Parsed once here, before any connection can open notifications, because openNotify and
        // onDestroy both need these UUIDs.
        UUID_SERVICE = UUID.fromString(BLE_SERVICE);
        UUID_CHARACTERISTIC = UUID.fromString(BLE_CHARACTERISTIC);

        // Registers onEventTemperatureData, which receives the events this same activity posts
        // from its BLE callbacks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Set before checkPermission so that a scan started from the granted callback may schedule
        // retries.
        isCanScan = true;
        // Runs on every resume because onPause stops the preview; the granted callback restarts
        // the camera and the Bluetooth search.
        checkPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCanScan = false;
        // mBleStateImage serves only as a handler for posting delayed work; this removes the
        // pending rescan but not the reconnect or flag-reset runnables.
        mBleStateImage.removeCallbacks(researchBleRunnable);
        // The camera source itself is kept, so createCameraSource reuses it on the next resume.
        stopPreview();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mBluetoothDeviceList = new ArrayList<>();

        defaultToolbarLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        defaultToolbarRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LivePreviewActivity.this, HealthListActivity.class);
                startActivity(intent);
                startAnim();
            }
        });

        mTitleTab = findViewById(R.id.m_title_tab);
        mViewPager = findViewById(R.id.m_view_pager);
        preview = findViewById(R.id.firePreview);
        graphicOverlay = findViewById(R.id.fireFaceOverlay);
        mBleStateImage = findViewById(R.id.m_bluetooth_state);

        // The processor reports each detected face back to onFireBaseVisionDetectedFaces, and the
        // presenter reports upload results to onFaceAnalyzedResult or showErrorTip.
        faceDetectionProcessor = new FaceDetectionProcessor(getResources());
        faceDetectionProcessor.setOnFaceDetectedListener(this);

        faceDetectorPresenter = new FaceDetectorPresenter();
        faceDetectorPresenter.setOnAnalyzeFaceDetectingListener(this);

        // Reset so a true value left in storage by an earlier session cannot block the first
        // detection.
        HawkUtils.setFaceDetectingState(false);

        Hawk.put(Config.BLE_SCAN_STOP_WHEN_FACE_DETECTING, true);

        //get check in state
        mPresenter.getBabyCheckState();

    }

    private void checkPermission() {
        // On grant, the camera starts before the Bluetooth search; on denial, the request repeats
        // until a permission is marked as always denied.
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions are granted.
                        createCameraSource();
                        startCameraSource();

                        //need request location permission, then can scan ble devices
                        searchBleDevice();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Permissions are denied, ask again unless always denied.
                        if (AndPermission.hasAlwaysDeniedPermission(LivePreviewActivity.this, LivePreviewActivity.this.permissions)) {
                            // Only logs, so the camera and Bluetooth stay off until the next
                            // resume asks again.
                            LogUtils.e("LivePreview 权限已被进制");
                        } else {
                            checkPermission();
                        }
                    }
                })
                .start();
    }

    private void searchBleDevice() {
        // With a stored address, the scan is skipped and the app connects straight to that device.
        String currentConnMac = HawkUtils.getTemperatureDeviceMac();
        if (!TextUtils.isEmpty(currentConnMac)) {
            mCurrentMac = currentConnMac;
            connectBle();
        } else {
            // Clears the previous scan's hits so the strongest-signal pick only sees devices from
            // this scan.
            mBluetoothDeviceList.clear();
            //search scan ble devices
            SearchRequest request = new SearchRequest.Builder()
                    .searchBluetoothLeDevice(5000, 1)
                    .build();
            // Requests a single 5000 ms LE scan; both the stopped and cancelled callbacks lead to
            // checkAndResearchBle.
            ClientManager.getClient().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                    LogUtils.e("开始搜索");
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    Log.e("device", device.toString());             //add device
                    // Keeps only devices whose advertised name equals this string, ignoring case;
                    // a device with no name never matches.
                    if ("bf4030".equalsIgnoreCase(device.getName())) {
                        mBluetoothDeviceList.add(device);
                    }
                }

                @Override
                public void onSearchStopped() {
                    LogUtils.e("搜索停止");
                    checkAndResearchBle();
                }

                @Override
                public void onSearchCanceled() {
                    LogUtils.e("搜索取消");
                    checkAndResearchBle();
                }
            });
        }
    }

    /**
     * A single shared instance so removeCallbacks can cancel it; it checks isCanScan again when it
     * runs, because the activity may have paused after it was posted.
     */
    private final Runnable researchBleRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCanScan) {
                searchBleDevice();
            }
        }
    };

    /**
     * if the scan found no ble device, search again after 2s
     */
    private void checkAndResearchBle() {
        if (mBluetoothDeviceList.isEmpty()) {
            LogUtils.e("搜索继续");
            // Only one retry is pending at a time; it keeps scanning every 2 seconds while the
            // screen is resumed, until a matching device is found.
            if (isCanScan) {
                mBleStateImage.removeCallbacks(researchBleRunnable);
                mBleStateImage.postDelayed(researchBleRunnable, 2000);
            }
        } else {
            //connect ble
            mCurrentMac = getMacForHighRssiDevice();
            connectBle();
        }
    }

    /**
     * get the mac of highest rssi device
     */
    private String getMacForHighRssiDevice() {
        // The start value 0 is replaced by the first entry's RSSI, so the usual negative dBm
        // readings compare correctly; for example, [-80, -60, -70] picks index 1.
        int rssi = 0;
        int index = 0;
        if (mBluetoothDeviceList.size() > 0) {
            rssi = mBluetoothDeviceList.get(0).rssi;
            for (int i = 1; i < mBluetoothDeviceList.size(); i++) {
                // Strict greater-than keeps the earliest device when signals tie; an empty list
                // would fail at get, but the only caller checks the list is not empty first.
                if (mBluetoothDeviceList.get(i).rssi > rssi) {
                    rssi = mBluetoothDeviceList.get(i).rssi;
                    index = i;
                }
            }
        }
        return mBluetoothDeviceList.get(index).getAddress();
    }

    // region camera
    private void createCameraSource() {
        // Reuses one source across resumes; only the processor and facing are set again each time.
        if (cameraSource == null) {
            cameraSource = new CameraSource(this, graphicOverlay);
        }

        Log.i(TAG, "Using Face Detector Processor");
        cameraSource.setMachineLearningFrameProcessor(faceDetectionProcessor);
        // front camera
        cameraSource.setFacing(1);
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                // The failed source is released and set to null so the next createCameraSource
                // builds a fresh one.
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    private void stopPreview() {
        if (preview != null) {
            preview.stop();
        }
    }
    // endregion

    @Override
    public void onFireBaseVisionDetectedFaces(final Bitmap cameraBitmap,
                                             final FirebaseVisionFace face) {
        // Called by FaceDetectionProcessor for each detected face; the preview size is read only
        // once, while cameraWidth is still zero.
        if (cameraWidth == 0) {
            cameraWidth = cameraSource.getPreviewSize().getWidth();
            cameraHeight = cameraSource.getPreviewSize().getHeight();

            if (isPortraitMode()) {
                // Swap width and height sizes when in portrait, since it will be rotated by
                // 90 degrees
                int tmp = cameraWidth;
                cameraWidth = cameraHeight;
                cameraHeight = tmp;
            }
        }

        Rect boundingBox = face.getBoundingBox();
        // Faces that reach past any edge are skipped; for example, a 640x480 preview in portrait
        // becomes 480 wide and 640 high, so a box with right = 500 is rejected.
        if (checkLimitSide(boundingBox)) {
            // The face-detecting flag acts as a lock: it stays true from the first accepted face
            // until a delayed reset, so that at most one upload runs at a time. Every result,
            // error and dialog path has to end in clearFaceDetectingStateAfter2s or scanning will never resume.
            if (!HawkUtils.getFaceDetectingState()) {
                // Set before the crop and upload, so frames that arrive while the upload is
                // pending skip this branch.
                HawkUtils.setFaceDetectingState(true);

                showLoadingDialog();

                //get face bitmap
                Bitmap faceBitmap = Bitmap.createBitmap(cameraBitmap,
                        boundingBox.left,
                        boundingBox.top,
                        boundingBox.right - boundingBox.left,
                        boundingBox.bottom - boundingBox.top);

                //image bitmap -> base64
                String imageBase64 = Base64Utils.bitmapToBase64(faceBitmap);

                //request upload face image
                faceDetectorPresenter.doUploadImage(imageBase64);
            }
        }
    }

    private boolean isPortraitMode() {
        // Orientations other than landscape and portrait count as not portrait, so the preview
        // size is then used without swapping.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    /**
     * Keeps the crop inside the frame for Bitmap.createBitmap; right may equal cameraWidth because
     * right and bottom are exclusive edges, so a box from 0 to 480 on a 480-wide preview passes.
     */
    private boolean checkLimitSide(Rect boundingBox) {
        if (boundingBox.left < 0) {
            return false;
        }
        if (boundingBox.top < 0) {
            return false;
        }
        if (boundingBox.right > cameraWidth) {
            return false;
        }
        if (boundingBox.bottom > cameraHeight) {
            return false;
        }

        return true;
    }

    @Override
    public void onFaceAnalyzedResult(FaceDetectedResult result) {
        // The loading dialog shown before the upload is closed first, whatever the result.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }

        //auto check
        if (result.isAutoCheck()) {
            // Only the first returned face is used; an empty list on an auto check just releases
            // the flag after the delay.
            if (!result.getData().isEmpty()) {
                showCheckSuccessDialog(result.getData().get(0));
            } else {
                //not found face
                LogUtils.e("未检测到人脸，2S后自动设置false");
                clearFaceDetectingStateAfter2s();
            }
        } else {
            // Without auto check, code 2 asks to confirm a check-out and code 3 asks to confirm a
            // repeat check-in; code 1 and every other code just release the flag after the delay.
            if (result.getReasonCode() == 1) {
                clearFaceDetectingStateAfter2s();
            } else if (result.getReasonCode() == 2) {
                showCheckConfirmDialog(result);
            } else if (result.getReasonCode() == 3) {
                showCheckInAgainConfirmDialog(result);
            } else {
                clearFaceDetectingStateAfter2s();
            }
        }
    }

    private void showCheckInDialog(String babyId, String babyName, String babyCover, boolean babyCheckedIn) {
        // Built once; its dismiss listener restarts the camera stopped by the success path and
        // schedules the flag reset, which ends a successful check flow.
        if (checkInDialog == null) {
            checkInDialog = new CheckInDialog(this);
            checkInDialog.setOnRequestedTempData(this);
            checkInDialog.setOnDismissListener((dialog) -> {
                startCameraSource();
                clearFaceDetectingStateAfter2s();
            });
        }

        if (checkInDialog.isShowing()) {
            checkInDialog.dismiss();
        }

        checkInDialog.setBabyId(babyId);
        checkInDialog.setBabyCover(babyCover);
        checkInDialog.setBabyName(babyName, babyCheckedIn);

        // Back presses and outside taps cannot close it, so it stays open until its own controls
        // dismiss it.
        checkInDialog.setCancelable(false);
        checkInDialog.setCanceledOnTouchOutside(false);

        // Kept true while the dialog is open so detection stays paused until the dismiss listener
        // clears it.
        HawkUtils.setFaceDetectingState(true);

        checkInDialog.show();
    }

    /**
     * recognition or upload face result dialog
     */
    private void showCheckSuccessDialog(final FaceDetectedResult.FaceResult faceBean) {
        // Refreshes the baby's room data, stops the camera preview, then shows the dialog and
        // plays the audio; a null entry does nothing.
        if (faceBean != null) {
            //request get room baby check state, then refresh tab and fragment
            mPresenter.getBabyCheckStateThenRefreshSpecialRoomData(faceBean.getBabyid());

            //close scan
            stopPreview();

            //show check in dialog
            showCheckInDialog(faceBean.getBabyid(), faceBean.getBabyname(), faceBean.getBabyimg(), faceBean.isCheckIn());

            //play check in audio
            if (!TextUtils.isEmpty(faceBean.getCheckAudioUrl())) {
                playCheckInAudio(faceBean.getCheckAudioUrl());
            }
        }
    }


    private void showCheckInAgainConfirmDialog(final FaceDetectedResult result) {
        // The dialog and its cancel button are set up once; the cancel button only releases the
        // flag after the delay.
        if (checkInAgainDialog == null) {
            String tip = mContext.getResources().getString(R.string.tip_check_in_again);
            String leftTxt = mContext.getResources().getString(R.string.cancel_upper_first);
            String rightTxt = mContext.getResources().getString(R.string.check_in_again);
            checkInAgainDialog = new TipBottomSheetDialog(mContext);
            checkInAgainDialog.setTipTitle(tip);
            checkInAgainDialog.setCancelable(false);
            checkInAgainDialog.setLeftText(leftTxt);
            checkInAgainDialog.setRightText(rightTxt);
            checkInAgainDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInAgainDialog.dismiss();
                    clearFaceDetectingStateAfter2s();
                }
            });
        }
        if (checkInAgainDialog != null) {
            // Rebound on every call because it captures the current result; a listener set only
            // once would keep acting on the first result.
            checkInAgainDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkInAgainDialog.dismiss();

                    //success check in show the baby check in out dialog
                    if (!result.getData().isEmpty()) {
                        FaceDetectedResult.FaceResult faceBean = result.getData().get(0);

                        // The check-in request is sent and the success dialog is shown right away,
                        // without waiting for the request to finish.
                        mPresenter.checkIn(faceBean.getBabyid(), faceBean);

                        showCheckSuccessDialog(result.getData().get(0));
                    } else {
                        //not found face
                        LogUtils.e("未检测到人脸，2S后自动设置false");
                        clearFaceDetectingStateAfter2s();
                    }
                }
            });

            checkInAgainDialog.show();
        }
    }

    private void showCheckConfirmDialog(final FaceDetectedResult result) {
        // Same construction as the re-check-in dialog: set up once, with the confirm listener
        // rebound for each result.
        if (finishDialog == null) {
            String tip = mContext.getResources().getString(R.string.tip_face_detection_confirm);
            String leftTxt = mContext.getResources().getString(R.string.cancel_upper_first);
            String rightTxt = mContext.getResources().getString(R.string.check_out);


            finishDialog = new TipBottomSheetDialog(mContext);
            finishDialog.setTipTitle(tip);
            finishDialog.setCancelable(false);
            finishDialog.setLeftText(leftTxt);
            finishDialog.setRightText(rightTxt);
            finishDialog.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishDialog.dismiss();
                    clearFaceDetectingStateAfter2s();
                }
            });
        }

        if (finishDialog != null) {
            finishDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishDialog.dismiss();

                    // Expects the result to hold at least one face entry.
                    FaceDetectedResult.FaceResult faceBean = result.getData().get(0);

                    // The check-out outcome comes back through onCheckOutSuccess, which opens the
                    // check-in dialog for that baby.
                    mPresenter.checkOut(faceBean.getBabyid(), faceBean);
                }
            });

            finishDialog.show();
        }
    }

    @Override
    public void onCheckOutSuccess(String babyId, FaceDetectedResult.FaceResult faceResult) {
        //request get room baby check state, then refresh tab and fragment
        mPresenter.getBabyCheckStateThenRefreshSpecialRoomData(faceResult.getBabyid());

        //close scan
        stopPreview();

        //show check in dialog
        showCheckInDialog(faceResult.getBabyid(), faceResult.getBabyname(), faceResult.getBabyimg(), faceResult.isCheckIn());

        //play check in audio
        if (!TextUtils.isEmpty(faceResult.getCheckAudioUrl())) {
            playCheckInAudio(faceResult.getCheckAudioUrl());
        }
    }

    /**
     * Points to the player of the latest call; each call creates a new one.
     */
    private MediaPlayer localMediaPlayer;

    public void playCheckInAudio(String url) {
        // A new player for each clip, released in its completion listener.
        localMediaPlayer = new MediaPlayer();
        localMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                localMediaPlayer.release();
            }
        });

        try {
            localMediaPlayer.setDataSource(url);
            // prepareAsync loads the URL off the main thread, and playback starts in the prepared
            // callback; an IOException from setDataSource is only printed, so no audio plays.
            localMediaPlayer.prepareAsync();
            localMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    localMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSavedBabyCheckAndTemperatureData(String babyId, boolean isCheckIn) {
        //request get room baby check state, then refresh tab and fragment
        mPresenter.getBabyCheckStateThenRefreshSpecialRoomData(babyId);
    }

    private void showLoadingDialog() {
        // Shown only while this activity is in the stack; a single dialog instance is reused for
        // every wait.
        if (ActivityUtils.isActivityExistsInStack(LivePreviewActivity.class)) {
            if (dialog == null) {
                dialog = new LoadingDialog(this, R.style.CustomDialogTheme);
            }
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.showDialog();
        }
    }

    @Override
    public void showErrorTip(int type, String message) {
        // Every upload error closes the loading dialog and releases the flag the same way; type
        // and message are not used.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }

        LogUtils.e("人脸检测失败，2S后自动设置false");
        clearFaceDetectingStateAfter2s();
    }

    /**
     * after 2S reset HawkUtils.setFaceDetectingState to false
     */
    private void clearFaceDetectingStateAfter2s() {
        // The two-second delay keeps a face that stays in front of the camera from starting a new
        // upload at once; each call posts its own reset, and none is removed in onPause.
        mBleStateImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("人脸检测，已设置false");
                HawkUtils.setFaceDetectingState(false);
            }
        }, 2000);
    }

    @Override
    public void showWaiting() {
        showLoadingDialog();
    }

    @Override
    public void dismissWaiting() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }
    }

    private BleConnectStatusListener bleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Temperature 0 marks this as a status-only event, which onEventTemperatureData
            // ignores.
            EventBus.getDefault().post(new OnTempBleDeviceData(status, 0));
            // 2: connected
            setBleIcon(status == 2);
        }
    };

    private void connectBle() {
        // Saving the address lets later resumes and launches skip scanning and connect to this
        // device directly.
        HawkUtils.setTemperatureDeviceMac(mCurrentMac);

        LogUtils.e("ble连接success: " + mCurrentMac);
        // 2: connected
        if (ClientManager.getClient().getConnectStatus(mCurrentMac) != 2) {
            // The listener is registered and a connection requested only when the device is not
            // already connected.
            ClientManager.getClient().registerConnectStatusListener(mCurrentMac, bleConnectStatusListener);
            ClientManager.getClient().connect(mCurrentMac, ClientManager.getBleConnectOptions(), bleConnectResponse);
        }
    }

    private void setBleIcon(boolean isOnLine) {
        if (isOnLine) {
            // Coming online posts status 2 and opens notifications, so readings start after each
            // connect or reconnect.
            EventBus.getDefault().post(new OnTempBleDeviceData(2, 0));

            openNotify();
            mBleStateImage.setImageResource(R.drawable.icon_online_ble);
            LogUtils.e("ble连接success");
            //interface state
            if (checkInDialog != null && checkInDialog.isShowing()) {
                checkInDialog.setCheckInBleStatus(mContext.getResources().getString(R.string.connected));
            }
        } else {
            // Going offline posts status 0 and, two seconds later, asks to connect again; a failed
            // attempt comes back here through bleConnectResponse, so attempts repeat until one
            // succeeds.
            EventBus.getDefault().post(new OnTempBleDeviceData(0, 0));

            if (checkInDialog != null && checkInDialog.isShowing()) {
                checkInDialog.setCheckInBleStatus(mContext.getResources().getString(R.string.searching));
            }
            mBleStateImage.setImageResource(R.drawable.icon_online_ble_no);
            LogUtils.e("连接失败");

            //try reconnect
            mBleStateImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("正尝试重新连接温度设备...");
                    ClientManager.getClient().connect(mCurrentMac, ClientManager.getBleConnectOptions(), bleConnectResponse);
                }
            }, 2000);
        }
    }

    /**
     * Result of each connect request: code 0 sets the online state, any other code starts the
     * offline and retry path in setBleIcon.
     */
    private BleConnectResponse bleConnectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // 0: request success
            setBleIcon(code == 0);

        }
    };

    /**
     * uuid
     * BLE_SERVICE--000018f0-0000-1000-8000-00805f9b34fb
     * BLE_CHARACTERISTIC--00002af0-0000-1000-8000-00805f9b34fb
     */

    BleNotifyResponse bleNotifyResponse = new BleNotifyResponse() {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Reads bytes 1 and 2 as one big-endian number in tenths of a degree; byte 0 and any
            // later bytes are ignored, and at least three bytes are needed.
            String bit1 = Integer.toHexString(value[1]);
            if (bit1.length() == 1) {
                bit1 = "0" + bit1;
            }

            int bit2 = value[2];
            // Java bytes are signed, so adding 256 maps -1..-128 to 255..128; for example -5
            // becomes 251 and formats as "fb".
            if (bit2 < 0) {
                bit2 += 256;
            }
            // Two digits, so 0x01 followed by 0x05 becomes "0105" = 261 (26.1).
            String bit2Str = String.format("%02x", bit2);

            String hex = bit1 + bit2Str;
            // Dividing by 10 gives one decimal place; for example bytes 0x01 and 0x6D give "016d"
            // = 365, so 36.5.
            float temp = Integer.parseInt(hex, 16) / 10.0f;
            LogUtils.e("温度：" + temp);

            // The link status is read at each reading so subscribers get it along with the
            // temperature.
            int status = ClientManager.getClient().getConnectStatus(mCurrentMac);
            EventBus.getDefault().post(new OnTempBleDeviceData(status, temp));
        }

        @Override
        public void onResponse(int code) {
            // 0: request success
            if (code == 0) {
                LogUtils.e("notify成功");
            } else {
                LogUtils.e("notify失败");
            }
        }
    };

    private void openNotify() {
        // Subscribes to the characteristic for the current address; readings then arrive in
        // bleNotifyResponse.onNotify.
        ClientManager.getClient().notify(mCurrentMac, UUID_SERVICE, UUID_CHARACTERISTIC, bleNotifyResponse);
    }

    @Override
    public void onBabyCheckStateData(RoomsBabyCheckStateResult result, String refreshRoomId) {
        // Stored first because initTabAndRequestData, reached through the else branch, reads this
        // field.
        roomsBabyCheckStateResult = result;

        if (!TextUtils.isEmpty(refreshRoomId)) {
            // Finds the tab whose fragment has this roomId argument; with no match it stays 0, so
            // the first tab is selected.
            int refreshIndex = 0;
            for (int j = 0; j < mFragments.size(); j++) {
                if (mFragments.get(j).getArguments().getString("roomId").equalsIgnoreCase(refreshRoomId)) {
                    refreshIndex = j;
                    break;
                }
            }


            String refreshInfo = "";
            for (int i = 0; i < roomsBabyCheckStateResult.getRooms().size(); i++) {
                if (roomsBabyCheckStateResult.getRooms().get(i).getRoomid().equalsIgnoreCase(refreshRoomId)) {
                    String refreshRoomName = roomsBabyCheckStateResult.getRooms().get(i).getRoomName();
                    int checkInCount = roomsBabyCheckStateResult.getRooms().get(i).getCheckin();
                    int babyCount = roomsBabyCheckStateResult.getRooms().get(i).getBabycount();
                    // For example, a room named "Room A" with 3 of 12 babies checked in gets the
                    // title "Room A(3/12)".
                    refreshInfo = refreshRoomName + "(" + checkInCount + "/" + babyCount + ")";
                    mTitles[refreshIndex] = refreshInfo;
                    break;
                }
            }
            // After relabelling, the tab strip is redrawn, the room's page selected and every
            // fragment asked to refresh.
            mTitleTab.notifyDataSetChanged();
            mViewPager.setCurrentItem(refreshIndex);
            if (roomsBabyCheckStateResult != null) {
                for (int j = 0; j < mFragments.size(); j++) {
                    HealthBabyCheckStateFragment healthBabyCheckStateFragment = mFragments.get(j);
                    healthBabyCheckStateFragment.refreshData();
                }
            }
        } else {
            // Without a room id, all stored rooms are loaded asynchronously and the tabs are
            // rebuilt from them.
            LitePal.findAllAsync(RoomEntity.class).listen(new FindMultiCallback<RoomEntity>() {
                @Override
                public void onFinish(List<RoomEntity> allRoomEntities) {
                    initTabAndRequestData(allRoomEntities);
                }
            });
        }
    }

    private void refreshRoomBabyCheckData() {
        // Refreshes only the page now shown, and only after room data has arrived.
        if (roomsBabyCheckStateResult != null) {
            HealthBabyCheckStateFragment healthBabyCheckStateFragment = mFragments.get(mViewPager.getCurrentItem());
            healthBabyCheckStateFragment.refreshData();
        }
    }

    private void initTabAndRequestData(List<RoomEntity> allRoomEntities) {
        // Builds one tab and one fragment per stored room, in the stored order, replacing any
        // earlier set.
        mTitles = new String[allRoomEntities.size()];
        mFragments.clear();
        for (int i = 0; i < allRoomEntities.size(); i++) {
            String init_title = allRoomEntities.get(i).getRoomname();
            // Counts are appended only when the server data has a room with the same id, ignoring
            // case; otherwise the tab shows the plain room name.
            for (int j = 0; j < roomsBabyCheckStateResult.getRooms().size(); j++) {
                if (roomsBabyCheckStateResult.getRooms().get(j).getRoomid()
                        .equalsIgnoreCase(allRoomEntities.get(i).getRoomid())) {
                    int checkInCount = roomsBabyCheckStateResult.getRooms().get(j).getCheckin();
                    int babyCount = roomsBabyCheckStateResult.getRooms().get(j).getBabycount();
                    init_title = init_title + "(" + checkInCount + "/" + babyCount + ")";
                    break;
                }
            }
            mTitles[i] = init_title;

            HealthBabyCheckStateFragment healthBabyCheckStateFragment = new HealthBabyCheckStateFragment();
            Bundle bundle = new Bundle();
            // This roomId argument is what onBabyCheckStateData matches to find the tab to
            // relabel.
            bundle.putString("roomId", allRoomEntities.get(i).getRoomid());
            healthBabyCheckStateFragment.setArguments(bundle);
            mFragments.add(healthBabyCheckStateFragment);
        }

        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages refreshes the newly shown room's fragment.
                refreshRoomBabyCheckData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Attached last, after the adapter is set, so the tab strip reads the titles of the new
        // pages.
        mTitleTab.setViewPager(mViewPager);//set view pager
    }


    /**
     * receive temperature data from the ble device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventTemperatureData(OnTempBleDeviceData event) {
        // Runs on the main thread and updates only an open check-in dialog; the greater-than-zero
        // check drops the status-only events posted with temperature 0.
        if (checkInDialog != null && checkInDialog.isShowing()) {
            if (event.getTemperature() > 0) {
                checkInDialog.setBabyTemp(event.getTemperature());
            }
        }
    }

}
