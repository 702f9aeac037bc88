/*
 * Lists every product defined in the parallel arrays of Configs and lets the user either pick one
 * or add a new device. initData turns each array index into a Product and hands the list to
 * ProductAdapter. Tapping a row copies that product's keys, app id and icon into the static fields
 * of DeviceConfig and then opens MachineActivity. The add-machine button opens LinkActivity1
 * instead.
 */
package com.fenterio.gemeiqireshiqi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenterio.gemeiqireshiqi.adapter.ProductAdapter;
import com.fenterio.gemeiqireshiqi.config.Configs;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.entity.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择机型 所有wifi列表
 */
public class AllwifiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout Rela_allwifi_top;

    private ListView mlist;
    /**
     * Rows are added in array order and shown in that order, so a clicked position is also the
     * index into this list.
     */
    private List<Product> list = new ArrayList<Product>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allwifi);
        Rela_allwifi_top = (RelativeLayout) findViewById(R.id.Rela_allwifi_top);
        mlist = (ListView) findViewById(R.id.lv_product);
        mlist.setOnItemClickListener(this);
        // Drawable alpha runs from 0 to 255, so 100 leaves the top bar background about 40%
        // opaque.
        Rela_allwifi_top.getBackground().setAlpha(100);
        Button btn_addmachine = (Button) findViewById(R.id.btn_addmachine);
        btn_addmachine.setOnClickListener(new View.OnClickListener() {
            // 跳转到智能连接
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AllwifiActivity.this, LinkActivity1.class);
                startActivity(intent);
            }
        });
        initData();
    }

    private void initData() {
        // KEYLIST sets the count, and the same index i is read from APPIDLIST, SKEYLIST, NAMELIST
        // and ICOLIST. Each of those arrays must be at least as long as KEYLIST, or the loop
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < Configs.KEYLIST.length; i++) {
            Product product = new Product();
            product.setAppid(Configs.APPIDLIST[i]);
            product.setPkey(Configs.KEYLIST[i]);
            product.setSkey(Configs.SKEYLIST[i]);
            product.setName(Configs.NAMELIST[i]);
            product.setIco(Configs.ICOLIST[i]);
            list.add(product);

        }
        ProductAdapter adapter = new ProductAdapter(AllwifiActivity.this, list);
        mlist.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        Product product = list.get(position);
        // These static fields hold the chosen product for the whole process. They are filled
        // before MachineActivity starts, and the product's skey is stored as CURRENT_PRODUCT_ID.
        DeviceConfig.CURRENT_PRODUCT_KEY = product.getPkey();
        DeviceConfig.CURRENT_APP_ID = product.getAppid();
        DeviceConfig.CURRENT_PRODUCT_ID = product.getSkey();
        DeviceConfig.CURRENT_ICO = product.getIco();
        Intent intent = new Intent(this, MachineActivity.class);
        startActivity(intent);
    }

}
