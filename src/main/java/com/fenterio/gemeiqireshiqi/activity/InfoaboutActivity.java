/*
 * An about screen with two rows, each opening BrowserActivity on a bundled HTML page by passing
 * the "URL" and "title" extras that BrowserActivity reads, plus a back icon that finishes.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.R;

public class InfoaboutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rela_about_one;
	private RelativeLayout rela_about_two;
	private ImageView btn_about_ivback;
	private RelativeLayout Rela_about_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infoabout);
		Rela_about_top = (RelativeLayout) findViewById(R.id.Rela_about_top);
		rela_about_one = (RelativeLayout) findViewById(R.id.rela_about_one);
		rela_about_two = (RelativeLayout) findViewById(R.id.rela_about_two);
		btn_about_ivback = (ImageView) findViewById(R.id.btn_about_ivback);
		rela_about_one.setOnClickListener(this);
		rela_about_two.setOnClickListener(this);
		btn_about_ivback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rela_about_one:
			// 公司简介
			Intent intent_introduce = new Intent(this, BrowserActivity.class);
			Bundle b1 = new Bundle();
			b1.putString("URL", "file:///android_asset/companyintroduce.html");
			b1.putString("title", "公司简介");
			intent_introduce.putExtras(b1);
			startActivity(intent_introduce);

			break;
		case R.id.rela_about_two:
			// 服务热线
			Intent intent_line = new Intent(this, BrowserActivity.class);
			Bundle b2 = new Bundle();
			// Inside this page, tel: and http(s) links open outside apps through BrowserActivity's
			// shouldOverrideUrlLoading.
			b2.putString("URL", "file:///android_asset/serviceline.html");
			b2.putString("title", "服务热线");
			intent_line.putExtras(b2);
			startActivity(intent_line);

			break;
		case R.id.btn_about_ivback:
			// 退出
			finish();
			break;
		default:
			break;
		}
	}
}
