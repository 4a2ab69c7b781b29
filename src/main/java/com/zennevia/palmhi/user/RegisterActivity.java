/*
 * Registers a new account from a phone number and a password typed twice. Input is checked on the
 * UI thread, and only then does a worker thread send the request. The worker reports each stage by
 * posting a message code to a static Handler. That handler shows or closes a progress dialog. On
 * success it stores the returned sid as the user id, marks the user logged in and opens
 * UserManagerActivity. The worker writes the register field before it posts doSuccess or doFail,
 * and the handler reads it only after that, so this order must be kept. Back navigation always
 * leads to LoginActivity.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.Register;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private RelativeLayout btn_reg;
	private EditText et_user_reg,et_pwd_reg,et_pwd_confirm_reg;
	private View  reg_btnBack;
	private TextView tView_agreement;
	private CheckBox chkAgreement;
	/**
	 * Static, so each onCreate replaces the handler that earlier instances used.
	 */
	private static Handler mHandler;
	/**
	 * A new Message is built for every send, because a Message that has been sent must not be
	 * reused.
	 */
	private Message msg = null;
	private Register register = null;
	private String strXML = null;
	private String UserName;
	private String Pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		// The handler must exist before any click can start the worker thread that posts to it.
		MyHandler();
		
		et_user_reg = (EditText)findViewById(R.id.et_user_reg);
		et_pwd_reg = (EditText)findViewById(R.id.et_pwd_reg);
		et_pwd_confirm_reg = (EditText)findViewById(R.id.et_pwd_confirm_reg);
		
		et_user_reg.setInputType(InputType.TYPE_CLASS_NUMBER);	// 数字键盘
		
		btn_reg = (RelativeLayout)findViewById(R.id.btn_reg_reg);
		btn_reg.setOnClickListener(this);
		
		reg_btnBack = Methods.findHeadLeftView(RegisterActivity.this, 0);
		reg_btnBack.setOnClickListener(this);
		
		Methods.findHeadTitle(RegisterActivity.this,R.string.freeReg);
		
		tView_agreement = (TextView)findViewById(R.id.tvAgreement_register_new);
		tView_agreement.setOnClickListener(this);
		
		chkAgreement = (CheckBox)findViewById(R.id.chkAgreement_register_new);
		chkAgreement.setOnCheckedChangeListener(this);
	}
	
	private void MyHandler(){
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so the dialog, toast and activity calls below run on the UI thread.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case R.id.doGetting:
						Validate.createProgressDialog(RegisterActivity.this);
						break;
					case R.id.doSuccess:
						Validate.closeProgressDialog();
						SharePreferencesUser sp = new  SharePreferencesUser(getApplicationContext());
						sp.saveUserInfo(et_user_reg.getText().toString(), et_pwd_reg.getText().toString(), register.getSid(), null);	//	保存用户信息
						sp.setUserID(register.getSid());	// the user centre and personal info find the user by it
						sp.setIsLogin(true);
						Methods.mIsLogin = true;
						Methods.mUID = register.getSid();
						Intent it = new Intent(RegisterActivity.this,UserManagerActivity.class);
						it.putExtra(CST_SharePreferName.USERMAIN_OBJ, R.id.doLoadNet);
						startActivity(it);
						finish();
						break;
					case R.id.doFail:
						Validate.closeProgressDialog();
						// Shows the message text returned in the parsed server response.
						Validate.Toast(RegisterActivity.this, register.getInfo());
						break;
					case R.id.doFailNet:
						Validate.closeProgressDialog();
						Methods.ToastFailNet(RegisterActivity.this);
						break;
				}
			}
		};
	}
	//	注册子线程
	void doRegister(){  
	   	// A netWorkType of 0 is treated as no connection, and the request is skipped entirely.
	   	if(Methods.netWorkType == 0){
	   		msg = new Message();  
	        msg.what = R.id.doFailNet;        
	        mHandler.sendMessage(msg);
    	}else{
		   	msg = new Message();
	        msg.what = R.id.doGetting;
	        mHandler.sendMessage(msg);
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("UserName", UserName);
	        map.put("Pwd", Pwd);
	        map.put("nItem", "1");
	        // This is a blocking call on the worker thread; a null result is reported as a network
	        // failure rather than a server refusal.
	        strXML = Methods.getXML("https://service.example/prot/register.php", map);

	        if(strXML == null){
	        	msg = new Message();
	            msg.what = R.id.doFailNet;        
	            mHandler.sendMessage(msg);
	        }else{
	        	register = (Register)Methods.getParserFromXmlObject(strXML, Register.class);        
	        	// Only the string "1" counts as success; any other value goes to doFail, where the
	        	// server's info text is shown.
	        	if(register.getIsSuccess().equals("1")){
		            msg = new Message();
		            msg.what = R.id.doSuccess;        
		            mHandler.sendMessage(msg);
	        	}else{
	        		msg = new Message();
		            msg.what = R.id.doFail;        
		            mHandler.sendMessage(msg);
	        	}
	        }
    	}
    }

	@Override
	public void onClick(View v) {
		Methods.hideSoftInput(RegisterActivity.this, v);
		switch(v.getId()){
			case R.id.btn_reg_reg:
				// The values are copied into fields because the worker thread reads them later.
				UserName = et_user_reg.getText().toString();
				Pwd = et_pwd_reg.getText().toString();
				String et_pwd_confirm_string = et_pwd_confirm_reg.getText().toString();
				
				// Checks run in order and only the first failure is shown. For example, "12345"
				// fails the length check because its length of 5 is at most 5, while "123456"
				// passes it.
				if(!Methods.isRegexPhone(UserName)){
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}else if(Pwd == null){
					Toast.makeText(RegisterActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else if(et_pwd_confirm_string == null){
					Toast.makeText(RegisterActivity.this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				}else if(Pwd.length() <= 5){
					Toast.makeText(RegisterActivity.this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
				}else if(!Pwd.equals(et_pwd_confirm_string)){
					Toast.makeText(RegisterActivity.this, "您输入两次密码不一致", Toast.LENGTH_SHORT).show();
				}else{	
					// The request runs off the UI thread, so the network call never blocks the
					// screen.
					new Thread(new registerThread()).start();
				}
				break;
			// This is the id of the header's left view, which is wired up through
			// Methods.findHeadLeftView.
			case R.id.mhead_left_img:
				backActivity();
				break;
		}
	}
	
	class registerThread implements Runnable{
		@Override
		public void run() {
			// Looper.prepare gives this thread a looper, but loop() is never called; the thread
			// ends once doRegister returns.
			Looper.prepare();
			doRegister();
		}
	}
	
	/**
	 * Shared by the header back button and the system back key, so both return to LoginActivity
	 * and close this screen.
	 */
	void backActivity(){
		Intent it = new Intent(RegisterActivity.this,LoginActivity.class);
		startActivity(it);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		backActivity();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The register button can only be clicked while the agreement box is checked; before the
		// first change, its state comes from the layout.
		if(isChecked){
			btn_reg.setClickable(true);
		}else{
			btn_reg.setClickable(false);
		}
	}
}
