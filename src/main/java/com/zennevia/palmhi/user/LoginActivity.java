/*
 * Shows a login form prefilled from the stored account, checks that username and password are not
 * empty, and then runs the server login on a background thread. The worker thread reports each
 * stage by posting a message (doGetting, doSuccess, doFail, doFailNet) to a Handler built on the
 * UI thread. That Handler shows or dismisses the progress dialog, shows toasts, and on success
 * saves the credentials and opens UserManagerActivity. The worker stores the server reply in lb
 * before it sends doSuccess or doFail, so the Handler reads a reply that is already set.
 * LoginHandler must run before any click can start loginThread.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.Account;
import com.zennevia.palmhi.model.Login;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.Validate;

public class LoginActivity extends Activity implements View.OnClickListener {
	private final String TAG = "LoginActivity";

	private EditText mEtUsername;
	private EditText mEtPwd;
	private RelativeLayout mBtnLogin;
	private TextView mBtnReg;

	private String mUsername = null;
	private String mPwd = null;

	private Validate mValidate;

	private SharePreferencesUser mSp;
	private Handler mHandler = null;
	private Message msg;
	private ProgressDialog m_pDialog = null;
	private Login lb = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Methods.solveThreadProblem();
		Methods.refreshAPNType(this);
		Log.d("uesrid",
				new SharePreferencesUser(getApplicationContext()).getUserSID());
		// Called before the click listeners are attached, so mHandler always exists by the time a
		// tap can start loginThread.
		LoginHandler();
		mSp = new SharePreferencesUser(this);
		findView();
		setOnClickLisener();
		initActivity();

	}

	private void findView() {
		mBtnReg = (TextView) findViewById(R.id.tv_regPwd_login);
		mBtnLogin = (RelativeLayout) findViewById(R.id.login_bt);
		mEtUsername = (EditText) findViewById(R.id.user);
		// The username field takes numeric input only.
		mEtUsername.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEtPwd = (EditText) findViewById(R.id.pwd);

	}

	private void setOnClickLisener() {
		mBtnLogin.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private void LoginHandler() {
		// A Handler built with no Looper argument binds to the creating thread's looper, here the
		// main thread, so handleMessage runs on the UI thread even though Login posts from a
		// worker thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					createProgressDialog();
					Log.d(TAG, "登录中");
					break;
				case R.id.doSuccess:
					m_pDialog.dismiss();
					// Saves the trimmed username and password from onClick together with two
					// values from the reply, so initActivity can prefill the form next time.
					mSp.saveUserInfo(mUsername, mPwd, lb.getCsid(),
							lb.getNuid());
					m_pDialog.dismiss();
					Methods.startActivity(LoginActivity.this,
							UserManagerActivity.class,true);
					
					break;
				case R.id.doFail:
					m_pDialog.dismiss();
					// lb was set by Login before doFail was queued, so the server's info text is
					// available here.
					Validate.Toast(LoginActivity.this, "登录失败：" + lb.getCinfo());
					break;
				case R.id.doFailNet:
					m_pDialog.dismiss();
					Methods.ToastFailNet(LoginActivity.this);
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Runs on the worker thread. It sends doGetting before the blocking call so the dialog is
	 * visible while waiting. A null reply becomes doFailNet. A reply whose success flag is "1"
	 * becomes doSuccess. Anything else becomes doFail. It also sets the static Methods.mIsLogin
	 * and Methods.mUID, which the other screens read as the session id.
	 */
	private void Login(String user, String pwd) {
		// When Methods.netWorkType is 0 the server is not contacted at all.
		if (Methods.netWorkType == 0) {
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else {
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			lb = Methods.LoginToServer(getApplicationContext(), user, pwd);
			// A new Message is needed for each send, because a Message already passed to
			// sendMessage belongs to the queue and must not be reused.
			msg = new Message();
			if (lb == null) {
				msg.what = R.id.doFailNet;
				Methods.mIsLogin = false;
				Methods.mUID = "";
				mHandler.sendMessage(msg);
			} else {
				if (lb.getNisSuccess().equals("1")) {
					
					Methods.mIsLogin = true;
					Methods.mUID = lb.getCsid();
					msg.what = R.id.doSuccess;
					mHandler.sendMessage(msg);
					
				} else {
					msg.what = R.id.doFail;
					Methods.mIsLogin = false;
					Methods.mUID = "";
					mHandler.sendMessage(msg);
				}
			}

		}
	}

	

	private void createProgressDialog() {
		// The dialog is created on the first doGetting and reused on later attempts.
		if (m_pDialog == null) {
			m_pDialog = new ProgressDialog(this);
			// 设置进度条风格，风格为圆形，旋转的
			m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 提示信息
			m_pDialog.setMessage("登录中...");
			// 设置ProgressDialog 是否可以按退回按键取消
			m_pDialog.setCancelable(true);
		}
		// 显示
		m_pDialog.show();
	}

	/**
	 * Reads mUsername and mPwd, which onClick assigns before it starts this thread.
	 */
	class loginThread implements Runnable {
		@Override
		public void run() {
			Login(mUsername, mPwd);

		}

	}

	/**
	 * Stops at the first empty field and shows a toast, checking the username before the password.
	 */
	private boolean isValigate(String user, String pwd) {
		mValidate = new Validate();
		if (Validate.IsEmpty(user)) {

			Validate.Toast(this, "用户名不能为空");
			return false;

		} else if (Validate.IsEmpty(pwd)) {

			Validate.Toast(this, "密码不能为空");
			return false;

		}

		return true;
	}

	



	private void Toast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fills both fields from the stored account that saveUserInfo writes after a successful login.
	 */
	private void initActivity() {

		Account mAccount = new SharePreferencesUser(getApplicationContext())
				.getSharePreferences();
		mEtUsername.setText(mAccount.getUsername());
		mEtPwd.setText(mAccount.getPassword());

	}

	private boolean isLoginSuccess() {

		return true;
	}

	@Override
	public void onClick(View v) {
		Methods.hideSoftInput(this, v);
		switch (v.getId()) {

		case R.id.login_bt:
			// The trimmed values are the ones validated, sent and later saved.
			mUsername = mEtUsername.getText().toString().trim();
			mPwd = mEtPwd.getText().toString().trim();
			if (isValigate(mUsername, mPwd)) {
				// If getAPNType returns -1, a network toast is shown and no thread is started.
				if (Validate.getAPNType(this) != -1) {
					// Each tap that passes validation starts a new worker thread, keeping the
					// network call off the UI thread.
					new Thread(new loginThread()).start();

				} else {
					Methods.ToastFailNet(this);
				}
				Log.d(TAG, "user:" + mUsername);
			}
			break;
		case R.id.tv_regPwd_login:
			Methods.startActivity(this, RegisterActivity.class,true);
			break;

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("登录中,请稍等...");
			break;
		}
		return dialog;
	}

	@Override
	protected void onRestart() {
		System.err.println("login onRestart");
		super.onRestart();

	}

	@Override
	public void onBackPressed() {
		// Back is routed to Methods.backdailog instead of the default finish.
		Methods.backdailog(this);

	}

}
