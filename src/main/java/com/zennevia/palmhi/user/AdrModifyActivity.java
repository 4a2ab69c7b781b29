/*
 * Form for adding a new address or editing an existing one; the mode depends on whether the
 * launching Intent carries extras. In edit mode the fields come from the extras and the region
 * string is split into mProvince, mCity and mDistrict; in add mode a preset region is used. The
 * region dialog's three chained spinners rewrite those fields and the label as the user picks.
 * Saving validates the inputs, then SubmitThread runs addAdr off the main thread, and addAdr posts
 * progress and result codes to mHandler. On success the handler returns to AdrManagerActivity,
 * which loads the list again.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.NormalResult;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.spinner.RegionAdapter;
import com.zennevia.palmhi.utils.spinner.RegionListItem;
import com.zennevia.palmhi.utils.spinner.SpinnerDialog;

import java.util.HashMap;

/**
 * 地址新增/修改页面
 */
public class AdrModifyActivity extends Activity implements View.OnClickListener{

	private View mBtnBack, mBtnSubmit;
	private EditText mEtUsername, mEtRoad,mEtPcode,mEtPhone;
	private TextView mTvAdrRegion;
	
	private Handler mHandler;
	private String mXml;
	
	private int mAdrCommand;
	private TextView mtvTitle;
	/**省市区         */
	private Spinner spinner1                = null;
	private Spinner spinner2                = null;
	private Spinner spinner3                = null;
	/**
	 * Region parts that addAdr actually submits; mTvAdrRegion only displays them.
	 */
	private String  mProvince, mCity, mDistrict;
	
	/**
	 * Written by the submit thread before doFail is posted, then read by the handler for the error
	 * text.
	 */
	private NormalResult normalResult = null;
	
	/**
	 * Stays true unless extras are present; addAdr uses it to choose between the add and update
	 * endpoints.
	 */
	private boolean isAdd = true;
	/**
	 * Id of the address being edited; stays null in add mode and is still sent as nxuh.
	 */
	private String nuid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adr_modify);
		
		initActivity();
	}
	/**
	 * 初始化
	 * */
	private void initActivity() {
		findView();
		setOnClickListener();
		// 初始化消息机制
		AdrHandler();

	}
	/**
	 * 绑定控件
	 * */
	private void findView() {
		
		mBtnBack = Methods.findHeadLeftView(this, 0);
		mBtnSubmit = Methods.findHeadRightView(this, R.string.save);
		
		mEtUsername = (EditText) findViewById(R.id.et_adrname);
		mEtRoad = (EditText) findViewById(R.id.et_addr);
		mEtPcode = (EditText) findViewById(R.id.et_pcode);
		// Gives a number-only keyboard for postal code and phone; it limits the keyboard, not the
		// length.
		mEtPcode.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
		mTvAdrRegion = (TextView) findViewById(R.id.tv_adr_region);
	
		Bundle mBundle = this.getIntent().getExtras(); 
		// Any extras mean edit mode, as sent by the edit button in AdrManagerActivity.
		if (mBundle!=null) {  
			isAdd = false;
			mtvTitle = Methods.findHeadTitle(this, R.string.alertAddress);;
			nuid = mBundle.getString("Nuid");
			String strRegion = mBundle.getString("Region");
			mTvAdrRegion.setText(strRegion);	
			mEtUsername.setText(mBundle.getString("Cxingm"));
			mEtRoad.setText(mBundle.getString("Road"));
			mEtPhone.setText(mBundle.getString("Phone"));
			mEtPcode.setText(mBundle.getString("Pcode"));
			// The region must contain at least two spaces, as AdrManagerActivity builds it. For "P
			// C D", province is the text before the first space, city the text between the first
			// and last spaces, and district the text after the last. With fewer spaces the
			// substring bounds become invalid and substring throws.
			mProvince = strRegion.substring(0, strRegion.indexOf(" ")).trim();
			mCity = strRegion.substring(strRegion.indexOf(" ")+1, strRegion.lastIndexOf(" ")).trim();
			mDistrict = strRegion.substring(strRegion.lastIndexOf(" ")+1).trim();
		}else{
			mtvTitle = Methods.findHeadTitle(this, R.string.addAddress);;
			// Add mode starts from a preset region. The label here has no spaces, unlike the text
			// built by the district listener, but only the three fields are submitted.
			mProvince =  "海南";
			mCity     = "海口"; 
			mDistrict = "龙华区";
			mTvAdrRegion.setText("海南海口龙华区");
		}	
	}
	/**
	 * 控件绑定事件
	 * */
	private void setOnClickListener() {
		mTvAdrRegion.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_adr_region:			//收货地址
				dialogRegion();
				break;
			case R.id.mhead_left_img:			//返回
				backActivity();
				break;
			case R.id.mhead_right_img:			//确定
				// Checks run in order and stop at the first failure: the name must be non-empty,
				// the street address longer than 5 characters, and the phone at least 10
				// characters. The submit thread starts only when all three pass; the keyboard is
				// hidden either way.
				if (mEtUsername.getText().toString().length() <= 0) {//收货人姓名是否为空
					Toast.makeText(AdrModifyActivity.this,"请输入收货人姓名",Toast.LENGTH_SHORT).show();
				} else if (mEtRoad.getText().toString().length() <= 5) {//详细地址是否为空
					Toast.makeText(AdrModifyActivity.this,"请填写详细地址",Toast.LENGTH_SHORT).show();
				}else if (mEtPhone.getText().toString().length() < 10) {//收货人手机号是否合法
					Toast.makeText(AdrModifyActivity.this,"请填写收货人手机号码",Toast.LENGTH_SHORT).show();
				}else {
					new Thread(new SubmitThread()).start();
				}
				//隐藏软键盘
				Methods.hideSoftInput(AdrModifyActivity.this, mTvAdrRegion);
				break;
		}
	}
	/**初始化消息机制*/
	private void AdrHandler() {
		// Created on the main thread, so results posted from the submit thread are handled where
		// views and dialogs may be touched.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:							//正在添加中
					Validate.createProgressDialog(AdrModifyActivity.this);
					break;
				case R.id.doSuccess:							//添加成功
					Validate.closeProgressDialog();
					// On success the form leaves through backActivity, the same route as the back
					// key.
					backActivity();
					break;
				case R.id.doFail:								//添加失败
					Validate.closeProgressDialog();
					Validate.Toast(AdrModifyActivity.this, normalResult.getCinfo());	
					break;
				case R.id.doFailNet:							//网络异常
					Validate.closeProgressDialog();
					Methods.ToastFailNet(AdrModifyActivity.this);
					break;
				}
			}
		};
	}
	/**新增或修改地址*/
	private void  addAdr(){
		//handler消息机制
		if (Methods.netWorkType == 0) {
			// Offline (netWorkType 0): only a toast is shown, with no progress and no handler
			// message, so the form stays open with its input.
			Validate.Toast(this, "无网络");
		}else{
			Message msg = new Message();
			msg.what=R.id.doGetting;
			mHandler.sendMessage(msg);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userID", Methods.mUID);
			// nxuh is null in add mode; in edit mode it carries the id from the extras.
			map.put("nxuh",nuid);
			map.put("UserName", mEtUsername.getText().toString());
			map.put("cshengf", mProvince);
			map.put("cchengs", mCity);
			map.put("cqux", mDistrict);
			map.put("Cjieddz", mEtRoad.getText().toString());
			map.put("Postalcode", mEtPcode.getText().toString());
			map.put("Nshoujhm", mEtPhone.getText().toString());
			map.put("tel","");
			map.put("Tel","");
			// nmor is sent as "0" here, while AdrManagerActivity sends "1" when setting the
			// default.
			map.put("nmor", "0");
			// isAdd selects the add or update endpoint; a null return means the request failed at
			// the network level.
			mXml = Methods.getXML(isAdd?"https://shop.example/prot/dizhiAdd.php":"https://shop.example/prot/dizhiUpdate.php", map);		//访问网络获取XML
            //设置消息
            msg = new Message();
            
			// Null maps to doFailNet; otherwise nissuccess "1" gives doSuccess and anything else
			// gives doFail.
			if (mXml==null) msg.what=R.id.doFailNet;		//网络异常
			else{
				normalResult = (NormalResult) Methods.getParserFromXmlObject(mXml, NormalResult.class);
				if (normalResult.getNisSuccess().equals("1")) msg.what=R.id.doSuccess;	//添加成功
				else msg.what=R.id.doFail;														//添加失败
			}
            mHandler.sendMessage(msg);
		}
	}
	
	/**选择地址*/

	private void dialogRegion() {
		//自定义布局
		
		View layout= this.getLayoutInflater().inflate(R.layout.dialog_user_region, null);	
		spinner1=(Spinner)layout.findViewById(R.id.spinner1);		
		spinner2=(Spinner)layout.findViewById(R.id.spinner2);
		spinner3=(Spinner)layout.findViewById(R.id.spinner3);
		spinner1.setPrompt(this.getResources().getString(R.string.province));
		spinner2.setPrompt(this.getResources().getString(R.string.city));
		spinner3.setPrompt(this.getResources().getString(R.string.district));
		// Filling the province spinner fires its listener for the first item, and that cascades
		// into city and district and overwrites the three fields and the label. old keeps the
		// values from before this happens.
		initSpinner1();
		// 选中第一项时监听器已改写地址，取消时恢复原来的
		final String[] old = { mProvince, mCity, mDistrict, mTvAdrRegion.getText().toString() };
		//动态创建对话框
		
		new AlertDialog.Builder(this)
        .setTitle(this.getResources().getString(R.string.pleaseSelect))
        .setView(layout)
        .setPositiveButton(this.getResources().getString(R.string.confirm),null)
        .setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restores the snapshot. The positive button has no listener, so confirming
				// keeps whatever the spinners set.
				mProvince = old[0]; mCity = old[1]; mDistrict = old[2];
				mTvAdrRegion.setText(old[3]);
			}
		})
        .show();
		                                       
		
	}
	/*********************************省市县****************************
	 * 1、省
	 * ******************************************************************/
	public void initSpinner1() {
		
		// Province entries come from SpinnerDialog.getProvince; each selection then refills the
		// dependent spinners.
		RegionAdapter myAdapter = new RegionAdapter(this, SpinnerDialog.getProvince(this));
    	spinner1.setAdapter(myAdapter);
    	spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}
	/*********************************省市县****************************2.市******************************************************************/
	
	public void initSpinner2(String pcode) {
		
		RegionAdapter myAdapter = new RegionAdapter(this, SpinnerDialog.getCity(this,pcode));
    	spinner2.setAdapter(myAdapter);
    	spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}
	/**3、区**/
	public void initSpinner3(String pcode) {		
		RegionAdapter myAdapter = new RegionAdapter(this, SpinnerDialog.getDistrict(this, pcode));
    	spinner3.setAdapter(myAdapter);
    	spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}
	/*****************************************省监听器********************************************************/
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {
		    @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            //更新地址拼接串
	        	mProvince = ((RegionListItem)adapterView.getItemAtPosition(position)).getName().trim();
	        	String pcode = ((RegionListItem)adapterView.getItemAtPosition(position)).getPcode();
	        	//根据当前省更新市区Spinner内容
	        	initSpinner2(pcode);
	        	// Both dependent spinners are refilled from the province's pcode so no entries
	        	// from the previous province remain; the city spinner's own selection then refills
	        	// the districts with the city's pcode.
	        	initSpinner3(pcode);
	      }
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {
	      }
		}
	/************************************市监听器  2**********************************************************/
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {
		    @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            //更新地址拼接串
		    	mCity = ((RegionListItem)adapterView.getItemAtPosition(position)).getName().trim();
		    	String pcode = ((RegionListItem)adapterView.getItemAtPosition(position)).getPcode();
		    	//根据当前市更新区域Spinner内容
		    	initSpinner3(pcode);
	      }
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {
	      }
		}
	/********************************县监听*****已经填充数据完毕*************************************************/
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {
		    @Override
	        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
	            //更新地址拼接串
			    mDistrict = ((RegionListItem)adapterView.getItemAtPosition(position)).getName().trim();
			    // Joined with single spaces, the format findView splits in edit mode.
			    mTvAdrRegion.setText(mProvince.trim()+" "+mCity.trim()+" "+mDistrict.trim());
		    }
	        @Override
	        public void onNothingSelected(AdapterView<?> adapterView) {
	    }
		}
 
	class  SubmitThread implements Runnable {
		 
	        public void run() {
	            // Gives the submit thread a Looper so the offline Toast in addAdr can be created
	            // on it.
	            Looper.prepare();
	            addAdr();
	        }  
	    }
	/**
	 * 返回键
	 * */
	void backActivity() {
		
			// Starts a new AdrManagerActivity, which loads the list in onCreate, because that
			// screen finished itself before opening this form.
			startActivity(new Intent(this, AdrManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
	}
	@Override
	public void onBackPressed() {
		// The back key takes the same route as the header back button.
		backActivity();
	}
}
