/*
 * Shows a web page whose address and header text arrive as the Intent extras "URL" and "title".
 * onCreate looks up the views, reads the extras and then configures the WebView, and that order
 * matters because initViews reads the fields that initDatas fills. The WebViewClient toggles the
 * progress bar and replaces the header with the page title. It sends tel: and http(s) links to
 * outside apps, loads any other scheme in place, and cancels loads that hit certificate errors.
 * Both the back icon and the back key step through WebView history before the activity closes.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.ArrayList;

/**
 * 网页显示
 *
 */
public class BrowserActivity extends Activity implements View.OnClickListener{
	private ImageView mback;
	private TextView mtitle;
	/**
	 * Both stay null when the Intent has no extras; initViews then loads nothing.
	 */
	private String URL, title;
	private WebView webView;
	private ProgressBar progressBar;
	private ArrayList<String> loadHistoryUrls = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		findViewByIds();
		// 初始化：通过接收Intent对象取得其中的Bundle对象
		initDatas();
		// 数据处理
        initViews();
	}
	/**
     * 获取控件实例
     */
    private void findViewByIds() {
    	mback = (ImageView) findViewById(R.id.iv_back);
		mtitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
		
	}
    /**
     * 数据处理
     */
	private void initViews() {
		if (!StringUtils.isEmpty(URL)) {
			// 启用JavaScript
			webView.getSettings().setJavaScriptEnabled(true);
			// JS（id:app）与Android交互辅助类
			webView.addJavascriptInterface(this, "app");

			// Both clients are attached before loadUrl so the first page's start and finish
			// callbacks reach them.
			webView.setWebChromeClient(webChromeClient);
			webView.setWebViewClient(webViewClient);
			webView.loadUrl(URL);
		}

		// 返回按钮点击事件
		mback.setOnClickListener(this);
		mtitle.setText(title);
	}
	/**
     * 初始化
     */
    private void initDatas() {
    	Bundle bundle=this.getIntent().getExtras();
    	if(bundle!=null)
    	{
    		URL = bundle.getString("URL");
    		title = bundle.getString("title");
    	}
	}
    /**
     * WebViewClient处理WebView的网页请求
     */
    private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The progress bar is shown when any page load starts and hidden again in
			// onPageFinished.
			if (progressBar.getVisibility() == View.GONE)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
			// The header keeps the title passed in the Intent until the page supplies a non-empty
			// title of its own.
			if (!StringUtils.isEmpty(webView.getTitle()))
				mtitle.setText(webView.getTitle());
		}
		/**
		 * 打电话或打开外部网页处理
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// This returns true for every URL, so the WebView never navigates by itself. An http
			// link inside a page leaves for the external browser, while a file: link, for example,
			// is loaded here by the else branch.
			if (url.startsWith("tel:")) {// 处理打电话
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("https:") || url.startsWith("http:")) {
				// 用外部浏览器打开网页
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else { // 加载网页
				webView.loadUrl(url);
			}

			return true;
		}

		// 证书错误时不继续加载
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel() stops the load, so a page with a certificate error is never shown.
			handler.cancel();
		}

	};
	/**
     * 网页页面样式控件：WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};
    
	/**
     * 关闭页面
     */
    public void close() {
		finish();
	}
    /**
     * 控件点击事件处理
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Steps back through page history first and finishes only when there is no earlier
			// page.
			if (webView.canGoBack() && webView != null) {
				webView.goBack();
			} else
				finish();
			break;
		default:
			break;
		}		
	}
	/**
	 * 拦截返回按钮，回到上一个网页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the activity stays open; otherwise the default
		// handling applies and closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()
				&& webView != null) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
