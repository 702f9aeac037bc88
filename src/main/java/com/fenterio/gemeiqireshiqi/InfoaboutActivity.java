/*
 * Shows an about screen whose two rows open BrowserActivity on a bundled HTML page, each with its
 * own title. The page location and title are passed as the "URL" and "title" string extras. The
 * back icon closes the screen. The class extends Activity, not BaseActivity, so it has no
 * device-data callback.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.activity.BrowserActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class InfoaboutActivity extends Activity implements View.OnClickListener {

    private RelativeLayout Rela_about_top;
    private ImageView btn_about_ivback;
    private RelativeLayout rela_about_one, rela_about_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoabout);
        Rela_about_top = (RelativeLayout) this.findViewById(R.id.Rela_about_top);
        rela_about_one = (RelativeLayout) this.findViewById(R.id.rela_about_one);
        rela_about_two = (RelativeLayout) this.findViewById(R.id.rela_about_two);
        btn_about_ivback = (ImageView) this.findViewById(R.id.btn_about_ivback);
        rela_about_one.setOnClickListener(this);
        rela_about_two.setOnClickListener(this);
        btn_about_ivback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is told apart by its id.
        switch (v.getId()) {
            case R.id.btn_about_ivback:
                finish();
                break;
            case R.id.rela_about_one:
                Intent intent = new Intent(InfoaboutActivity.this, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", "file:///android_asset/companyintroduce.html");
                bundle.putString("title", "公司简介");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rela_about_two:
                // This row has the same shape as the first, with a different asset page and title.
                Intent intent2 = new Intent(InfoaboutActivity.this, BrowserActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("URL", "file:///android_asset/serviceline.html");
                bundle2.putString("title", "服务热线");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
