package com.mellania.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mellania.app.R;
import com.mellania.app.activity.base.SnapmatchActivity;

/**
 * Shows one web page under a title bar. Started through SnapmatchActivity.startWebActivity.
 */
public class WebActivity extends SnapmatchActivity {

    /** String resource id of the title; 0 leaves the title empty. */
    public static final String EXTRAS_TITLE = "EXTRAS_TITLE";
    public static final String EXTRAS_WEB_URL = "EXTRAS_WEB_URL";

    @BindView(R.id.textView_title)
    TextView mTextView;
    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        int title = getIntent().getIntExtra(EXTRAS_TITLE, 0);
        if (title != 0) {
            mTextView.setText(title);
        }

        // Links open inside this view instead of handing the page to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRAS_WEB_URL));
    }

    @OnClick(R.id.imageView_back)
    public void onBackClick() {
        onBackPressed();
    }
}
