/*
 * Shows the splash screen: it places the logo and a circle from the screen height, turns the
 * circle once, and during the turn fetches the current version name from a server. A non-empty
 * reply that differs from the installed version opens an update dialog; otherwise newversion is
 * stored as false. When the turn ends and no dialog exists, the app moves to StartActivity. With a
 * dialog, cancelling records newversion as true and continues, and updating opens a store page.
 */
package com.fenterio.gemeiqireshiqi;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterio.gemeiqireshiqi.activity.StartActivity;
import com.fenterio.gemeiqireshiqi.utils.DensityUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 开屏页
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays null unless the update dialog was created; onAnimationEnd uses this to decide whether
	 * to leave the splash.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		final ImageView iv_movecicle=(ImageView) findViewById(R.id.iv_movecicle);
		opreationpopview(iv_movecicle);
		iv_movecicle.startAnimation(initAnima());
	}
	//动态调整移动园的位置
	private void opreationpopview(ImageView iv) {
		ImageView ivLogo=(ImageView) findViewById(R.id.iv_mainlogo);
		double logoCentreFraction=0.4687730695408238;
		int sbar=0;
		try {
			
            // Reads the status bar height by reflection on an internal resource class; any failure
            // leaves sbar at zero, so the full screen height is used.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            java.lang.reflect.Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
    		sbar= getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
		double screenh=DensityUtils.getScreenH(this)-sbar;
		int halfLogoHeight=DensityUtils.dip2px(this,200)/2;
	
		// Example: a 1920 pixel screen with a 75 pixel status bar gives screenh 1845, and 1845
		// times logoCentreFraction truncates to 864. If dip2px gives 600 for 200, logoTop is 864
		// minus 300 minus 3, which is 561.
		int logoTop=(int) (screenh*logoCentreFraction)-halfLogoHeight-3;
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=logoTop;
		ivLogo.setLayoutParams(params);
		RelativeLayout.LayoutParams parami=(RelativeLayout.LayoutParams) iv.getLayoutParams();
		parami.addRule(RelativeLayout.CENTER_HORIZONTAL);
		int joint = DensityUtils.dip2px(this, 64);
		// The circle sits 64 dp above the logo, which is 369 pixels in that example if 64 dp is
		// 192 pixels.
		parami.topMargin=logoTop-joint;
		iv.setLayoutParams(parami);
	}

	//初始化动画
	private AnimationSet initAnima() {
		 AnimationSet anim = new AnimationSet(true);
         // Turns 356 degrees over 1400 ms around the horizontal centre, three quarters down the
         // view; fillAfter keeps the last frame after it stops.
         RotateAnimation ra=new RotateAnimation(0f, 356f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.75f);
         ra.setFillAfter(true);
         ra.setDuration(1400);
         ra.setFillBefore(true);
         anim.addAnimation(ra);
         anim.setInterpolator(new LinearInterpolator());
         ra.setAnimationListener(new Animation.AnimationListener() {
        
			@Override
			public void onAnimationStart(Animation animation) {
				new AsyncTask<String, String, String>() {
					 @Override
					       protected String doInBackground(String... params) {
				            String line;
				            StringBuilder sbder = new StringBuilder();
				            InputStreamReader isr=null;
				            HttpURLConnection urlConnection = null;
				            try {
				            	URL url = new URL(params[0]);
				                urlConnection = (HttpURLConnection) url.openConnection();
				                urlConnection.setRequestMethod("GET");
				                isr = new InputStreamReader(urlConnection.getInputStream());
				                // 缓冲
				                BufferedReader buf = new BufferedReader(isr);
				                // 使用循环来读取获得的数据
				                while (((line = buf.readLine()) != null)) {
				                    sbder.append(line);
				                }
				                buf.close();
				                // 接收完毕后关闭连接
				                urlConnection.disconnect();
				            } catch (MalformedURLException e) {
				                e.printStackTrace();
				            } catch (IOException e) {
				                e.printStackTrace();
				            }finally{
				            	if(urlConnection!=null)
				            		urlConnection.disconnect();
				            	try {
									if(isr!=null)
				            		isr.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
				            }
				            return sbder.toString();// 拿到服务器上的数据
				        }
					@Override
					protected void onPostExecute(String result) {
						SharedPreferences sp=getSharedPreferences("geimeiqi", MODE_PRIVATE);
							try {
								PackageManager packageManager = WelcomeActivity.this.getPackageManager();
			                    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			                    String version = packInfo.versionName;
								Log.e("version",result+"===================");
								// Any non-empty reply that differs from versionName counts as a
								// new version, whether newer or older; an empty reply counts as
								// current. A reply after the splash has moved on shows no dialog.
								if(!result.equals(version)&&!"".equals(result)){
									if(!isFinishing())
										showdialog();
								}else{
									sp.edit().putBoolean("newversion", false).commit();
								}
							} catch (PackageManager.NameNotFoundException e) {
								
								e.printStackTrace();
							}
					}
				}.execute("http://updates.example:551/app.txt");
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Leaves the splash only if no update dialog has been created; otherwise the
				// dialog buttons decide.
				if(dialog==null)
					trunto();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
		});	
		return anim;
	}

	private void trunto(){
		Intent intent=new Intent(WelcomeActivity.this,StartActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}
	
	private void showdialog(){
		dialog = new Dialog(this, R.style.Dialog);
	    // Android requires window features to be requested before content is set, so this must
	    // stay ahead of setContentView.
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(
				R.layout.dialog_set_item, null);// 得到加载view
		RadioButton dialog_ensure=(RadioButton) view.findViewById(R.id.dialog_item_ensure);
		RadioButton dialog_cancel=(RadioButton) view.findViewById(R.id.dialog_item_cancel);
		TextView dialog_showinfor=(TextView) view.findViewById(R.id.dialog_showinfor);
		dialog_showinfor.setText("发现新版本，是否更新？");
		dialog.setContentView(view);
    	dialog_ensure.setOnClickListener(this);
    	dialog_cancel.setOnClickListener(this);
		dialog.show();	
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private void cancalDialog() {
		// Assumes showdialog already ran; this is reached only from a button inside that dialog.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_item_cancel:
			cancalDialog();
			// The preferences are private to the app, and commit writes synchronously before the
			// next screen opens.
			SharedPreferences sp=getSharedPreferences("geimeiqi", MODE_PRIVATE);
			sp.edit().putBoolean("newversion", true).commit();
			trunto();
			break;
        case R.id.dialog_item_ensure:
        	// Opens the store page in another app and leaves the splash and dialog in place
        	// without moving on to StartActivity.
        	Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenterio.gemeiqireshiqi"));
        	startActivity(update);
			break;
		default:
			break;
		}	
	}

}
