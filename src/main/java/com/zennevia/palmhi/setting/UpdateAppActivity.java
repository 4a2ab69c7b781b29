/*
 * Shows the progress of an app package download run by UpgradeService and offers cancel, continue
 * and install actions. A background MyProgressCount thread polls the shared counter
 * Methods.downloadCount and posts messages to a Handler bound to the main thread, which alone
 * touches the views. doGetting updates the bar and label, doSuccess swaps in the install button,
 * and doCancel swaps in the continue button. The volatile threadState flag stops the polling
 * thread and is cleared on completion, in the handler and in onDestroy.
 */
package com.zennevia.palmhi.setting;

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
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.service.UpgradeService;

public class UpdateAppActivity extends Activity implements View.OnClickListener {
	private TextView tvProgressTitle,tvUpdateContent,tvUpdateContent1;

	private ProgressBar mProgressBar;

	private View back;

	private RelativeLayout btnContinue, btnInstall,   btnCancel;
	private Message msg;
	private int oldProgress = 0;      //进度
	private volatile boolean threadState = true;
	private static Handler mHandler;
	private String fileName = null;
	private String strUpdateInfo;
	private LinearLayout mLayoutContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		// The update text is optional. When it holds a 'W', the part before the first 'W' goes to
		// the first line and the rest to the second, so "AWB" gives "A" and "B"; without a 'W',
		// both lines keep their layout text.
		strUpdateInfo = getIntent().getExtras().getString(CST.UPDATE_INFO);

		mLayoutContent = (LinearLayout) findViewById(R.id.llyt_updateContent_appUpdate);
		if (null != strUpdateInfo) {
			mLayoutContent.setVisibility(View.VISIBLE);
			tvUpdateContent = (TextView) findViewById(R.id.tv_content_appUpdate);
			tvUpdateContent1 = (TextView) findViewById(R.id.tv_content1_appUpdate);
			if(strUpdateInfo.contains("W")){
				tvUpdateContent.setText(strUpdateInfo.substring(0, strUpdateInfo.indexOf('W')));
				tvUpdateContent1.setText(strUpdateInfo.substring(strUpdateInfo.indexOf('W')+1));
			}
		}else{
			mLayoutContent.setVisibility(View.GONE);
		}

		// The handler must exist before the polling thread starts below, since that thread posts
		// to mHandler on its first pass.
		MyHandler();
		back = Methods.findHeadRightView(this, R.string.cancel);
		back.setOnClickListener(this);

		btnCancel = (RelativeLayout) findViewById(R.id.btn_appCancel);
		btnCancel.setOnClickListener(this);
		Methods.findHeadTitle(this, R.string.downloadApk);

		btnInstall = (RelativeLayout) findViewById(R.id.btn_appUpdate);
		btnInstall.setOnClickListener(this);

		btnContinue = (RelativeLayout) findViewById(R.id.btn_appContinue);
		btnContinue.setOnClickListener(this);

		tvProgressTitle = (TextView) findViewById(R.id.tv_appUpdate);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_appUpdate);
		//当前无下载任务且不是首次显示时，显示继续按钮，否则显示取消按钮
		if (!Methods.isServiceRunning(this.getApplicationContext(), UpgradeService.class)) {
			if (Methods.isFirstShowUpdateAppActivity) {
				btnCancel.setVisibility(View.VISIBLE);
				btnContinue.setVisibility(View.GONE);
			} else {
				btnCancel.setVisibility(View.GONE);
				btnContinue.setVisibility(View.VISIBLE);
			}
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.GONE);
		}
		mThread = new Thread(new MyProgressCount());
		mThread.start();
		// Set after the thread starts but still in time for the handler, whose messages are
		// processed on the main thread only after onCreate returns.
		fileName = Methods.apkDownFile.getName();
	}

	@Override
	protected void onDestroy() {
		// Ends MyProgressCount, which would otherwise poll on after the screen is gone.
		threadState = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closing only ends the polling through onDestroy; openDownload is left as it is, so the
		// download itself is not stopped here.
		case R.id.mhead_right_img:
			finish();
			break;
		case R.id.btn_appCancel: //取消
			// Above 95 percent, cancel is ignored and the download runs to completion.
			if (Methods.downloadCount <= 95){
				new Thread(new MyCancelDownload()).start();
				Methods.isFirstShowUpdateAppActivity = false;
			}
			break;
		case R.id.btn_appContinue://继续
			// Re-enables downloading and starts the service again with the stored URL and update
			// text, then swaps the buttons back to cancel.
			Methods.openDownload = true;
			Methods.startAPKdownLoadService(this, Methods.httpUrl,strUpdateInfo, false);
			btnContinue.setVisibility(View.GONE);
			btnCancel.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_appUpdate:
			Methods.APKopenFile(this, Methods.apkDownFile);
			// Records a flag in the settings file after handing the package to the installer, then
			// leaves this screen.
			new SharePreferenceUtil(this).setPreferences(CST_SharePreferName.NAME_SETTING,
					CST_SharePreferName.SHOW_3PIC, true);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * handler
	 */
	void MyHandler() {
		// Built with the no-argument constructor on the main thread, so messages from the polling
		// thread are handled there and can update views.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case R.id.doGetting:
					mProgressBar.setProgress(oldProgress);
					tvProgressTitle.setText(fileName+"下载进度：" + oldProgress + "%");
					break;

				case R.id.doSuccess:
					// MyProgressCount has already stopped after posting this message.
					threadState = false;
					btnCancel.setVisibility(View.GONE);
					mProgressBar.setProgress(100);
					tvProgressTitle.setText(fileName + "已下载完成，请点击安装按钮!");
					btnInstall.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.GONE);
					break;

				case R.id.doCancel:
					btnCancel.setVisibility(View.GONE);
					btnContinue.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		};
	}

	Thread mThread;

	/**
	 * 用于检测进度消息提示
	 */
	class MyProgressCount implements Runnable {

		@Override
		public void run() {
			while (threadState) {
				// The current count is posted once at the start, so the bar shows progress made
				// before this screen opened.
				oldProgress = Methods.downloadCount;
				msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);
				while (threadState && Methods.downloadCount < 100) {
					// Posts only when the count has grown by at least two since the last post;
					// with oldProgress 40, a count of 41 sends nothing, while 42 sends an update
					// and becomes the new base. The loop spins without sleeping until the count
					// reaches 100 or the flag is cleared.
					if (Methods.downloadCount - 1 > oldProgress) {
						oldProgress = Methods.downloadCount;

						msg = new Message();
						msg.what = R.id.doGetting;
						mHandler.sendMessage(msg);
					}
				}
				// A cleared flag means the screen closed or polling was stopped, so no success
				// message is sent.
				if (!threadState)
					break;
				msg = new Message();
				msg.what = R.id.doSuccess;
				mHandler.sendMessage(msg);
				// Clearing the flag ends the outer loop, so its body runs at most once per thread.
				threadState = false;
			}
		}
	}

	class MyCancelDownload implements Runnable {

		@Override
		public void run() {
			// Clearing openDownload is how cancel reaches the download; the message then swaps in
			// the continue button on the main thread.
			Methods.openDownload = false;
			Message msg = new Message();
			msg.what = R.id.doCancel;
			mHandler.sendMessage(msg);
		}
	}
}
