/*
 * Binds a list of maps to grid cells inflated from item_model, where each map supplies an icon
 * resource under "img", a label under "tv" and an "on" flag that picks the cell background. Before
 * binding, getView checks DeviceConfig.CURRENT_PRODUCT_KEY and, for chosen positions, hides the
 * label and centres or resizes the icon through the icon's RelativeLayout params. A Viewholder
 * kept in each cell's tag lets recycled cells skip the child lookups. The list is read directly on
 * every call, so its contents at bind time decide what a cell shows.
 */
package com.fenterio.gemeiqireshiqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.utils.DensityUtils;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.LinkedList;
import java.util.Map;

public class Gvadapter extends BaseAdapter {
    /**
     * Used only to build the LayoutInflater and to pass to DensityUtils.dip2px.
     */
    private Context mcon;
    /**
     * Each map must hold an Integer under "img", a String under "tv" and a non-null "on" whose
     * toString gives an int.
     */
    private LinkedList<Map<String, Object>> list;

    public Gvadapter(LinkedList<Map<String, Object>> list, Context mcon) {
        this.list = list;
        this.mcon = mcon;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the entry, if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Viewholder viewholder;
        // A fresh cell is inflated with a null root, so item_model's own root layout_* attributes
        // are not applied; the holder then rides in the tag for reuse.
        if (view == null) {
            view = LayoutInflater.from(mcon).inflate(R.layout.item_model, null, false);
            viewholder = new Viewholder();
            viewholder.iv = (ImageView) view.findViewById(R.id.iv_modelitem);
            viewholder.tv = (TextView) view.findViewById(R.id.tv_modelitem);
            viewholder.re = (RelativeLayout) view.findViewById(R.id.Relabtn_model_item);
            view.setTag(viewholder);
        } else {
            viewholder = (Viewholder) view.getTag();
        }
        // Cells are recycled across positions, so each branch that hides the label or adds the
        // centring rule has a counterpart that shows the label and removes the rule again; a cell
        // that leaves position 4 has its label restored in the else branch.
        if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_LOADGEAR_PLACEHOLDER")){
            // Position 4 shows only a centred icon; every other position shows the label and
            // clears the centring rule.
            if(i==4){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewholder.iv.setLayoutParams(params);
            }else {
                viewholder.tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                viewholder.iv.setLayoutParams(params);
            }
        }else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_WALLHUNG_PLACEHOLDER")){
            // Position 2 gets a centred, label-less icon resized to 50 dp each side, while
            // position 4 is centred at its current size.
            if(i==2){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.width=DensityUtils.dip2px(mcon,50);
                params.height=DensityUtils.dip2px(mcon,50);
                viewholder.iv.setLayoutParams(params);
            }else if(i==4){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewholder.iv.setLayoutParams(params);
            }else {
                viewholder.tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                viewholder.iv.setLayoutParams(params);
            }
        }else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_REJUVENATIONWALL_PLACEHOLDER")){
            // this product keeps the default item layout
        }else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_GASTFAN_PLACEHOLDER")){
            // Positions 4 and 5 only narrow the icon, to 45 and 40 dp, and leave label visibility
            // and centring as the cell already had them.
            if(i==4){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.width=DensityUtils.dip2px(mcon,45);
                viewholder.iv.setLayoutParams(params);
            }else if(i==5){
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.width=DensityUtils.dip2px(mcon,40);
                viewholder.iv.setLayoutParams(params);
            }else {
                viewholder.tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                viewholder.iv.setLayoutParams(params);
            }
        }else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_SMARTWALLHUNG_PLACEHOLDER")){
            // Positions 1 and 3 drop the label and centre the icon, and position 1 is also set to
            // 50 dp square.
            if(i==3){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewholder.iv.setLayoutParams(params);
            }else if(i==1){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.width=DensityUtils.dip2px(mcon,50);
                params.height=DensityUtils.dip2px(mcon,50);
                viewholder.iv.setLayoutParams(params);
            }else {
                viewholder.tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                viewholder.iv.setLayoutParams(params);
            }
        } else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("PRODUCT_KEY_ULTIMATE_ENERGY_PLACEHOLDER")){
            // Positions 1 and 3 drop the label and centre the icon, and position 1 is also sized
            // to 40 dp square.
            if(i==1){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.width=DensityUtils.dip2px(mcon,40);
                params.height=DensityUtils.dip2px(mcon,40);
                viewholder.iv.setLayoutParams(params);
            }else if(i==3){
                viewholder.tv.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                viewholder.iv.setLayoutParams(params);
            }else {
                viewholder.tv.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.iv.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                viewholder.iv.setLayoutParams(params);
            }
        }
        // The cast unboxes the Integer, so a missing "img" key throws NullPointerException here.
        viewholder.iv.setImageResource((Integer) list.get(i).get("img"));
        viewholder.tv.setText((String) list.get(i).get("tv"));
        // "on" goes through toString and StringUtils.toInt, and only a result of 1 chooses
        // selector_modelbtnon; "1" gives the on background, while "0" or any other number gives
        // selector_modelbtn.
        if (StringUtils.toInt(list.get(i).get("on").toString()) == 1) {
            viewholder.re.setBackgroundResource(R.drawable.selector_modelbtnon);
        } else {
            viewholder.re.setBackgroundResource(R.drawable.selector_modelbtn);
        }
        return view;
    }

    /**
     * Caches the icon, label and background container of one cell so that getView finds them once
     * per inflated cell.
     */
    class Viewholder {
        ImageView iv;
        TextView tv;
        RelativeLayout re;
    }
}
