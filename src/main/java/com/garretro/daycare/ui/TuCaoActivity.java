package com.garretro.daycare.ui;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.utility.BaseBackTitleLightModeToolbar;
import com.cybetor.common.view.SupportWebView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.utils.HawkUtils;

public class TuCaoActivity extends BaseActivity{


    /**
     * Single-Uri callback set by the openFileChooser methods; it is answered and cleared in
     * onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-Uri callback set by onShowFileChooser; it is answered and cleared in
     * onActivityResultAboveL.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code shared by pickFile and onActivityResult to recognise the picker result.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    @BindView(R.id.m_web_view)
    SupportWebView webView;

    @BindView(R.id.m_progress)
    ProgressBar mProgress;
    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tucao;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        init();
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleLightModeToolbar(this,"反馈");
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Back steps through the web history first and leaves the screen only when there is no history
     * or the view is gone.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private Uri imageUri;

    private void init() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                // A null url returns false, so the WebView handles it itself.
                if(url == null) return false;

                try{

                    if(url.startsWith("weixin://")){
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                }catch (Exception e){
                    return false;
                }

                // Every other url loads in this same view, so navigation stays on the screen and
                // joins its back history.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });



        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if(message != null) {
                    ToastUtils.showShort(message);
                }
                // cancel() ends the alert so the page's alert() call returns, and returning true
                // keeps the WebView from showing its own dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    mProgress.setProgress(newProgress);
                }
            }

            // These openFileChooser overloads are not overrides; each stores a single-Uri callback
            // and opens the picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                pickFile();
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                pickFile();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                pickFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                pickFile();
                // Returning true tells the WebView that this class will answer filePathCallback.
                return true;
            }
        });

        // With a user, the form body carries nickname, avatar and openid by POST; without one, the
        // page loads by a plain GET.
        UserEntity userEntity = HawkUtils.getUserEntity();
        if (userEntity != null) {
            String openId = userEntity.getUserId();
            String nickname = userEntity.getNickname();
            String userImg = userEntity.getUserimg();

            // An empty avatar is replaced by a fixed default image address.
            if (TextUtils.isEmpty(userImg)) {
                userImg = "https://tucao.qq.com/static/desktop/img/products/def-product-logo.png";
            }
            String postdata = "nickname=" + nickname + "&avatar=" + userImg
                    + "&openid=" + openId;
            webView.postUrl("https://support.qq.com/product/PRODUCT_ID", postdata.getBytes());
        } else {
            webView.loadUrl("https://support.qq.com/product/PRODUCT_ID");
        }

    }

    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
        chooserIntent.setType("image/*");
        // Limits the picker to image types and wraps it in a chooser; the result comes back to
        // onActivityResult under FILE_CHOOSER_RESULT_CODE.
        startActivityForResult(Intent.createChooser(chooserIntent, "选择图片"),
                FILE_CHOOSER_RESULT_CODE);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Returns early when no callback is waiting, for example when both were already
            // cleared.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or a missing intent yields null, which is still passed to the
            // single-Uri callback so the page learns the pick ended.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The multi-Uri callback takes priority when both callbacks are set.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces any ClipData results with a single Uri; for example,
                // three clip items plus a data string end as a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // results stays null on cancel or a missing intent; the callback is then cleared so a
        // later chooser request starts fresh.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading empty HTML replaces the current page before history is cleared and the view
            // destroyed; nulling webView makes onBackPressed fall back to the default.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // 清空所有历史记录
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
