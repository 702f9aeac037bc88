/*
 * Opening step of a link sequence: a screen with a partly transparent top bar, whose next button
 * opens LinkActivity2 and whose back image closes this screen.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.utils.Historys;

public class LinkActivity1 extends Activity implements View.OnClickListener {

    private RelativeLayout Rela_linkfrag1_top;
    private Button btn_linkfrag1_next;
    private ImageView btn_linkfrag1_ivback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link1);
        Rela_linkfrag1_top = (RelativeLayout) this.findViewById(R.id.Rela_linkfrag1_top);
        // Drawable alpha runs from 0 to 255, so 100 makes the bar background about 39% opaque. The
        // layout must give this view a background, or getBackground returns null.
        Rela_linkfrag1_top.getBackground().setAlpha(100);
        btn_linkfrag1_next = (Button) this.findViewById(R.id.btn_linkfrag1_next);
        btn_linkfrag1_ivback = (ImageView) this.findViewById(R.id.btn_linkfrag1_ivback);
        btn_linkfrag1_next.setOnClickListener(this);
        btn_linkfrag1_ivback.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_linkfrag1_next:
                startActivity(new Intent(LinkActivity1.this, LinkActivity2.class));
                // This screen is not finished here, so it stays on the back stack under
                // LinkActivity2 and is handed to Historys.put.
                Historys.put(this);
                break;
            case R.id.btn_linkfrag1_ivback:
                finish();
                break;
            default:
                break;
        }

    }

}
