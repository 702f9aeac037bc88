/*
 * Shows a menu of help and product pages. Back closes it, one item opens InfoaboutActivity, one
 * sends a web link to an outside app, and the rest open bundled HTML pages in BrowserActivity.
 */
package com.fenterio.gemeiqireshiqi;

import com.fenterio.gemeiqireshiqi.activity.BrowserActivity;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MesgActivity extends Activity implements android.view.View.OnClickListener {
    private ImageView btn_mesg_ivback,btn_mesg_ivx;
   
    /**
     * Seven menu rows, each with its own id handled in onClick.
     */
    private RelativeLayout rela_item_one,rela_item_two,rela_item_three,rela_item_four,rela_item_five,rela_item_six,rela_item_seven;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the rows.
        setContentView(R.layout.activity_mesg);
     
        
        this.btn_mesg_ivback=(ImageView) findViewById(R.id.btn_mesg_ivback);
       
        this.rela_item_one=(RelativeLayout) findViewById(R.id.rela_item_one);
        this.rela_item_two=(RelativeLayout) findViewById(R.id.rela_item_two);
        this.rela_item_three=(RelativeLayout) findViewById(R.id.rela_item_three);
        this.rela_item_four=(RelativeLayout) findViewById(R.id.rela_item_four);
        this.rela_item_five=(RelativeLayout) findViewById(R.id.rela_item_five);
        this.rela_item_six=(RelativeLayout) findViewById(R.id.rela_item_six);
        this.rela_item_seven=(RelativeLayout) findViewById(R.id.rela_item_seven);
       
        // The activity itself handles every click and tells them apart by view id.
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
        // Both are set fresh in each case that opens a screen; back needs neither.
        Intent intent=null;
        Bundle bundle=null;
        // An id outside these cases does nothing.
        switch (v.getId()) {
            case R.id.btn_mesg_ivback:
                // Back only ends this screen and returns to the one below it.
                finish();
                break;
            case R.id.rela_item_one:
                intent=new Intent(MesgActivity.this, InfoaboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_item_two:
                // BrowserActivity receives the page address in the URL extra and its heading in
                // the title extra; these pages are loaded from the app's assets.
                intent=new Intent(MesgActivity.this, BrowserActivity.class);
                bundle=new Bundle();
                bundle.putString("URL", "file:///android_asset/productsm.html");
                bundle.putString("title", "产品说明");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rela_item_three:
                intent=new Intent(MesgActivity.this, BrowserActivity.class);
                bundle=new Bundle();
                bundle.putString("URL", "file:///android_asset/productdhotmachine.html");
                bundle.putString("title", "产品动态");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rela_item_four:
                intent=new Intent(MesgActivity.this, BrowserActivity.class);
                bundle=new Bundle();
                bundle.putString("URL", "file:///android_asset/gemeiqinetshopstore2.html");
                bundle.putString("title", "示例网购商城");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rela_item_five:
                // Unlike the other rows, this hands the link to whichever app the system picks to
                // view it, and passes no title.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.vendor.example/news/news.php?lang=cn&class3=290"));
                startActivity(intent);
                break;
            case R.id.rela_item_six:
                intent=new Intent(MesgActivity.this, BrowserActivity.class);
                bundle=new Bundle();
                bundle.putString("URL", "file:///android_asset/safecommon.html");
                bundle.putString("title", "安全小常识");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rela_item_seven:
                intent=new Intent(MesgActivity.this, BrowserActivity.class);
                bundle=new Bundle();
                bundle.putString("URL", "file:///android_asset/procommon.html");
                bundle.putString("title", "保养小常识");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
           
           
        }
    }

   
}
