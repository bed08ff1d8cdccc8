/*
 * Loads a web page from the "url" extra into a WebView and sends it to the system print service.
 * initConfig reads the url and throws when the extra is missing. initView sets up the WebView,
 * starts loading and keeps the print button disabled until onPageFinished enables it. doPrint
 * gives the print framework a MyPrintDocumentAdapter, which forwards each of its four callbacks to
 * the WebView's own print adapter. onDestroy tears the WebView down before the base class runs.
 */
package com.garretro.daycare.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseTitleDarkModeToolbar;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;

public class PrinterActivity extends BaseActivity {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.action_title)
    SupportTextView actionTitle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.m_web_view)
    WebView mWebView;
    /**
     * Page address taken from the "url" intent extra in initConfig and loaded in initView.
     */
    private String url;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_printer;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        BarUtils.setStatusBarColor(this, mContext.getResources().getColor(R.color.color_ff365187));
        if (getIntent() == null || !getIntent().hasExtra("url")) {
            throw new IllegalArgumentException("传入url");
        }

        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        actionTitle.setText(mContext.getResources().getString(R.string.print));
        // Swipe refresh is off for the user; the layout only serves as a spinner, started before
        // loadUrl and stopped in onPageFinished.
        mRefreshLayout.setEnabled(false);

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPrint();
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Checks for null in case unbind has cleared the view by the time the page
                // finishes.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                setRightViewClickable(true);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode fits the page width to the screen; pinch zoom is on,
        // but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDisplayZoomControls(false);

        LogUtils.e(url);
        mRefreshLayout.setRefreshing(true);
        mWebView.loadUrl(url);
        // The print button stays disabled until onPageFinished, so printing cannot start before
        // the page has loaded.
        setRightViewClickable(false);
    }

    private void setRightViewClickable(boolean clickable) {
        if (sheetActionRight != null) {
            if (clickable) {
                sheetActionRight.setAlpha(1f);
                sheetActionRight.setEnabled(true);
            } else {
                sheetActionRight.setAlpha(0.5f);
                sheetActionRight.setEnabled(false);
            }
        }
    }

    private void doPrint() {

        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
        String jobName = mContext.getString(R.string.app_name) + " Document";

        // Nothing is printed when the service is unavailable; the null attributes leave the print
        // dialog's defaults in place.
        if (printManager != null) {
            printManager.print(jobName, new MyPrintDocumentAdapter(mContext), null);
        }

    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Empty content is loaded first to stop the current page, then history is cleared and
            // the WebView destroyed. The field is nulled so the null checks see it gone, and
            // super.onDestroy runs last.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

        super.onDestroy();
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleDarkModeToolbar(this, mContext.getResources().getString(R.string.print_daily_report));
    }

    /**
     * Prints the loaded page: layout and writing are handed on to the WebView's own print adapter.
     */
    private class MyPrintDocumentAdapter extends PrintDocumentAdapter {
        private final PrintDocumentAdapter pageAdapter;

        public MyPrintDocumentAdapter(Context context) {
            // Created when doPrint runs, from the WebView's current content, with the same job
            // name that doPrint passes to PrintManager.
            pageAdapter = mWebView.createPrintDocumentAdapter(context.getString(R.string.app_name) + " Document");
        }

        @Override
        public void onStart() {
            pageAdapter.onStart();
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {
            pageAdapter.onLayout(oldAttributes, newAttributes, cancellationSignal, callback, metadata);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
            pageAdapter.onWrite(pages, destination, cancellationSignal, callback);
        }

        @Override
        public void onFinish() {
            pageAdapter.onFinish();
        }
    }

}
