/*
 * Shows whether the current user's QQ and Weibo accounts are bound and lets the user bind or
 * unbind each one. onCreate wires the views, builds mHandler, starts a background fetch of the
 * binding state, and then starts a bind straight away if the intent carries TYPE and CONTENT
 * extras. Worker threads store the parsed reply in the shared bAccount field and post doGetting,
 * doSuccess, doFail or doFailNet to mHandler. On the UI thread, mHandler opens or closes the
 * progress dialog and sets each row's icon and labels. Each row's right-hand label text decides
 * whether a tap binds or unbinds, and a successful unbind runs the refresh again.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.BindAccount;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.auth.Tencent_AuthReceiver;
import com.zennevia.palmhi.utils.auth.Weibo_Listener_AuthGet;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.tencent.tauth.TencentOpenAPI2;
import com.weibo.sdk.android.Weibo;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends Activity implements View.OnClickListener {

	/** 获取绑定账号所用信息 **/
	private Handler mHandler;
	/** 视图控件 **/
	private RelativeLayout abLayout;
	private View mbtnBack;
	private ImageView imgQQ, imgWeibo;
	private TextView tvLeftTitleQQ, tvLeftTitleWeibo, tvRightTitleQQ,
			tvRightTitleWeibo;
	/** QQ授权登录所用的广播接收器 **/
	private Tencent_AuthReceiver receiver = null;
	/** 微博授权所用的类 **/
	private Weibo mWeibo;
	/** 存放绑定类 **/
	private BindAccount bAccount = null;
	/** 要解绑的账号类型 1QQ 2微博 **/
	private int unbindType = 0;
	/** 跳到绑定账号时，接收邀请分享所用 **/
	private String strType = null, strContent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		findView();
		setOnClick();
		// The handler must exist before Refresh, because the fetch thread posts to mHandler
		// straight away; getBundle runs last, after the views and listeners are ready.
		MyHandler();
		Refresh();
		getBundle();
	}

	/**
	 * 接口：刷新已经已经绑定的帐号
	 */
	public void Refresh() {
		// Each call starts a fresh thread. This is also called from MyUnBindThread after a
		// successful unbind, so that refresh starts from a worker thread.
		new Thread(new MyThread()).start();
	}

	/**
	 * 接口：获取传过来的bundle
	 */
	void getBundle() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			strType = mBundle.getString("TYPE");// 获取类型 2微博 1QQ
			strContent = mBundle.getString("CONTENT");
			// TYPE "1" starts QQ binding and any other value starts Weibo binding; CONTENT is
			// later handed to the auth callback only when the type matches.
			if (strType.equals("1"))
				clickbindtoqq();// 直接点击绑QQ
			else
				clickbindtoweibo();// 直接点击绑Weibo
		}
	}

	/**
	 * 接口：寻找所有控件
	 */
	void findView() {
		Methods.findHeadTitle(this, R.string.bindSet);
		mbtnBack = Methods.findHeadLeftView(this, 0);
		imgQQ = (ImageView) findViewById(R.id.icon_qq_bind_account);
		imgWeibo = (ImageView) findViewById(R.id.icon_weibo_bind_account);
		tvLeftTitleQQ = (TextView) findViewById(R.id.leftTitle_qq_bind_account);
		tvLeftTitleWeibo = (TextView) findViewById(R.id.leftTitle_weibo_bind_account);
		tvRightTitleQQ = (TextView) findViewById(R.id.rightTitle_qq_bind_account);
		tvRightTitleWeibo = (TextView) findViewById(R.id.rightTitle_weibo_bind_account);
	}

	/**
	 * 接口：所有控件添加监听
	 */
	void setOnClick() {
		mbtnBack.setOnClickListener(this);
		tvRightTitleQQ.setOnClickListener(this);
		tvRightTitleWeibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightTitle_qq_bind_account://绑定或解绑QQ
			// The label reads tobind only when the handler last saw this account as not bound, so
			// the same view acts as both the bind button and the unbind button.
			if (tvRightTitleQQ.getText()
					.equals(getResources().getString(R.string.tobind)))
				clickbindtoqq();
			else {
				// unbindType is a field, not a parameter; MyUnBindThread reads it and sends it as
				// NTYPE (1 for QQ, 2 for Weibo).
				unbindType = 1;
				new Thread(new MyUnBindThread()).start();
			}
			break;

		case R.id.rightTitle_weibo_bind_account://绑定或解绑微博
			if (tvRightTitleWeibo.getText()
					.equals(getResources().getString(R.string.tobind)))
				clickbindtoweibo();
			else {
				unbindType = 2;
				new Thread(new MyUnBindThread()).start();
			}
			break;
		case R.id.mhead_left_img://后退
			backActivity();
			break;
		}
	}

	/**
	 * 接口：点击绑定QQ接口
	 **/
	void clickbindtoqq() {
		// QQ login reports back through a broadcast, so the receiver is registered before login
		// starts.
		registerIntentReceivers();
		// 调用QQ授权登陆的方法
		TencentOpenAPI2.logIn(getApplicationContext(), CST_Auth.Tencent_OpenId,
				CST_Auth.Tencent_Scope, CST_Auth.Tencent_AppId, "_self",
				CST_Auth.Tencent_CALLBACK, null, null);
	}

	/**
	 * 接口：点击绑定微博接口
	 **/
	void clickbindtoweibo() {
		mWeibo = Weibo.getInstance(CST_Auth.Weibo_Consumer_Key,
				CST_Auth.Weibo_Redirect_Url);
		// The listener gets the invite text only when this screen was opened with TYPE "2", and
		// null otherwise.
		mWeibo.authorize(this, new Weibo_Listener_AuthGet(this,
				R.id.login_bind_extra, "2".equals(strType) ? strContent : null));
	}

	/**
	 * 接口：新建一个Handler用来处理消息
	 */
	void MyHandler() {
		// Created on the main thread in onCreate, so handleMessage runs on the UI thread; the
		// worker threads send messages and never touch views themselves.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(BindAccountActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();

					// bAccount was assigned by the worker before it sent doSuccess. A cqq of "1"
					// means bound, and any other value shows the offline icon and the tobind
					// label.
					if (bAccount.getCqq().equals("1")) {
						imgQQ.setBackgroundResource(R.drawable.qq);
						tvLeftTitleQQ.setText(getResources().getString(
								R.string.bound));
						tvRightTitleQQ.setText(getResources().getString(
								R.string.unbind));
					} else {
						imgQQ.setBackgroundResource(R.drawable.qq_offline);
						tvLeftTitleQQ.setText(getResources().getString(
								R.string.nobind));
						tvRightTitleQQ.setText(getResources().getString(
								R.string.tobind));
					}

					if (bAccount.getCweibo().equals("1")) {
						imgWeibo.setBackgroundResource(R.drawable.weibo);
						tvLeftTitleWeibo.setText(getResources().getString(
								R.string.bound));
						tvRightTitleWeibo.setText(getResources().getString(
								R.string.unbind));
					} else {
						imgWeibo.setBackgroundResource(R.drawable.weibo_offline);
						tvLeftTitleWeibo.setText(getResources().getString(
								R.string.nobind));
						tvRightTitleWeibo.setText(getResources().getString(
								R.string.tobind));
					}
					break;

				case R.id.doFail:
					Validate.closeProgressDialog();
					// cinfo comes from whichever reply was parsed last, either the refresh reply
					// or the refused unbind reply.
					Validate.Toast(BindAccountActivity.this,
							bAccount.getCinfo());
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(BindAccountActivity.this);
					break;
				}
			}
		};
	}

	/**
	 * 接口：由于QQ登陆完成后需要返回应用继续其他操作，在这里需要处理该项
	 */
	private void registerIntentReceivers() {
		// Without this, a second bind attempt would register a second receiver.
		if (receiver != null) // a bind started earlier on this screen
			unregisterIntentReceivers();
		// The invite text is passed on only when the screen was opened with TYPE "1".
		receiver = new Tencent_AuthReceiver(this, "1".equals(strType)
				? strContent : null);// 浏览SDK登陆，需要动态注册广播的监听
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(receiver, filter);
	}

	/**
	 * 接口：注销QQ授权登录的广播监听
	 */
	private void unregisterIntentReceivers() {
		try {
			// Exceptions are swallowed, so a receiver that was never registered or is already
			// unregistered does not crash the screen.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 0 builds a dialog, a progress dialog with a please-wait message; every other id
		// returns null.
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		}
		return dialog;
	}

	/**
	 * 接口：系统返回键
	 */
	@Override
	public void onBackPressed() {
		backActivity();
	}

	/**
	 * 接口：后退这一个界面，回到用户管理界面
	 */
	void backActivity() {
		Methods.startActivity(this, UserManagerActivity.class, true);
	}

	/**
	 * 接口：界面销毁时，注销QQ授权登陆的广播
	 **/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is non-null only after a QQ bind has been started on this screen.
		if (receiver != null)
			unregisterIntentReceivers();
	}

	/**
	 * 线程类：用来获取绑定信息
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			// Gives the worker thread a Looper, which the Toast call on the no-network branch
			// needs.
			Looper.prepare();
			// A value of 0 or less counts as no network. No message is posted on this branch, so
			// the progress dialog is never shown.
			if (NetworkManager.getAPNType(BindAccountActivity.this) <= 0) {
				Validate.Toast(BindAccountActivity.this, "无网络");
			} else {
				// doGetting is sent before the blocking request, so the dialog appears while
				// getXML waits.
				Message msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);

				Map<String, String> params = new HashMap<String, String>();
				params.put(CST.USER_SID, Methods.mUID);
				String strXML = NetworkManager.getXML(
						"https://hi.app.example/bobing/partake.php", params);

				msg = new Message();
				// A null reply means the request itself failed, and the handler shows the
				// network-failure toast.
				if (strXML == null)
					msg.what = R.id.doFailNet;
				else {
					bAccount = (BindAccount) XmlParse.getXmlObject(strXML,
							BindAccount.class);// 得到绑定类
					// nisSuccess "1" selects doSuccess; either way, bAccount is set before the
					// message goes out, because the handler reads it.
					if (bAccount.getNisSuccess().equals("1"))
						msg.what = R.id.doSuccess;
					else
						msg.what = R.id.doFail;
				}
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 线程类：用来网络解绑的线程
	 */
	class MyUnBindThread implements Runnable {
		@Override
		public void run() {
			Looper.prepare();
			if (NetworkManager.getAPNType(BindAccountActivity.this) <= 0)
				Validate.Toast(BindAccountActivity.this, "无网络");
			else {
				Message msg = new Message();
				msg.what = R.id.doGetting;
				mHandler.sendMessage(msg);

				Map<String, String> params = new HashMap<String, String>();
				params.put(CST.USER_SID, Methods.mUID);
				// The int is turned into a string by concatenation; for example, a Weibo unbind
				// sends "2".
				params.put(CST.NTYPE, "" + unbindType);
				String strXML = NetworkManager.getXML(
						"https://hi.app.example/bobing/partakeUpdate.php", params);

				msg = new Message();
				if (strXML == null)
					msg.what = R.id.doFailNet;
				else {
					// On success no result message is sent from here. Refresh starts a new fetch
					// whose doSuccess or doFail closes the dialog and redraws both rows.
					if (strXML != null && Methods.isReturnSuccess(strXML)) {// 解绑成功后刷新绑定信息
						Refresh();
						return;
					} else {
						// The handler shows cinfo, so the refusal's own message is read here.
						bAccount = (BindAccount) XmlParse.getXmlObject(strXML, BindAccount.class);
						msg.what = R.id.doFail;
					}
				}
				mHandler.sendMessage(msg);
			}
		}
	}

}
