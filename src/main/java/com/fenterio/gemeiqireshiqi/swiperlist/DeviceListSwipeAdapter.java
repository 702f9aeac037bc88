package com.fenterio.gemeiqireshiqi.swiperlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.entity.Device;

import java.util.List;

/**
 * Rows of the device list for SwipeListView: the left part shows icon, name and state; the
 * right part, rightViewWidth pixels wide, holds the rename and unbind buttons. The list is held
 * by reference, so edits to its Device objects show after notifyDataSetChanged.
 */
public class DeviceListSwipeAdapter extends BaseAdapter {
    private Context mcon;
    private List<Device> list;
    private int mRightWidth;
    // Icon for devices without their own (Device.getImg() == 0)
    private int appIco;
    private onRightItemClickListener mListener;

    /**
     * @param type unused, kept for the callers
     */
    public DeviceListSwipeAdapter(Context mcon, List<Device> list, int rightViewWidth, int type,
                                  int appIco) {
        this.mcon = mcon;
        this.list = list;
        this.mRightWidth = rightViewWidth;
        this.appIco = appIco;
    }

    /**
     * onLeftItemClick: tap on the row; onRightItemClick: rename button; onRightItemClick2: unbind
     * button.
     */
    public interface onRightItemClickListener {
        void onRightItemClick(View v, int position);

        void onRightItemClick2(View v, int position);

        void onLeftItemClick(View v, int position);
    }

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mcon).inflate(R.layout.item_device, parent, false);
        }
        View itemLeft = convertView.findViewById(R.id.item_left);
        View itemRight = convertView.findViewById(R.id.item_right);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
        TextView name = (TextView) convertView.findViewById(R.id.tv_device_name);
        TextView state = (TextView) convertView.findViewById(R.id.tv_device_state);
        View rename = convertView.findViewById(R.id.btn_device_rename);
        View unbind = convertView.findViewById(R.id.btn_device_unbind);

        ViewGroup.LayoutParams lp = itemRight.getLayoutParams();
        lp.width = mRightWidth;
        itemRight.setLayoutParams(lp);

        Device device = list.get(position);
        icon.setImageResource(device.getImg() != 0 ? device.getImg() : appIco);
        name.setText(device.getRemark());
        state.setText(stateText(device));

        itemLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftItemClick(v, position);
                }
            }
        });
        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick2(v, position);
                }
            }
        });
        return convertView;
    }

    // Rows without a status code (root package) fall back to the online and bind flags
    private String stateText(Device device) {
        switch (device.getStatus()) {
            case 2:
                return "在线";
            case 1:
                return "离线";
            case 0:
                return "未绑定";
            default:
                if (!device.isonline()) {
                    return "离线";
                }
                return device.isbind() ? "在线" : "未绑定";
        }
    }
}
