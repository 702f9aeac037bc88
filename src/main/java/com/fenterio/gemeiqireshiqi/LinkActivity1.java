/*
 * Opening screen of the Wi-Fi setup flow: its Next button opens LinkActivity2 and its back image
 * closes it.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.utils.Historys;

public class LinkActivity1 extends Activity implements View.OnClickListener {
	private RelativeLayout Rela_linkfrag1_top;
	private Button btn_linkfrag1_next;
	private ImageView btn_linkfrag1_ivback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_link1);
		Rela_linkfrag1_top = (RelativeLayout) findViewById(R.id.Rela_linkfrag1_top);
		// Makes the top bar background about 40% opaque, since 100/255 is roughly 0.39.
		Rela_linkfrag1_top.getBackground().setAlpha(100);// 0~255透明度值
		btn_linkfrag1_next = (Button) findViewById(R.id.btn_linkfrag1_next);
		btn_linkfrag1_ivback = (ImageView) findViewById(R.id.btn_linkfrag1_ivback);
		btn_linkfrag1_next.setOnClickListener(this);
		btn_linkfrag1_ivback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_linkfrag1_ivback:
			finish();
			break;
		case R.id.btn_linkfrag1_next:
			Intent intent = new Intent(this, LinkActivity2.class);
			startActivity(intent);
			// This screen stays open behind the next one; registering it with Historys lets
			// LinkActivity2 close it through Historys.finishALl after a successful setup.
			Historys.put(this);
			break;

		default:
			break;
		}

	}

}
