/*
 * Adapts a product list to a list or grid. Each row is inflated from item_product, or reused when
 * the view system passes one back, and then filled with the product's icon and name.
 */
package com.fenterio.gemeiqireshiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.entity.Product;

import java.util.List;

/**
 * Shows the products (icon and name) in list order; clicks are handled by the activity.
 */
public class ProductAdapter extends BaseAdapter {
    private Context mcon;
    private List<Product> list;

    public ProductAdapter(Context mcon, List<Product> list) {
        this.mcon = mcon;
        // The list is kept by reference, not copied, so changes to it appear once the view
        // refreshes.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; inflating with attachToRoot false takes layout params
        // from parent without adding the row to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mcon).inflate(R.layout.item_product, parent, false);
        }
        Product product = list.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_product_name);
        icon.setImageResource(product.getIco());
        name.setText(product.getName());
        return convertView;
    }
}
