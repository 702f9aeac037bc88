/*
 * Shows a list of products built from parallel arrays in Configs and routes the user onward from
 * it. The list is filled in onCreate before the adapter is attached. Tapping a row copies that
 * product's keys and icon into static DeviceConfig fields and then opens MachineActivity. The add
 * button opens LinkActivity1 instead.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.adapter.ProductAdapter;
import com.fenterio.gemeiqireshiqi.config.Configs;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.entity.Product;

import java.util.ArrayList;
import java.util.List;

public class AllwifiActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView mlist; // 产品品类列表
	private List<Product> list = new ArrayList<Product>();
	private RelativeLayout Rela_allwifi_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allwifi);
		Rela_allwifi_top =(RelativeLayout) findViewById(R.id.Rela_allwifi_top);
		mlist = (ListView) findViewById(R.id.lv_product);
		mlist.setOnItemClickListener(this);
		// Drawable alpha runs from 0 to 255, so 100 leaves the header background translucent.
		Rela_allwifi_top.getBackground().setAlpha(100);
		Button btn_addmachine = (Button) findViewById(R.id.btn_addmachine);
		btn_addmachine.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AllwifiActivity.this,
                        LinkActivity1.class);
                startActivity(intent);
			}
    		
    	});
		// The list is filled before the adapter is created, so the adapter sees every product
		// without needing a change notification.
		initData();

		ProductAdapter adapter = new ProductAdapter(this, list);
		mlist.setAdapter(adapter);
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		// Each index i across the Configs arrays forms one product. The loop is bounded by
		// KEYLIST, so every other array must be at least that long or indexing throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < Configs.KEYLIST.length; i++) {
            Product p = new Product();
            p.setAppid(Configs.APPIDLIST[i]);
            p.setPkey(Configs.KEYLIST[i]);
            p.setSkey(Configs.SKEYLIST[i]);
            p.setName(Configs.NAMELIST[i]);
            p.setIco(Configs.ICOLIST[i]);
            list.add(p);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight into list, because the adapter was built from this same list
		// in the same order.
		Product product = list.get(position);
        // MachineActivity gets the choice through these static fields, not intent extras, so they
        // must be set before startActivity. Note that the skey goes into CURRENT_PRODUCT_ID.
        DeviceConfig.CURRENT_PRODUCT_KEY = product.getPkey();
        DeviceConfig.CURRENT_PRODUCT_ID = product.getSkey();
        DeviceConfig.CURRENT_ICO = product.getIco();
        Intent intent = new Intent(this, MachineActivity.class);
        startActivity(intent);
	}
}
