/*
 * Shows an information menu of seven rows and a back button, and sends each row to another screen.
 * Most rows open BrowserActivity with a bundled asset page in the URL extra and a heading in the
 * title extra. One row opens InfoaboutActivity, and one hands a web address to whatever app
 * handles ACTION_VIEW. onCreate registers this activity as the click listener of every view, and
 * onClick chooses the target by view id.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.R;

public class MesgActivity extends Activity implements View.OnClickListener {
	private ImageView btn_mesg_ivback;
	private RelativeLayout rela_item_one;
	private RelativeLayout rela_item_two;
	private RelativeLayout rela_item_three;
	private RelativeLayout rela_item_four;
	private RelativeLayout rela_item_five;
	private RelativeLayout rela_item_six;
	private RelativeLayout rela_item_seven;
	private ImageView btn_mesg_ivx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mesg);
		// The findViewById results are used without null checks, so each of these ids must exist
		// in activity_mesg.
		btn_mesg_ivback = (ImageView) findViewById(R.id.btn_mesg_ivback);
		rela_item_one = (RelativeLayout) findViewById(R.id.rela_item_one);
		rela_item_two = (RelativeLayout) findViewById(R.id.rela_item_two);
		rela_item_three = (RelativeLayout) findViewById(R.id.rela_item_three);
		rela_item_four = (RelativeLayout) findViewById(R.id.rela_item_four);
		rela_item_five = (RelativeLayout) findViewById(R.id.rela_item_five);
		rela_item_six = (RelativeLayout) findViewById(R.id.rela_item_six);
		rela_item_seven = (RelativeLayout) findViewById(R.id.rela_item_seven);
		
		btn_mesg_ivback.setOnClickListener(this);
		rela_item_one.setOnClickListener(this);
		rela_item_two.setOnClickListener(this);
		rela_item_three.setOnClickListener(this);
		rela_item_four.setOnClickListener(this);
		rela_item_five.setOnClickListener(this);
		rela_item_six.setOnClickListener(this);
		rela_item_seven.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The cases are not in row order, since rows four and five appear swapped; this has no
		// effect because every case ends in break.
		switch (v.getId()) {
		case R.id.btn_mesg_ivback:
			finish();
			break;
		case R.id.rela_item_one:
			Intent aboutIntent = new Intent(this, InfoaboutActivity.class);
			startActivity(aboutIntent);
			
			break;
		case R.id.rela_item_two:
			Intent productIntent = new Intent(this, BrowserActivity.class);
			Bundle productExtras = new Bundle();
			productExtras.putString("URL", "file:///android_asset/productsm.html");
			productExtras.putString("title", "产品说明");
			productIntent.putExtras(productExtras);
			startActivity(productIntent);
			break;
		case R.id.rela_item_three:
			Intent productNewsIntent = new Intent(this, BrowserActivity.class);
			Bundle productNewsExtras = new Bundle();
			productNewsExtras.putString("URL", "file:///android_asset/productdhotmachine.html");
			productNewsExtras.putString("title", "产品动态");
			productNewsIntent.putExtras(productNewsExtras);
			startActivity(productNewsIntent);
			break;
		case R.id.rela_item_five:
			// Unlike the other rows, this one leaves the app: the system picks a browser for the
			// ACTION_VIEW intent, and startActivity throws ActivityNotFoundException if no app can
			// handle it.
			Intent webNewsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.heater-vendor.example/news/news.php?lang=cn&class3=290"));
		startActivity(webNewsIntent);
			
			break;
		case R.id.rela_item_four:
			Intent shopIntent = new Intent(this, BrowserActivity.class);
			Bundle shopExtras = new Bundle();
			shopExtras.putString("URL", "file:///android_asset/gemeiqinetshopstore2.html");
			shopExtras.putString("title", "官方网购商城");
			shopIntent.putExtras(shopExtras);
			startActivity(shopIntent);
			break;
		case R.id.rela_item_six:
			Intent safetyIntent = new Intent(this, BrowserActivity.class);
			Bundle safetyExtras = new Bundle();
			safetyExtras.putString("URL", "file:///android_asset/safecommon.html");
			safetyExtras.putString("title", "安全小常识");
			safetyIntent.putExtras(safetyExtras);
			startActivity(safetyIntent);
			break;
		case R.id.rela_item_seven:
			Intent careIntent = new Intent(this, BrowserActivity.class);
			Bundle careExtras = new Bundle();
			careExtras.putString("URL", "file:///android_asset/procommon.html");
			careExtras.putString("title", "保养小常识");
			careIntent.putExtras(careExtras);
			startActivity(careIntent);
			break;
		// Only the views wired in onCreate send clicks here, so this case does nothing in
		// practice.
		default:
			break;
		}
		
	}
	
}
