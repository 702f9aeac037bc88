/*
 * Lets the user choose a heating temperature and a number of people for a high-volume or
 * instant-heat mode and sends both to the device. onCreate derives MODE, the status keys TEMP and
 * WASHNUM, and which person-button group is visible from DeviceConfig.CURRENT_PRODUCT_KEY and, for
 * the second key, from the "DFF" extra. Stored values in the "deviceValues" extra preload the
 * picker and the person selection. Taps on person buttons update the highlight through selectedid
 * and then set pw. Saving sends the temperature and pw with the mode's command, returns both with
 * a result code that depends on the mode, and finishes. Device callbacks only forward
 * connection-closed and error results to the HandlerUtils handler.
 */
package com.fenterio.gemeiqireshiqi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.fenterio.gemeiqireshiqi.BaseActivity;
import com.fenterio.gemeiqireshiqi.R;
import com.fenterio.gemeiqireshiqi.config.DeviceConfig;
import com.fenterio.gemeiqireshiqi.selfview.NumberPicker;
import com.fenterio.gemeiqireshiqi.utils.HandlerUtils;
import com.fenterio.gemeiqireshiqi.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class QuicktempActivity extends BaseActivity implements View.OnClickListener{
    private ImageView ivback;
    private Button mback;
    private Button msave;
    private NumberPicker numPicker;
    /**
     * kw_btn1 holds two person buttons (llpwl for 1, llpwr for 3) and is shown for every key
     * except the second. kw_btn2 holds three buttons (llpwl2 for 1, llpwc2 for 2, llpwr2 for 3)
     * and is shown only for the second key.
     */
    private RelativeLayout kw_btn1;
    private LinearLayout kw_btn2,llpwl,llpwr,llpwl2,llpwc2,llpwr2;
    private RelativeLayout renamebg;
    private HashMap<String,Object>deviceStatu;
    private TextView tv_kw_show,curname,curintorduce;
    /**
     * Person count passed to send(). It defaults to 1 and is overwritten by the preload and by
     * each person-button tap.
     */
    private int pw=1;
    private String TEMP;
    /**
     * Status key for the stored person count; it is set alongside TEMP in each mode branch.
     */
    private String WASHNUM;
    /**
     * Holds 1 to 4 once set. It stays 0 only when the second key's DFF extra is neither 1 nor 2,
     * and then send() issues no command and sets no result before finishing.
     */
    private int MODE=0;
    /**
     * Same 48-label layout as in the picker range 29 to 76: blank ends, and each value n in
     * between shows "n".
     */
    private String [] displayValues={"","30", "31",
            "32", "33", "34", "35", "36", "37","38","39","40","41","42","43","44","45","46","47","48","49","50","51","52","53","54",
            "55","56","57","58","59","60","61","62","63","64","65","66","67","68","69","70","71","72","73","74","75",""};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicktemp);
        numPicker = (NumberPicker)findViewById(R.id.numPicker);
        kw_btn1= (RelativeLayout)findViewById(R.id.Rela_kw_btn1);
        renamebg=(RelativeLayout)findViewById(R.id.renamebg);
        kw_btn2=(LinearLayout) findViewById(R.id.ll_kw_btn2);
        llpwl= (LinearLayout)findViewById(R.id.llpl);
        llpwr= (LinearLayout)findViewById(R.id.llpr);
        llpwl2= (LinearLayout)findViewById(R.id.llp12);
        llpwr2= (LinearLayout)findViewById(R.id.llpr2);
        llpwc2= (LinearLayout)findViewById(R.id.llpc2);
        tv_kw_show= (TextView)findViewById(R.id.tv_kw_show);
        curname= (TextView)findViewById(R.id.tv_kwcurrentname);
        curintorduce= (TextView)findViewById(R.id.tv_kwcurrentintorduce);
        ivback= (ImageView)findViewById(R.id.btn_kw_ivback);
        msave= (Button)findViewById(R.id.btn_kw_save);
        mback= (Button)findViewById(R.id.btn_kw_back);
        if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("YOUR_PRODUCT_KEY")){
            MODE=2;
            curname.setText("分浴增容模式：");
            curintorduce.setText("该工作模式适合用户大量用水需求，进行用水人数及加热温度设定，即可达到最多热水输出。");
            TEMP="seperate_wash_temp";
            WASHNUM="seperate_wash_num";
            kw_btn1.setVisibility(View.VISIBLE);
            kw_btn2.setVisibility(View.GONE);
        }else if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("YOUR_K2_PRODUCT_KEY")){
            // Only the second key clears this background.
            renamebg.setBackgroundColor(Color.TRANSPARENT);
            int MODE_TYPE=getIntent().getIntExtra("DFF",-1);
            if(MODE_TYPE==1){
                MODE=4;
                curname.setText("增容模式：");
                curintorduce.setText("该工作模式适合用户大量用水需求，进行用水人数及加热温度设定，即可达到最多热水输出。");
                TEMP="economy_temp";
                WASHNUM="capacity_mode";
            }else if(MODE_TYPE==2){
                MODE=3;
                curname.setText("即热模式：");
                curintorduce.setText("该工作模式为应急一次性即时加热方案，满足用户当前急需用热水的需求，加热完毕后，自动恢复设定前的工作模式。");
                TEMP="hot_temp";
                WASHNUM="hot_people";
            }
            // Both DFF branches, and the case where DFF matches neither, show the three-button
            // group.
            kw_btn1.setVisibility(View.GONE);
            kw_btn2.setVisibility(View.VISIBLE);
        }else {
            MODE=1;
            TEMP="quick_heat_temp";
            WASHNUM="quick_wash_num";
            kw_btn1.setVisibility(View.VISIBLE);
            kw_btn2.setVisibility(View.GONE);
        }

        // Gives 48 values, one for each displayValues entry, so getValue() equals the shown
        // degree.
        numPicker.setMinValue(29);
        numPicker.setMaxValue(76);
        numPicker.setWrapSelectorWheel(false);
        numPicker.setSelectColor(getResources().getColor(R.color.blue));
        numPicker.setUnSelectColor(getResources().getColor(R.color.blue2));
        numPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numPicker.setDisplayedValues(displayValues);
        numPicker.setValue(50);
        numPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // the blank first and last entries cannot be selected
                if (newVal == 29|| newVal == 76) {
                    // Snapping back keeps the selection off the blank padding entries at 29 and
                    // 76.
                    picker.setValue(oldVal);
                }
            }
        });
        ivback.setOnClickListener(this);
        msave.setOnClickListener(this);
        mback.setOnClickListener(this);
        llpwl.setOnClickListener(this);
        llpwr.setOnClickListener(this);
        llpwl2.setOnClickListener(this);
        llpwc2.setOnClickListener(this);
        llpwr2.setOnClickListener(this);
        deviceStatu= new HashMap<String, Object>();
        Bundle b=this.getIntent().getExtras();
        if (b != null) {
            // When extras exist, they must hold this nesting: a list whose first element is a list
            // whose first element is the status map.
            deviceStatu= (HashMap)((List)b.getParcelableArrayList("deviceValues").get(0)).get(0);
            if((deviceStatu.get(TEMP)!=null)){
                int intTemp=StringUtils.toInt(deviceStatu.get(TEMP).toString());
                // Accepts only 30 to 75; any other stored temperature leaves the default 50.
                if((intTemp>29)&&intTemp<76){
                    numPicker.setValue(intTemp);
                }
            }
            // Restores the stored person count. A value of 1 lights both left buttons and keeps pw
            // at its default of 1. A value of 2 lights only the centre button of the three-button
            // group. A value of 3 lights both right buttons. Any other value selects nothing and
            // leaves pw at 1.
            if((deviceStatu.get(WASHNUM)!=null)){
                int washNum=StringUtils.toInt(deviceStatu.get(WASHNUM).toString());
                if((washNum==1)){
                    llpwl.setSelected(true);
                    llpwl2.setSelected(true);
                }else if((washNum==2)){
                    llpwc2.setSelected(true);
                    pw=2;
                }else if((washNum==3)){
                    llpwr.setSelected(true);
                    llpwr2.setSelected(true);
                    pw=3;
                }
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_kw_back:
                finish();
                break;
            case R.id.btn_kw_ivback:
                finish();
                break;
            case R.id.btn_kw_save:
                send();
                break;
            // Buttons in the two groups map to the same counts: llpl and llp12 both give 1, and
            // llpr and llpr2 both give 3.
            case R.id.llpl:
                selectedid(1);
                pw=1;
                break;
            case R.id.llpr:
                selectedid(3);
                pw=3;
                break;
            case R.id.llp12:
                selectedid(1);
                pw=1;
                break;
            case R.id.llpc2:
                selectedid(2);
                pw=2;
                break;
            case R.id.llpr2:
                selectedid(3);
                pw=3;
                break;
        }

    }
    /**
     * MODE 1 sends cQUICK_WASH_NUM with result code 6, MODE 2 sends cSEPERATE_WASH_NUM with 7,
     * MODE 3 sends cHOT_WASH_NUM with 12, and MODE 4 sends cADD_WASH_NUM with 13. For example, 45
     * degrees for 2 people returns val 2 and temp 45.
     */
    private void send(){
        int temp=numPicker.getValue();
        Log.i("temp",temp+"");
        Log.i("val",pw+"");
        // temp is the picker index, which equals the shown degree. pw is the person count.
        if(MODE==1){
            mCenter.cQUICK_WASH_NUM(mGizWifiDevice,temp,pw);
        }else if(MODE==2){
            mCenter.cSEPERATE_WASH_NUM(mGizWifiDevice,temp,pw);
        }else if(MODE==3){
            mCenter.cHOT_WASH_NUM(mGizWifiDevice,temp,pw);
        }else if(MODE==4){
            mCenter.cADD_WASH_NUM(mGizWifiDevice,temp,pw);
        }

        Intent intent=new Intent();
        intent.putExtra("val",pw);
        intent.putExtra("temp",temp);
        if(MODE==1){
            setResult(6,intent);
        }else if(MODE==2){
            setResult(7,intent);
        }else if(MODE==3){
            setResult(12,intent);
        }else if(MODE==4){
            setResult(13,intent);
        }
        finish();
    }
    /**
     * Only non-success results cause action here: a closed connection posts CONNECTION_CLOSED and
     * any other error posts FAIL, as enum ordinals sent to the handler from
     * HandlerUtils.getIntance.
     */
    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
        Log.i("didReceiveData",result+"==="+dataMap+"====");
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            if (dataMap.get("data") != null) {
                // 设备数据在该字段里面
            }
            if (dataMap.get("alters") != null) {
                // 警报数据在该字段里面
            }

            if (dataMap.get("faults") != null) {
                // 故障数据在该字段里面
            }

            if (dataMap.get("binary") != null) {
                // 二进制数据在该字段里面
            }
        }else if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_CLOSED){
            Message message=HandlerUtils.getIntance(this).handler.obtainMessage();
            message.what=HandlerUtils.handkey.CONNECTION_CLOSED.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(message);
        }
        else {
            Message message=HandlerUtils.getIntance(this).handler.obtainMessage();
            message.what=HandlerUtils.handkey.FAIL.ordinal();
            HandlerUtils.getIntance(this).handler.sendMessage(message);
        }
    }
    /**
     * Adds nothing to the base implementation.
     */
    public void showDataUI(ConcurrentHashMap<String, Object> map){
        super.showDataUI(map);
    }

    /**
     * Moves the highlight to the given person count. For the second key, all three buttons are
     * cleared first, and any number other than 1 or 2 lights the right button. For other keys, 1
     * and 3 swap the two buttons and 2 changes nothing.
     */
    private void selectedid(int number){
        if(DeviceConfig.CURRENT_PRODUCT_KEY.equals("YOUR_K2_PRODUCT_KEY")){
            llpwl2.setSelected(false);
            llpwc2.setSelected(false);
            llpwr2.setSelected(false);
            if(number==1){
                llpwl2.setSelected(true);
            }else if(number==2){
                llpwc2.setSelected(true);
            }else {
                llpwr2.setSelected(true);
            }
        }else{
            if(number==1){
                llpwl.setSelected(true);
                llpwr.setSelected(false);
            }else if(number==3){
                llpwr.setSelected(true);
                llpwl.setSelected(false);
            }
        }
    }
}
