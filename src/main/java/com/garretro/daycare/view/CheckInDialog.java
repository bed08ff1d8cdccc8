/*
 * Dialog for entering a baby's temperature and an optional remark at check-in, check-out or plain
 * temperature logging. The value is shown and typed in °C or °F according to HawkUtils.isMetric(),
 * but save converts it to Celsius before building a BabyHealthAddRequest. That request goes to
 * BabyApi.submitBabyTemp on the IO scheduler and its result is handled on the main thread. Callers
 * should set the baby id, and the check-in flag through setBabyName, before save, since the
 * request and the success callback use them. OnRequestedTempData receives showWaiting before the
 * request, then dismissWaiting, and onSavedBabyCheckAndTemperatureData on success.
 */
package com.garretro.daycare.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.ClientManager;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.config.Config;
import com.garretro.daycare.request.BabyHealthAddRequest;
import com.garretro.daycare.ui.health.listener.OnRequestedTempData;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckInDialog extends Dialog {

    private View mRootView;
    private LinearLayout mTipContainer, mTempContainer;
    private CircleImageView mBabyCover;
    private SupportTextView mBabyName, mTempUnit, mSave, mIgnore, mCheckInTip, mCheckInBleStatus;
    private SupportEditView mTemp, mRemark;
    /**
     * Compared with the Celsius value given to setBabyTemp, not with the typed or displayed
     * Fahrenheit value.
     */
    private float mAlertTemp = 38.0F;//高温提示阈值
    private String babyId;
    /**
     * Holds Celsius once requestData has converted it, and is reset to 0 after a successful save.
     */
    private float babyTemp;
    private String healthRemark;


    /**
     * Set by setBabyName and passed back to onSavedBabyCheckAndTemperatureData.
     */
    private boolean isCheckIn;


    OnRequestedTempData onRequestedTempData;
    /**
     * Kept for colour lookups in setBabyTemp.
     */
    Context context;

    public CheckInDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        init();
    }

    public void setOnRequestedTempData(OnRequestedTempData onRequestedTempData) {
        this.onRequestedTempData = onRequestedTempData;
    }

    private void init() {
        mRootView = getLayoutInflater().inflate(R.layout.dialog_check_in_success, null);
        setContentView(mRootView);

        mTipContainer = (LinearLayout) mRootView.findViewById(R.id.m_check_in_tip_container);
        mBabyCover = (CircleImageView) mRootView.findViewById(R.id.m_check_in_baby_cover);
        mBabyName = (SupportTextView) mRootView.findViewById(R.id.m_check_in_baby_name);
        mTempContainer = (LinearLayout) mRootView.findViewById(R.id.m_check_in_temp_container);
        mTemp = (SupportEditView) mRootView.findViewById(R.id.m_check_in_temp);
        mTempUnit = (SupportTextView) mRootView.findViewById(R.id.m_check_in_temp_2);
        mRemark = (SupportEditView) mRootView.findViewById(R.id.m_check_in_remark);
        mSave = (SupportTextView) mRootView.findViewById(R.id.m_check_in_save);
        mIgnore = (SupportTextView) mRootView.findViewById(R.id.m_check_in_ignore);
        mCheckInTip = (SupportTextView) mRootView.findViewById(R.id.m_check_in_tip);
        mCheckInBleStatus = (SupportTextView) mRootView.findViewById(R.id.m_check_in_ble_status);

        // The unit label follows the same setting that setBabyTemp and requestData use to convert
        // the value.
        boolean isMetric = HawkUtils.isMetric();

        if (isMetric) {
            mTempUnit.setText("°C");
        } else {
            mTempUnit.setText("°F");
        }

        mTemp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-runs the rule that save is enabled only while the field has text.
                checkInputEditView();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on tap so one press sends one request. If requestData rejects the
                // input, the button stays dim until the text changes and the watcher re-enables
                // it.
                mSave.setEnabled(false);
                mSave.setAlpha(0.5F);
                requestData();
            }
        });
        mIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both fields so the same dialog instance starts empty when it is shown
                // again.
                mTemp.setText("");
                mRemark.setText("");
                dismiss();
            }
        });
        // Applies the enable rule to the field's starting text.
        checkInputEditView();
    }

    private void checkInputEditView() {
        if (TextUtils.isEmpty(mTemp.getText().toString())) {
            mSave.setEnabled(false);
            mSave.setAlpha(0.5f);
        } else {
            mSave.setEnabled(true);
            mSave.setAlpha(1F);
        }
    }

    public void setCheckInBleStatus(String status) {
        mCheckInBleStatus.setText(status);
    }

    public void setBabyCover(String url) {
        GlideUtils.loadBabyCoverImage(getContext(), url, mBabyCover);
    }

    /**
     * Hides the check-in banner and relabels the dialog for logging a temperature outside check-in
     * or check-out.
     */
    public void setGoneTipContainer() {
        mTipContainer.setVisibility(View.GONE);
        mBabyName.setText(R.string.log_temperature);
        mIgnore.setText(R.string.cancel_upper_first);
    }

    /**
     * The flag picks the morning check-in or the check-out wording, with the name as the format
     * argument, and it is stored for the save callback.
     */
    public void setBabyName(String name, boolean isCheckIn) {
        this.isCheckIn = isCheckIn;
        if (mBabyName != null) {
            if (isCheckIn) {
                mBabyName.setText(String.format(getContext().getResources().getString(R.string.baby_check_in_morning), name));
                mCheckInTip.setText(R.string.checked_in);
            } else {
                mBabyName.setText(String.format(getContext().getResources().getString(R.string.baby_check_in_check_out), name));
                mCheckInTip.setText(R.string.checked_out);
            }
        }
        checkInputEditView();
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
        // With no stored MAC the status text is left unchanged. Any connection status other than 2
        // shows "searching".
        String mTempMac = Hawk.get(Config.BLE_TEMP_DEVICE_MAC, "");
        if (!TextUtils.isEmpty(mTempMac)) {
            // 2 表示设备已连接
            if (ClientManager.getClient().getConnectStatus(mTempMac) != 2) {
                mCheckInBleStatus.setText(R.string.searching);
            } else {
                mCheckInBleStatus.setText(R.string.connected);
            }
        }
    }

    public void setBabyTemp(float temp) {
        this.babyTemp = temp;
        if (mTemp != null) {
            boolean isMetric = HawkUtils.isMetric();

            if (isMetric) {
                // Metric shows the float as is, for example "36.5". Imperial shows the converted
                // value, for example 37 becomes "98.6".
                mTemp.setText(temp + "");
            } else {
                mTemp.setText(UnitConvertUtils.celsiusToFahrenheitWithoutUnit(temp) + "");
            }

            // Moves the cursor to the end of the inserted text.
            mTemp.setSelection(mTemp.getText().length());

            // The comparison is strictly greater: 38.5 turns the text orange, while exactly 38.0
            // stays white.
            if (temp > mAlertTemp) {
                mTemp.setTextColor(context.getResources().getColor(R.color.color_f26a3d));
                mTempUnit.setTextColor(context.getResources().getColor(R.color.color_f26a3d));
            } else {
                mTemp.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                mTempUnit.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            }
        }
    }

    private void requestData() {
        String tempString = mTemp.getText().toString();

        float temp;

        // Even though save is disabled while empty, the text is checked again here; empty text
        // only shows a toast.
        if (!TextUtils.isEmpty(tempString)) {
            // Non-numeric text such as "." is rejected like an unsuitable temperature.
            try {
                temp = Float.parseFloat(tempString);
            } catch (NumberFormatException e) {
                ToastUtils.showLong("请输入合适温度");
                return;
            }

            babyTemp = temp;

            // Zero is rejected before any conversion, so a typed 0 °F is refused as well as 0 °C.
            if (babyTemp == 0.0F) {
                ToastUtils.showLong("请输入合适温度");
                return;
            }

            // Metric input is sent unchanged. Imperial input is converted, for example 98.6
            // becomes 37.0, so the server always receives Celsius.
            if (HawkUtils.isMetric()) {
                mTempUnit.setText("°C");
            } else {
                babyTemp = UnitConvertUtils.fahrenheitToCelsiusWithoutUnit(babyTemp);
            }
            if (onRequestedTempData != null) {
                onRequestedTempData.showWaiting();
            }

            BabyHealthAddRequest healthAddRequest = new BabyHealthAddRequest();
            healthAddRequest.setBabyId(babyId);
            healthAddRequest.setBabytemp(babyTemp);

            String remark = mRemark.getText().toString();
            // The remark is sent only when the user typed one.
            if (!TextUtils.isEmpty(remark)) {
                healthAddRequest.setHealthremark(remark);
            }

            IO.getInstance()
                    .execute(BabyApi.class)
                    .submitBabyTemp(healthAddRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SupportSubscriber<CommonResult>() {
                        @Override
                        public void _onSuccess(CommonResult result) {
                            // Clears the stored and shown value, reports the baby id and check-in
                            // flag to the listener, then closes.
                            babyTemp = 0F;
                            mTemp.setText("");
                            if (onRequestedTempData != null) {
                                onRequestedTempData.dismissWaiting();
                                onRequestedTempData.onSavedBabyCheckAndTemperatureData(babyId, isCheckIn);
                            }
                            dismiss();
                        }

                        @Override
                        public void _onError(int status, String error) {
                            LogUtils.e(status, error);
                            if (onRequestedTempData != null) {
                                onRequestedTempData.dismissWaiting();
                            }
                            dismiss();
                        }
                    });
        } else {
            ToastUtils.showLong("请输入温度");
        }
    }


}
