/*
 * A password change form. Tapping confirm runs local checks in a fixed order, and the request
 * starts only when all of them pass. UpdateThread then sends the session id, old password and new
 * password to the server and parses the reply as a NormalResult. It reports the outcome to a
 * UI-thread Handler with the codes doGetting, doSuccess, doFail and doFailNet. On success the
 * Handler shows a toast and returns to UserManagerActivity. On failure it shows the server's info
 * text.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.NormalResult;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST;

import java.util.HashMap;

public class PwdModifyActivity extends Activity implements View.OnClickListener {
	private final static int BACK = 0x01;
	private final static int CONFIRM = 0x02;

	/**
	 * These are the request parameter names for the old and new password.
	 */
	private static final String OLD_PWD = "coldPwd";
	private static final String NEW_PWD = "cnewPwd";

	private EditText mEtOld;
	private EditText mEtNew;
	private EditText mEtConfirm;
	private RelativeLayout mBtnConfirm;

	private View mImBack;

	private Handler mHandler;

	private Message msg = null;
	private ProgressDialog m_pDialog;
	private String strXML = null;
	private NormalResult nResult = null;
	private String UserID;
	private String mUpdateInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pwd);
		findView();
		// Runs before the listeners are attached, so mHandler exists before any confirm tap can
		// start UpdateThread.
		UpdateHandler();
		setOnclickListener();
	}

	private void findView() {
		mImBack = Methods.findHeadLeftView(this, 0);
		Methods.findHeadTitle(this, R.string.modifyPwd);
		mBtnConfirm = (RelativeLayout) findViewById(R.id.btn_confirm);
		mEtOld = (EditText) findViewById(R.id.editTextOld);
		mEtNew = (EditText) findViewById(R.id.editTextNew);
		mEtConfirm = (EditText) findViewById(R.id.editTextConfirm);

	}

	private void setOnclickListener() {
		mImBack.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Methods.hideSoftInput(this, v);
		switch (v.getId()) {
		case R.id.mhead_left_img:
			backActivity();
			break;
		case R.id.btn_confirm:
			Log.d("password", "modify password!");

			// Each failed check shows a toast and breaks out of the switch, so the thread never
			// starts. A length of 5 or less is rejected: "12345" fails and "123456" passes. The
			// confirm field is only checked for being empty and matching the new password, and a
			// match also implies its length. The passwords are not trimmed and are sent exactly as
			// typed.
			if (mEtOld.getText().length() == 0) {
				Validate.Toast(this, "请输入旧密码");
				break;
			} else if (mEtOld.getText().length() <= 5) {
				Validate.Toast(this, "旧密码长度不得少于6位");
				break;
			} else if (mEtNew.getText().length() == 0) {
				Validate.Toast(this, "请输入新密码");
				break;
			} else if (mEtNew.getText().length() <= 5) {
				Validate.Toast(this, "新密码长度不得少于6位");
				break;
			} else if (mEtConfirm.getText().length() == 0) {
				Validate.Toast(this, "请再次输入新密码");
				break;
			} else if (!mEtNew.getText().toString()
					.equals(mEtConfirm.getText().toString())) {
				Validate.Toast(this, "您两次输入的新密码不一致");
				break;
			}

			new Thread(new UpdateThread()).start();
			break;

		}
	}

	private void UpdateHandler() {
		// Built on the main thread, so the dialog, toasts and navigation below run on the UI
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(PwdModifyActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Validate.Toast(PwdModifyActivity.this, "密码修改成功！");
					backActivity();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Validate.Toast(PwdModifyActivity.this, "修改失败:"
							+ nResult.getCinfo());
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(PwdModifyActivity.this);
					break;
				}
			}
		};
	}

	/**
	 * Runs on the worker thread. When Methods.netWorkType is 0 it reports doFailNet without
	 * sending a request.
	 */
	private void updatePwd() {
		if (Methods.netWorkType == 0) {
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else {
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(CST.USER_SID, Methods.mUID);
			param.put(OLD_PWD, mEtOld.getText().toString());
			param.put(NEW_PWD, mEtNew.getText().toString());
			strXML = Methods.getXML("https://server.example/prot/UpdatePassword.php", param);
			// A null reply means the request did not complete, so it is reported as a network
			// failure.
			if (strXML == null) {
				msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			} else {
				nResult = (NormalResult) Methods.getParserFromXmlObject(strXML,
						NormalResult.class);
				// Only a success flag of exactly "1" counts as success; any other value gives
				// doFail.
				if (nResult.getNisSuccess().equals("1")) {
					msg = new Message();
					msg.what = R.id.doSuccess;
					mHandler.sendMessage(msg);
				} else {
					msg = new Message();
					msg.what = R.id.doFail;
					mHandler.sendMessage(msg);
				}

			}
		}
	}

	class UpdateThread implements Runnable {

		@Override
		public void run() {
			updatePwd();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	void backActivity() {
		// Goes back by starting UserManagerActivity, for both the header view and the system back
		// key.
		Methods.startActivity(this, UserManagerActivity.class, true);
	}

	@Override
	public void onBackPressed() {
		backActivity();
	}
}
