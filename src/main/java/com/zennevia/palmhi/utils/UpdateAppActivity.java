/*
 * Shows the progress of an APK download and lets the user cancel it, resume it or install the
 * result. A background Runnable reads the shared Methods.downloadCount and posts messages to a
 * static Handler, which updates the bar and buttons on the UI thread. threadState is shared by the
 * UI thread and that poller, and stops the poller. The Cancel and Continue buttons switch the
 * shared Methods.openDownload flag, and Continue also starts the download service again. MyHandler
 * must run before the poller starts, because the poller sends every message through mHandler.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.service.UpgradeService;

public class UpdateAppActivity extends Activity implements View.OnClickListener {
	/**
	 * Static, so each onCreate replaces it, and the newest screen receives all messages.
	 */
	private static Handler mHandler;
	private RelativeLayout btnInstall, btnContinue, btnCancel;
	private ProgressBar mProgressBar;
	private TextView tvProgressTitle,tvUpdateContent,tvUpdateContent1;
	private LinearLayout mLayoutContent;
	private View back;
	private Message msg;
	/**
	 * Written by the poller thread and read by the handler on the UI thread, so the bar shows the
	 * last value written before the message was handled.
	 */
	private int oldProgress = 0;
	/**
	 * Volatile so the poller sees promptly when the UI thread clears it.
	 */
	private volatile boolean threadState = true;
	private Thread mThread;
	private String strUpdateInfo;
	/**
	 * Assigned at the end of onCreate, after the poller has started. Handler messages are handled
	 * on the UI thread only after onCreate returns, so the label never shows the initial null.
	 */
	private String fileName=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		
		// Needs the intent to carry extras, or getExtras() returns null and this throws; a missing
		// UPDATE_INFO key just gives null.
		strUpdateInfo=this.getIntent().getExtras().getString(CST.UPDATE_INFO);
			
		mLayoutContent=(LinearLayout)findViewById(R.id.llyt_updateContent_appUpdate);
		if(strUpdateInfo!=null){
			mLayoutContent.setVisibility(View.GONE);
		}else{
			mLayoutContent.setVisibility(View.GONE);
		}
		
		MyHandler();
		back = Methods.findHeadRightView(this, R.string.cancel);
		back.setOnClickListener(this);
		btnCancel = (RelativeLayout) findViewById(R.id.btn_appCancel);
		btnCancel.setOnClickListener(this);

		Methods.findHeadTitle(this, R.string.downloadApk);
		btnInstall = (RelativeLayout) findViewById(R.id.btn_appUpdate);
		btnInstall.setOnClickListener(this);
		
		btnContinue= (RelativeLayout) findViewById(R.id.btn_appContinue);
		btnContinue.setOnClickListener(this);
		
		tvProgressTitle= (TextView) findViewById(R.id.tv_appUpdate);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_appUpdate);
		
		
		// A running service, or a first showing, offers Cancel; otherwise the download is taken as
		// stopped and Continue is offered.
		if(Methods.isServiceRunning(getApplicationContext(), UpgradeService.class) || Methods.isFirstShowUpdateAppActivity){
			btnCancel.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.GONE);
		}else{
			btnCancel.setVisibility(View.GONE);
			btnContinue.setVisibility(View.VISIBLE);
		}
	
		mThread = new Thread(new MyProgressCount());
		mThread.start();
		fileName="掌上海南";
	}

	@Override
	protected void onDestroy() {
		// Ends MyProgressCount, which would otherwise poll on after the screen is gone.
		threadState=false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mhead_right_img:
			finish();
			break;
		case R.id.btn_appCancel:
			// Cancel works only up to 95 percent; a press at 96 to 99 does nothing.
			if(Methods.downloadCount<=95){
				// The cancel work runs on its own thread and reports back through doCancel, so the
				// buttons still change on the UI thread.
				new Thread(new MyCancelDownload()).start();
				Methods.isFirstShowUpdateAppActivity=false;
			}
			break;
		case R.id.btn_appContinue:
				Methods.openDownload=true;
				// The download is restarted from the shared Methods.httpUrl with this screen's
				// update text.
				Methods.startAPKdownLoadService(this, Methods.httpUrl, strUpdateInfo,false);
				btnContinue.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_appUpdate:
			Methods.APKopenFile(this, Methods.apkDownFile);
			// Install opens the downloaded file and saves SHOW_3PIC as true in the settings
			// preferences before closing.
			new SharePreferenceUtil(this).setPreferences(
					CST_SharePreferName.NAME_SETTING,
					CST_SharePreferName.SHOW_3PIC, true);
			finish();
			break;
		}
	}
	void MyHandler() {
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);			
				switch (msg.what) {
				case R.id.doGetting:		
					mProgressBar.setProgress(oldProgress);
					// With oldProgress at 42, the label reads the file name followed by
					// "下载进度：42%".
					tvProgressTitle.setText(fileName + "下载进度：" + oldProgress + "%");
					break;
				case R.id.doSuccess:
					// MyProgressCount has already stopped after posting this message.
					threadState=false;
					btnCancel.setVisibility(View.GONE);
					mProgressBar.setProgress(100);
					tvProgressTitle.setText(fileName + "已下载完成，请点击安装按钮!");
					btnInstall.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					break;
				case R.id.doCancel:
					// Only the buttons change; the bar keeps the last progress it showed.
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.VISIBLE);
					break;
				}
			}
		};	
	}
	/**
	 * Progress is reported only when downloadCount is more than 1 ahead of the last value sent.
	 * For example, after 40 the next update is at 42. doSuccess is posted once, and the loop ends
	 * then or when the screen is destroyed.
	 */
	class MyProgressCount implements Runnable {
		public void run() {
			while (threadState) {
				// The first reading is sent at once, even when it is zero or already 100.
				oldProgress = Methods.downloadCount;// 以整数形式返回下载进度
				msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);
				// Stays in this loop until the download reaches 100 or the screen is destroyed.
				while (threadState && Methods.downloadCount < 100) {
					if ((Methods.downloadCount - 1) > oldProgress) {
						oldProgress = Methods.downloadCount;// 以整数形式返回下载进度		
						msg = new Message();
						msg.what = R.id.doGetting;
						mHandler.sendMessage(msg);
					}
				}		
				// A destroyed screen stops here without posting success.
				if (!threadState)
					break;
				msg = new Message();
				msg.what = R.id.doSuccess;
				mHandler.sendMessage(msg);
				threadState=false;
			}
		}
	}
	class MyCancelDownload implements Runnable{
		public void run(){
			// Clears the shared download flag first, then asks the UI thread to show Continue
			// again.
			Methods.openDownload=false;			
			Message msg = new Message();
			msg.what = R.id.doCancel;
			mHandler.sendMessage(msg);
		}
	}
}
