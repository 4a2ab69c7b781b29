/*
 * Runs the invite-friends screen: share to QQ, share to Weibo, an SMS invite, copying the invite
 * link, and a jump to the account-binding screen. The QQ and Weibo options each open a dialog
 * prefilled with the invite text. On confirm, getAccountObject asks the server whether that
 * account type is bound. If it is bound, the share uses the stored credentials; otherwise
 * BindAccountActivity opens with a type and the edited text, so that screen can start binding at
 * once. When opened with TYPE "3", the screen shares to QQ right away using the CST_Auth values.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.GetAccount;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.auth.Tencent_ShareMethods;
import com.zennevia.palmhi.utils.auth.Weibo_ShareMethods;
import com.zennevia.palmhi.utils.cst.CST_Auth;
import com.zennevia.palmhi.utils.cst.CST_url;

import java.util.HashMap;
import java.util.Map;

public class InviteActivity extends Activity implements View.OnClickListener {

	/** 视图控件 **/
	private View back;
	private RelativeLayout abLayout;
	private LinearLayout mLayoutQQ_invite, mLayoutWeibo_invite;
	private TextView mtvBackBindSet, mtvSendSms;
	private EditText metLinkUrl;
	private Button mbtnLinkCopy;

	private ImageView btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		findView();
		setOnClick();

		getBundle();
	}

	/**
	 * 接口：获取传过来的bundle
	 */
	void getBundle() {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			String strType = mBundle.getString("TYPE");// 获取类型 3QQ
			// Only TYPE "3" is handled here; any other type, or a missing type, leaves the screen
			// idle.
			if ("3".equals(strType)) {
				inviteToQQ(CST_Auth.Tencent_Access_token,
						CST_Auth.Tencent_AppId, CST_Auth.Tencent_OpenId,
						mBundle.getString("CONTENT"));
			}
		}
	}

	/**
	 * 接口：找到所有控件
	 */
	void findView() {
		Methods.findHeadTitle(this, R.string.InviteFriend);
		back = Methods.findHeadLeftView(this, 0);
		mLayoutQQ_invite = (LinearLayout) findViewById(R.id.layout_qq_invite);
		mLayoutWeibo_invite = (LinearLayout) findViewById(R.id.layout_weibo_invite);
		mtvBackBindSet = (TextView) findViewById(R.id.tvBacktoBindSet_invite);
		mtvSendSms = (TextView) findViewById(R.id.tv_Sms_invite);
		metLinkUrl = (EditText) findViewById(R.id.et_copyLink_invite);
		mbtnLinkCopy = (Button) findViewById(R.id.btn_copyLink_invite);
	}

	/**
	 * 接口：所有控件添加监听
	 */
	void setOnClick() {
		back.setOnClickListener(this);
		mLayoutQQ_invite.setOnClickListener(this);
		mLayoutWeibo_invite.setOnClickListener(this);
		mtvBackBindSet.setOnClickListener(this);
		mtvSendSms.setOnClickListener(this);
		mbtnLinkCopy.setOnClickListener(this);
		// btnMenu 从未被赋值
		if (btnMenu != null)
			btnMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBacktoBindSet_invite:// 设置绑定帐号
			toBindAccountActiviy(null, null);
			break;
		case R.id.layout_qq_invite:// 分享到QQ
			// Each tap builds a new dialog from the shared dialog_invite layout; the Weibo branch
			// reuses the same layout and view ids.
			final Dialog mDialog = new ModelDialog(this,
					R.layout.dialog_invite, R.style.Theme_dialog);
			mDialog.show();

			// 写出标题
			TextView mTitleQQ = (TextView) mDialog
					.findViewById(R.id.tv_title_dialog_invite);
			mTitleQQ.setText("分享到QQ空间");

			// 填充内容
			final EditText contentEditText = (EditText) mDialog
					.findViewById(R.id.et_content_dialog_invite);
			// The prefilled text is inviteTxt followed directly by inviteURL, with no separator;
			// the user may edit it before confirming.
			contentEditText.setText(getResources().getText(R.string.inviteTxt)
					.toString()
					+ getResources().getText(R.string.inviteURL).toString());

			// 取消按钮
			LinearLayout cancelLayout = (LinearLayout) mDialog
					.findViewById(R.id.layout_cancel_dialog_invite);
			cancelLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});

			// 确定按钮
			Button okButton = (Button) mDialog
					.findViewById(R.id.btn_ok_dialog_invite);
			// nstatus "1" means bound. The share then uses the stored cexpand1 as the token and
			// the stored openid. Otherwise the text goes to the bind screen with type "1".
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is dismissed first; the server lookup below then runs
					// synchronously inside this click handler.
					mDialog.dismiss();
					// 判断是否绑定
					GetAccount getAccount = getAccountObject("3");
					if (getAccount != null) {
						if (getAccount.getNstatus().equals("1")) {
							inviteToQQ(getAccount.getCexpand1(), CST_Auth.Tencent_AppId, getAccount.getCopenid(),
									contentEditText.getText().toString());
						} else
							toBindAccountActiviy("1", contentEditText.getText()
									.toString());
					} else
						Methods.ToastFailNet(InviteActivity.this);
				}
			});
			break;
		case R.id.layout_weibo_invite:// 分享到微博
			final Dialog mDialogWeibo = new ModelDialog(this,
					R.layout.dialog_invite, R.style.Theme_dialog);
			mDialogWeibo.show();

			// 写出标题
			TextView mTitleWeibo = (TextView) mDialogWeibo
					.findViewById(R.id.tv_title_dialog_invite);
			mTitleWeibo.setText("分享到新浪微博空间");

			// 填充内容
			final EditText contentEditTextWeibo = (EditText) mDialogWeibo
					.findViewById(R.id.et_content_dialog_invite);
			contentEditTextWeibo
					.setText(getResources().getText(R.string.inviteTxt)
							.toString()
							+ getResources().getText(R.string.inviteURL)
									.toString());
			// 取消按钮
			LinearLayout cancelLayoutWeibo = (LinearLayout) mDialogWeibo
					.findViewById(R.id.layout_cancel_dialog_invite);
			cancelLayoutWeibo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogWeibo.dismiss();
				}
			});

			// 确定按钮
			Button okButtonWeibo = (Button) mDialogWeibo
					.findViewById(R.id.btn_ok_dialog_invite);
			okButtonWeibo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mDialogWeibo.dismiss();

					// 判断是否绑定
					GetAccount getAccount = getAccountObject("4");

					if (getAccount != null) {
						if (getAccount.getNstatus().equals("1")) {// 已绑定
							System.out.println("微博分享");
							inviteToWeibo(getAccount.getCexpand1(), getAccount
									.getCexpand2(), contentEditTextWeibo
									.getText().toString());
						} else {// 跳转绑定
							System.out.println("微博登录再分享");
							toBindAccountActiviy("2", contentEditTextWeibo
									.getText().toString());
						}
					} else
						Methods.ToastFailNet(InviteActivity.this);
				}
			});
			break;

		case R.id.tv_Sms_invite:// 邀请短信
			// smsto: with no recipient lets the user pick one; the body is the invite URL alone,
			// without inviteTxt.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(android.content.Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", getResources().getString(R.string.inviteURL));
			startActivity(it);
			break;
		case R.id.btn_copyLink_invite:// 复制链接
			// Copies the field's current text, so any edits the user made are what gets copied.
			Methods.copy(metLinkUrl.getText().toString(), this);
			break;
		case R.id.mhead_left_img:// 后退
			backActivity();
			break;
		}
	}

	/**
	 * 判断是否绑定,入口参数是(3）代表QQ，( 4) 代表微博，
	 */
	private GetAccount getAccountObject(String strType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", Methods.mUID);
		params.put("ntype", strType);
		String strXML = NetworkManager.getXML(
				CST_url.USER_GETACCOUNT_EXTRA, params);

		GetAccount account = null;
		// 判断
		if (strXML != null && strXML.contains("<isSuccess>1</isSuccess>")) {
			account = XmlParse.getXmlList(strXML,
					GetAccount.class, "item").get(0);
		} else {
			Methods.ToastFailNet(InviteActivity.this);
		}
		return account;
	}

	/**
	 * 接口：QQ邀请提示
	 */
	private void inviteToQQ(String strToken, String strAppId, String strOpenid,
			String strContent) {
		Tencent_ShareMethods sq = new Tencent_ShareMethods();
		sq.shareMethod(InviteActivity.this, strContent, strToken, strAppId,
				strOpenid);
	}

	/**
	 * 接口：微博邀请提示
	 */
	private void inviteToWeibo(String access_token, String expires_in,
			String strContent) {
		Weibo_ShareMethods weiboShare = new Weibo_ShareMethods(InviteActivity.this);
		weiboShare.shareMethod(access_token, expires_in, strContent);
	}

	/**
	 * 接口：跳到绑定账号activity
	 */
	private void toBindAccountActiviy(String strType, String strContenet) {
		Intent mIntent = new Intent(InviteActivity.this,
				BindAccountActivity.class);
		// Extras are added only when both values are non-null; the bind-settings link passes
		// nulls, so the bind screen opens without starting a bind.
		if (strType != null && strContenet != null) {
			Bundle mBundle = new Bundle();
			mBundle.putString("TYPE", strType);
			mBundle.putString("CONTENT", strContenet);
			mIntent.putExtras(mBundle);
		}
		startActivity(mIntent);
		// Records this screen in the static Methods.fromActivityClass before closing it.
		Methods.fromActivityClass = InviteActivity.class;
		finish();
	}

	/**
	 * 系统返回键
	 */
	@Override
	public void onBackPressed() {
		backActivity();
	}

	/**
	 * 接口：关闭这一个界面
	 */
	void backActivity() {
		// Back only closes this screen, whereas the bind screen's back starts UserManagerActivity.
		finish();
	}

}
