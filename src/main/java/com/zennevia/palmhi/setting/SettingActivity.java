/*
 * Shows the app's settings screen: night mode, scan sound and a no-image mode for 2G/3G networks,
 * a font size choice, and a cache clean-up action, all stored in the private settings preferences
 * file. onCreate must run findView first, since it opens the preferences and the shared editor
 * that setText reads and the handlers write through. Tapping a checkbox saves through
 * onCheckedChanged, while tapping its row goes through a switch method that flips the box and
 * saves. Font size is stored as the string "-1", "0" or "1" and shown through exchangeSize, and
 * the clean dialog wipes several preference files and resets this screen to its defaults.
 */
package com.zennevia.palmhi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

/**
 * 类描述：系统设置模块
 */
public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private SharedPreferences sp = null;
	private SharedPreferences.Editor editor = null;
	private View mBtnBack;
	private TextView tv_title_clean, tv_content_clean, tv_title_night,tv_content_night, tv_title_sound, tv_content_sound,
					 tv_title_nopic, tv_content_nopic, tv_title_front,tv_content_front;
	private CheckBox chk_night, chk_sound, chk_nopic;
	private RelativeLayout layout_clean_setting, layout_night_setting, layout_sound_setting,layout_nopic_setting, layout_front_setting;
	private Button btnFront;
	private Dialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findView();
		// Boxes are restored here before setListener attaches listeners, so restoring the saved
		// values does not trigger onCheckedChanged writes.
		setText();
		setListener();
	}

	void findView() {
		new ButtomMenu().findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);	
		
		tv_title_clean = (TextView) findViewById(R.id.tv_title_clean_setting);
		tv_content_clean = (TextView) findViewById(R.id.tv_content_clean_setting);
		tv_title_night = (TextView) findViewById(R.id.tv_title_night_setting);
		tv_content_night = (TextView) findViewById(R.id.tv_content_night_setting);
		chk_night = (CheckBox) findViewById(R.id.chk_night_setting);
		tv_title_sound = (TextView) findViewById(R.id.tv_title_sound_setting);
		tv_content_sound = (TextView) findViewById(R.id.tv_content_sound_setting);
		chk_sound = (CheckBox) findViewById(R.id.chk_sound_setting);
		tv_title_nopic = (TextView) findViewById(R.id.tv_title_nopic_setting);
		tv_content_nopic = (TextView) findViewById(R.id.tv_content_nopic_setting);
		chk_nopic = (CheckBox) findViewById(R.id.chk_nopic_setting);
		tv_title_front = (TextView) findViewById(R.id.tv_title_front_setting);
		tv_content_front = (TextView) findViewById(R.id.tv_content_front_setting);
		btnFront = (Button) findViewById(R.id.btn_front_setting);
		
		layout_clean_setting = (RelativeLayout) findViewById(R.id.layout_clean_setting);
		layout_night_setting = (RelativeLayout) findViewById(R.id.layout_nigbht_setting);
		layout_sound_setting = (RelativeLayout) findViewById(R.id.layout_sound_setting);
		layout_nopic_setting = (RelativeLayout) findViewById(R.id.layout_nopic_setting);
		layout_front_setting = (RelativeLayout) findViewById(R.id.layout_front_setting);
		
		// One editor is kept for the whole screen, and every change below is written with a
		// synchronous commit as soon as it is made.
		sp = getSharedPreferences(CST_SharePreferName.NAME_SETTING, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	void setText() {
		tv_title_clean.setText("清理缓存");
		tv_title_night.setText("夜间模式");
		tv_title_sound.setText("扫描声音开关");
		tv_title_nopic.setText("2G/3G网络无图模式");
		tv_title_front.setText("字体大小");
		
		// A missing font size counts as "0", which exchangeSize shows as 中.
		String size = sp.getString(CST_SharePreferName.FRONT_SIZE,"0");    //默认字体为正常
		chk_night.setChecked(sp.getBoolean(CST_SharePreferName.NIGHT_STYLE, false));
		chk_nopic.setChecked(sp.getBoolean(CST_SharePreferName.NOPIC, false));
		// Scan sound defaults to on and the other two switches to off; the clean dialog restores
		// these same defaults.
		chk_sound.setChecked(sp.getBoolean(CST_SharePreferName.SCAN_SOUND, true));
		
		btnFront.setText(exchangeSize(size));
	}

	void setListener() {
		chk_night.setOnCheckedChangeListener(this);
		chk_sound.setOnCheckedChangeListener(this);
		chk_nopic.setOnCheckedChangeListener(this);
		
		layout_clean_setting.setOnClickListener(this);
		layout_night_setting.setOnClickListener(this);
		layout_nopic_setting.setOnClickListener(this);
		layout_sound_setting.setOnClickListener(this);
		layout_front_setting.setOnClickListener(this);
		btnFront.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the three checkboxes are registered here, keyed by their view ids; any other id is
		// ignored.
		switch (buttonView.getId()) {
		case R.id.chk_night_setting:
			editor.putBoolean(CST_SharePreferName.NIGHT_STYLE, isChecked)
					.commit();
			break;
		case R.id.chk_nopic_setting:
			editor.putBoolean(CST_SharePreferName.NOPIC, isChecked).commit();
			break;
		case R.id.chk_sound_setting:
			editor.putBoolean(CST_SharePreferName.SCAN_SOUND, isChecked).commit();
			break;
		default:
			break;
		}
	} 

	/**
	 * Used when the night row is tapped rather than the box itself. setChecked notifies
	 * onCheckedChanged, which also commits the new value, so the stored key matches the box either
	 * way.
	 */
	void switchNightState() {
		if (chk_night.isChecked()) {
			chk_night.setChecked(false);
		} else {
			chk_night.setChecked(true);
		}
		editor.putBoolean(CST_SharePreferName.NIGHT_STYLE, chk_night.isChecked()).commit();
	}

	/**
	 * Same toggle-and-store pattern as the night row, for the no-image key.
	 */
	void switchNoPicState() {
		if (chk_nopic.isChecked()) {
			chk_nopic.setChecked(false);
		} else {
			chk_nopic.setChecked(true);
		}
		editor.putBoolean(CST_SharePreferName.NOPIC, chk_nopic.isChecked()).commit();
	}
	
	/**
	 * Same toggle-and-store pattern, for the scan sound key, whose default is on.
	 */
	void switchSoundState() {
		if (chk_sound.isChecked()) {
			chk_sound.setChecked(false);
		} else {
			chk_sound.setChecked(true);
		}
		editor.putBoolean(CST_SharePreferName.SCAN_SOUND, chk_sound.isChecked()).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nigbht_setting:
			switchNightState();
			break;
		case R.id.layout_nopic_setting:
			switchNoPicState();
			break;
		case R.id.layout_sound_setting:
			switchSoundState();
			break;
		// The font row and its button both open the same size picker.
		case R.id.layout_front_setting:
		case R.id.btn_front_setting:
			dialogFrontSize();
			break;
		case R.id.layout_clean_setting:
			showCleanDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming clears the product, location, scan history and user preference files, resets the
	 * launch counter to 0, and puts the three switches and the font size back to their defaults.
	 * Cancelling only closes the dialog.
	 */
	void showCleanDialog() {
		final ModelDialog dialog = new ModelDialog(this,R.layout.dialog_clean, R.style.Theme_dialog);
		dialog.show();
		Button btn_ok_clean = (Button) dialog.findViewById(R.id.btn_ok_clean);
		btn_ok_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getSharedPreferences(CST_SharePreferName.NAME_PRODUCT, Context.MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences(CST_SharePreferName.NAME_LOCATION, Context.MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences(CST_SharePreferName.NAME_SCAN_HISTORY, Context.MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE).edit().clear().commit();
				getSharedPreferences(CST_SharePreferName.NAME_USERMAIN, Context.MODE_PRIVATE).edit().clear().commit();
				// Removing the key, rather than writing "0", makes setText fall back to its "0"
				// default on the next open.
				editor.remove(CST_SharePreferName.FRONT_SIZE).commit();
				
				// The launch counter lives in the same settings file but is written through
				// SharePreferenceUtil, not this screen's editor.
				new SharePreferenceUtil(SettingActivity.this).setPreferences(CST_SharePreferName.NAME_SETTING,
						CST_SharePreferName.START_TIMES, 0);
				editor.putBoolean(CST_SharePreferName.NIGHT_STYLE, false).commit();
				editor.putBoolean(CST_SharePreferName.NOPIC, false).commit();
				editor.putBoolean(CST_SharePreferName.SCAN_SOUND, true).commit();
				
				// Updating the boxes also fires onCheckedChanged, which rewrites the same defaults
				// just committed above.
				chk_night.setChecked(false);
				chk_sound.setChecked(true);
				chk_nopic.setChecked(false);
				btnFront.setText(exchangeSize("0"));
				// Cleared together with the user info preference files above.
				Methods.mIsLogin = false;
				
				Toast.makeText(SettingActivity.this, "清理完毕", Toast.LENGTH_SHORT)
				.show();
			}
		});
		Button btn_cancel_clean = (Button) dialog.findViewById(R.id.btn_cancel_clean);
		btn_cancel_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void dialogFrontSize(){
		// Each choice stores its code and refreshes the button label; for example, tapping the
		// small button stores "-1" and the button then reads 小.
		final Dialog mDialog = new ModelDialog(this, R.layout.dialog_front_size,R.style.Theme_dialog, true);
		
		Button btn_s = (Button) mDialog.findViewById(R.id.btn_s_dialogFront);
		btn_s.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				editor.putString(CST_SharePreferName.FRONT_SIZE,"-1").commit();    //小
				btnFront.setText(exchangeSize("-1"));
			}
		});
		
		Button btn_m = (Button) mDialog.findViewById(R.id.btn_m_dialogFront);
		btn_m.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				editor.putString(CST_SharePreferName.FRONT_SIZE, "0").commit();    //中
				btnFront.setText(exchangeSize("0"));
			}
		});
		
		Button btn_l = (Button) mDialog.findViewById(R.id.btn_l_dialogFront);
		btn_l.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				editor.putString(CST_SharePreferName.FRONT_SIZE, "1").commit();    //大
				btnFront.setText(exchangeSize("1"));
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * Maps a stored code to a label: "-1" gives 小, "0" gives 中, and anything else, including "1"
	 * or null, gives 大.
	 */
	private String exchangeSize(String size){
		if("-1".equals(size)){
			return "小";
		}else if ("0".equals(size)) {
			return "中";
		}else {
			return "大";
		}
	}

	@Override
	public void onBackPressed() {
		// Closes only this screen; nothing is written on exit, since every change was committed
		// when it was made.
		finish();
	}

}
