/*
 * Shows the settings hub, a list of five rows that each lead elsewhere: the settings screen, a
 * version check, a feedback screen, sharing the app, and an about screen. findView looks up the
 * rows, and setOnClickListener routes all of them to onClick, which dispatches on the clicked view
 * id.
 */
package com.zennevia.palmhi.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Validate;

/**
 * <p>类描述：系统设置模块</p>
 */
public class SettingMainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SettingMainActivity";
	private LinearLayout ltSetting;		//系统设置
	private LinearLayout ltVersion;		//版本检查
	private LinearLayout ltSuggestion;	//意见反馈
	private LinearLayout ltShare;		//分享应用
	private LinearLayout ltAbout;		//关于我们
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);
		initActivity();
	}
	
	/**
	 * 初始化视图组件
	 */
	private void initActivity() {
		findView();
		setOnClickListener();
	}
	
	/**
	 * 获得视图组件
	 */
	private void findView() {
		new ButtomMenu().findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);	
		ltSetting = (LinearLayout) findViewById(R.id.lt_settingmain_sysset);
		ltVersion = (LinearLayout) findViewById(R.id.lt_settingmain_vesion);
		ltSuggestion = (LinearLayout) findViewById(R.id.lt_settingmain_suggestion);
		ltShare = (LinearLayout) findViewById(R.id.lt_settingmain_share);
		ltAbout = (LinearLayout) findViewById(R.id.lt_settingmain_about);
	}
	
	/**
	 * 设置点击事件监听
	 */
	private void setOnClickListener() {
		ltSetting.setOnClickListener(this);
		ltVersion.setOnClickListener(this);
		ltSuggestion.setOnClickListener(this);
		ltShare.setOnClickListener(this);
		ltAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lt_settingmain_sysset:	//系统设置
			startActivity(SettingActivity.class);
			break;
		case R.id.lt_settingmain_vesion:	//版本检查
			versionCheck();
			break;
		case R.id.lt_settingmain_suggestion:	//意见反馈
			startActivity(ReportNewsActivity.class);
			break;
		case R.id.lt_settingmain_share:		//分享应用
			shareApp();
			break;
		case R.id.lt_settingmain_about:	//关于我们
			startActivity(AboutUsActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Overloads startActivity with an explicit target class; FLAG_ACTIVITY_CLEAR_TOP means that if
	 * the target is already in the task, the activities above it are closed instead of a second
	 * copy being stacked.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	//	分享应用信息
	private void shareApp(){
		// Sends the app name as subject and the share text as body through the system chooser, so
		// the user picks the receiving app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");   
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.appNameInfo));   
		intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_content));  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		startActivity(Intent.createChooser(intent, "分享"));	
	}
	
	private void versionCheck() {
		// An empty URL is taken to mean there is no newer version, so only a toast is shown;
		// otherwise the update dialog opens with that URL.
		String url = Methods.getApkUrl(this);
		if(!"".equals(url)){
			Methods.checkVersionDialog(this, false, url);
		}else{
			Validate.Toast(this, "恭喜您，已经是最新版本");
		}
	}
	
}
