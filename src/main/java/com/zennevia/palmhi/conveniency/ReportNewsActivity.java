/*
 * Shows one form for either a report or a suggestion, chosen by the CST.ISREPORT boolean extra.
 * Report mode shows the phone field, the call button and the report hint, while suggestion mode
 * hides the phone field and shows the suggestion hint and bottom menu. Send checks that the
 * visible fields are filled and that the device is online, then posts the phone and content on a
 * background thread to one of two URLs chosen by the mode. That thread shows the result dialog on
 * the UI thread. The call button opens a confirm dialog that dials CST.MEDIA_NUMBER.
 */
package com.zennevia.palmhi.conveniency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST;

import java.util.HashMap;

/**
 * 举报与建议界面 类
 *
 */
public class ReportNewsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ReportNewsActivity";
	private reportThread rTask;
	private Bundle thisBundle;
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String REPORT = "reportContent";
	private static final String SUGGESTION = "suggestion";
	/**
	 * Stays false when the intent has no extras, so the screen then opens in suggestion mode.
	 */
	private boolean isReport = false; // 判断是否为举报的标识
	private EditText etTel;
	private EditText etContent;
	private Button btnReWrite, btnSend, btnCall;
	private TextView tvHint, tvSuggestionHint;
	private LinearLayout ltButtomMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_report);
		initActivity();
	}

	/**
	 * 初始化Activity，获取判断是否是被举报的Bundle
	 */
	private void initActivity() {
		thisBundle = this.getIntent().getExtras();
		if (thisBundle != null)
			isReport = thisBundle.getBoolean(CST.ISREPORT);
		findView();
		setOnClickListener();
	}

	/**
	 * 初始化界面控件
	 */
	private void findView() {
		ltButtomMenu = (LinearLayout)findViewById(R.id.lt_buttom_menu);
		etTel = (EditText) this.findViewById(R.id.et_report_tel);
		etContent = (EditText) this.findViewById(R.id.et_report_content);
		btnReWrite = (Button) this.findViewById(R.id.btn_report_rewrite);
		btnSend = (Button) this.findViewById(R.id.btn_report_send);
		btnCall = (Button) this.findViewById(R.id.btn_report_call);
		tvHint = (TextView) this.findViewById(R.id.tv_report_hint);
		tvSuggestionHint = (TextView) this.findViewById(R.id.tv_suggestion_hint);
		if (isReport) { // 举报界面设置相应的提示
			btnCall.setVisibility(View.VISIBLE);
			tvHint.setVisibility(View.VISIBLE);
			tvSuggestionHint.setVisibility(View.GONE);
		} else { // 建议界面设置相应的提示
			etContent.setHint(R.string.edittext_hint_suggestion);
			etTel.setVisibility(View.GONE);
			tvSuggestionHint.setVisibility(View.VISIBLE);
			ltButtomMenu.setVisibility(View.VISIBLE);
			new ButtomMenu().findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);
		}
	}

	/**
	 * 初始化控件的点击事件
	 */
	private void setOnClickListener() {
		btnReWrite.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnCall.setOnClickListener(this);
	}

	@Override
	public void onClick(View vClick) {
		switch (vClick.getId()) {
		case R.id.btn_report_rewrite: // 清空输入框中的信息
			etContent.setText("");
			break;
		case R.id.btn_report_send: // 发送信息
			if (emptyCheck()) {
				startSendReport();
			}else{
				Validate.Toast(this, "请填写相关信息");
			}
			break;
		case R.id.btn_report_call: // 拨打电话
			// An empty company name makes the dialog show the confirm_to_call_media text instead
			// of the number.
			makePhoneCallDialog(ReportNewsActivity.this, "", CST.MEDIA_NUMBER);
			break;
		}
	}

	/**
	 * 发送举报及建议信息
	 */
	private void startSendReport() {
		// When offline, no thread is started and a dialog reporting the failure is shown at once.
		if (NetworkManager.isOnLine(ReportNewsActivity.this)) {
			rTask = new reportThread();
			rTask.running = true;
			rTask.start();
		} else {
			dialogSuccess(ReportNewsActivity.this, "发送失败，请检查网络");
		}
		rTask = new reportThread();
		rTask.running = true;
	}

	/**
	 * 拨打电话的对话框
	 * 
	 * @param activity
	 * @param company
	 *            公司名称
	 * @param phonenum
	 *            电话号码
	 */
	public static void makePhoneCallDialog(final Activity activity, String company,
			final String phonenum) {
		final Dialog d = new ModelDialog(activity, R.layout.dialog_model,
				R.style.Theme_dialog, true);
		final TextView tv = (TextView) d
				.findViewById(R.id.tv_content_dialogModel);
		// The company name is only tested for emptiness; when it is not empty, the text is
		// confirm_to_call followed by the phone number.
		if ("".equals(company)) {
			tv.setText(activity.getResources().getString(R.string.confirm_to_call_media));
		} else {
			tv.setText(activity.getResources().getString(R.string.confirm_to_call) + " "
					+ phonenum);
		}
		
		Button ok = (Button) d.findViewById(R.id.btn_ok_dialogModel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
				// ACTION_CALL places the call directly rather than opening the dialer, which needs
				// the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phonenum));
				activity.startActivity(intent);
			}
		});
		Button cancel = (Button) d.findViewById(R.id.btn_cancel_dialogModel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		d.show();
	}

	public static void dialogSuccess(final Activity context, String msg) {
		final Dialog d = new ModelDialog(context, R.layout.dialog_model,
				R.style.Theme_dialog, true);
		TextView tv = (TextView) d.findViewById(R.id.tv_content_dialogModel);
		tv.setText(msg);
		tv.setTextSize(15);
		Button ok = (Button) d.findViewById(R.id.btn_ok_dialogModel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});

		Button cancel = (Button) d.findViewById(R.id.btn_cancel_dialogModel);
		// Hiding Cancel leaves OK as the only button, which just dismisses the dialog.
		cancel.setVisibility(View.GONE);
		d.show();
	}

	/**
	 * 举报与建议发送到服务器的线程类
	 *
	 */
	class reportThread extends Thread {
		/**
		 * The loop body clears this flag first, so each started thread sends exactly one request.
		 */
		boolean running = true;

		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				HashMap<String, String> map = new HashMap<String, String>();
				// Appending an empty string turns the Editable into a String; in suggestion mode
				// the phone field is hidden but its text is still sent.
				map.put(PHONE_NUMBER, etTel.getText() + "");
				String url = "";
				// The call button's visibility stands for the mode, since findView makes it
				// visible only when isReport is true.
				if (btnCall.getVisibility() == View.VISIBLE) { // 判断发送包中的信息
					map.put(REPORT, etContent.getText() + "");
					url = "http://hi.service.example/complaints/post.php";
				} else {
					map.put(SUGGESTION, etContent.getText() + "");
					url = "http://hi.service.example/suggest/post.php";
				}
				// The dialog tells the server's reply, once it has come.
				final boolean sent = Methods.isReturnSuccess(NetworkManager.getXML(url, map));
				runOnUiThread(new Runnable() {
					public void run() {
						// Skips the dialog when the activity is already finishing, since its
						// window may be gone.
						if (!isFinishing())
							dialogSuccess(ReportNewsActivity.this, sent ? "发送成功" : "发送失败，请检查网络");
					}
				});
			}
		}
	}

	/**
	 * 检查用户是否在举报或者是建议端填写完整信息
	 * @return
	 */
	private boolean emptyCheck(){
		// The phone field is required only while it is visible, that is in report mode; trim makes
		// whitespace-only input count as empty.
		if(etTel.getVisibility() == View.VISIBLE){
			if("".equals(etTel.getText().toString().trim()) || "".equals(etContent.getText().toString().trim()) ){
				return false;
			}else {
				return true;
			}
		}else{
			if("".equals(etContent.getText().toString().trim()) ){
				return false;
			}else {
				return true;
			}
		}
	}
	
	/**
	 * 因为不是直接点击屏幕，而是点击硬按键，所以需要重写其默认方法 
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed and routed to Methods.backdailog; any other
		// key returns false without calling the superclass.
		boolean isBack = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			Methods.backdailog(ReportNewsActivity.this);
			return isBack = true;
		} else {
			return isBack;
		}
	}
}
