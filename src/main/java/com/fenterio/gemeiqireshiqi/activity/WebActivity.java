/*
 * Shows the privacy policy page bundled in the app assets in a WebView, copies each page title the
 * WebView reports into the title bar, and closes when the back image is tapped.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;

public class WebActivity extends BaseActivity{

    private ImageView imgBack;

    private TextView txtTitle;

    private WebView webView;

    private static final String WEB_URL = "file:android_asset/web/privacy_policy.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);

        imgBack = (ImageView) findViewById(R.id.img_back);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        webView = (WebView) findViewById(R.id.web_view);

        // The title text stays empty until the loaded page reports its title through this
        // callback.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                txtTitle.setText(title);
            }
        });
        webView.loadUrl(WEB_URL);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
