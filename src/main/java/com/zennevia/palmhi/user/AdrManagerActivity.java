/*
 * Shows the signed-in user's saved addresses and lets each one be edited, deleted or made the
 * default. Loading runs on a worker thread: AdrThread calls getList, which fetches XML, keeps the
 * raw reply in mXml and the parsed status in normalResult, then posts doGetting, doSuccess, doFail
 * or doFailNet codes to mHandler. The handler runs on the main thread, reads those shared fields
 * and calls setList to build the rows. Long-pressing a row opens a dialog whose buttons either
 * hand the address to AdrModifyActivity or call the delete or update endpoint on a new thread,
 * reloading through initList when the call succeeds.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.Address;
import com.zennevia.palmhi.model.NormalResult;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.Validate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址管理页面
 */
public class AdrManagerActivity extends Activity implements View.OnClickListener{
	/**
	 * Only one of these is shown at a time: the empty-state layout when the parsed list is null or
	 * empty, the list layout otherwise.
	 */
	private    LinearLayout layoutNullData,layoutListView;
	private    View mBtnBack, mBtnAdd;
	private    ListView list;
	private    ArrayList<HashMap<String, String>> listItem;
	private    SimpleAdapter listItemAdapter;
    /**
     * Raw list reply, written by the worker in getList and parsed again by setList on the main
     * thread; it is assigned before doSuccess is posted.
     */
    private	   String mXml;
	private    Handler mHandler;
	/**
	 * Parsed status of the last list request; doFail reads its message, so it is assigned before
	 * that code is sent.
	 */
	private    NormalResult normalResult;
	/**
	 * Address text picked by setList as the default; reset to null when the list is empty and only
	 * printed in backActivity.
	 */
	private    String defaultAddress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adr_main);

		initActivity();
	}

	/**
	 * 初始化
	 * */
	private void initActivity() {
		// Order matters: views are found before listeners are attached, and the handler is created
		// before initList starts the worker, because getList posts to mHandler at once.
		findView();
		setOnClickListener();
		// 初始化消息机制
		AdrHandler();
		// 初始化用户地址
		initList();
	}

	/**
	 * 绑定控件
	 * */
	private void findView() {
		Methods.findHeadTitle(this, R.string.adrmanage);
		mBtnBack = Methods.findHeadLeftView(this, 0);
		mBtnAdd = Methods.findHeadRightView(this, R.string.add);
		
		list = (ListView) findViewById(R.id.ListAddress);
		layoutNullData = (LinearLayout) findViewById(R.id.layout_null_data_adr_main);
		layoutListView = (LinearLayout) findViewById(R.id.layout_listview_adr_main);
	}

	/**
	 * 控件绑定事件
	 * */
	private void setOnClickListener() {
		mBtnBack.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both header buttons share this listener, so the clicked view's id picks the action.
		switch(v.getId()){
			case R.id.mhead_left_img:			//返回
				backActivity();
				break;
			case R.id.mhead_right_img:			//新增
				Intent mIntent = new Intent();
				// With no extras AdrModifyActivity opens in add mode; this screen finishes, and
				// the form's backActivity starts a fresh instance that loads the list again.
				mIntent.setClass(this, AdrModifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(mIntent);
				finish();
			break;
		}
	}	
	/**初始化消息机制*/
	private void AdrHandler() {
		// Created on the main thread during onCreate, so handleMessage runs there and may touch
		// views even though the messages come from worker threads.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:							//正在获取中
					Validate.createProgressDialog(AdrManagerActivity.this);
					break;

				/*********************查询地址成功********************/
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					list.setVisibility(View.VISIBLE);
					setList();									//设置地址列表
					break;
				/*********************查询地址失败*******************/
				case R.id.doFail:
					Validate.closeProgressDialog();
					// Shows the server's own failure text from the reply parsed in getList.
					Validate.Toast(AdrManagerActivity.this, normalResult.getCinfo());
					list.setVisibility(View.INVISIBLE);
					break;
				/*********************网络出错*********************/
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(AdrManagerActivity.this);
					list.setVisibility(View.INVISIBLE);
					break;
				}
			}
		};
	}
	
	/**初始用户地址*/
	private void  initList(){
		// Each call starts a new worker, so every reload after a delete or set-default repeats the
		// whole fetch and rebuilds the adapter.
		new Thread(new AdrThread()).start();
	}
	/**查询所有地址*/
	private void getList(){
		//handler消息机制
		if (Methods.netWorkType == 0) {
			// netWorkType 0 is treated as offline: only a toast is shown, no progress dialog opens
			// and no message reaches the handler.
			Validate.Toast(this, "无网络");
		}else{
			Message msg = new Message();
			msg.what=R.id.doGetting;
			// Progress is requested before the blocking network call so the dialog is up while
			// getXML waits.
			mHandler.sendMessage(msg);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sid", Methods.mUID);
			// Only the user id from Methods.mUID is sent, under key "sid"; a null return means the
			// request failed at the network level.
			mXml = Methods.getXML("http://shop.example/prot/dizhiList.php", map);		//访问网络获取XML
			//设置消息
            msg = new Message();
			// The result goes in a new Message because the first one is already queued. A null
			// reply maps to doFailNet; otherwise nissuccess "1" gives doSuccess and anything else
			// gives doFail.
			if (mXml==null) {
					msg.what=R.id.doFailNet;		//网络异常
			}else{
						normalResult = (NormalResult) Methods.getParserFromXmlObject(mXml, NormalResult.class);
						if (normalResult.getNisSuccess().equals("1")) {
							msg.what=R.id.doSuccess;	//获取成功
						}else{
							msg.what=R.id.doFail;		//获取失败
						}
				}
            mHandler.sendMessage(msg);
			}
	}
		
		/**
		 * Runs on the delete button's worker thread. Returns 1 only when Methods.isReturnSuccess
		 * accepts the reply and 0 otherwise, showing a toast in both cases.
		 */
		private int delAdr(String adrID){
			int i =0 ;
    		HashMap<String, String> map = new HashMap<String, String>();
		    map.put("nxuh",adrID);
		    String xml = Methods.getXML("http://shop.example/prot/dizhiDelete.php", map);
		    if (!Methods.isReturnSuccess(xml)) {
		        Validate.Toast(this, "删除失败");
		    }else{
		        Validate.Toast(this, "删除成功");
		        i=1;
		    }
		    return i ;
	}
		
		private void setList(){
			// Parses the reply kept in mXml into Address objects; the list is final so the
			// long-click listener can index it by row position.
			final List<Object> AdrList= Methods.getParserFromXmlList(mXml,Address.class,null);
			 if (AdrList!=null && AdrList.size()!=0) {
					layoutNullData.setVisibility(View.GONE);
					layoutListView.setVisibility(View.VISIBLE);
					listItem= new ArrayList<HashMap<String, String>>();
					Boolean hasDefault = false;
	                int intTmp = 0;
	                // Picks the default text. A row whose ndefault contains "1" wins; otherwise
	                // the row with the highest numeric nid wins. With nids 3, 7, 5 and no flag: 3
	                // sets it, 7 replaces it (7 > 3), 5 does not, so the result is 7. If 5 were
	                // flagged it would set hasDefault and win, and no later row could replace it
	                // by nid.
	                for (int i = 0; i < AdrList.size(); i++) {
	     				final Address adrList =(Address)AdrList.get(i);
	     				if (i==0) {
	                    	defaultAddress = adrList.getCprivince()+adrList.getCcity()+adrList.getCdistrict()+adrList.getCaddress();
	     					// nid must parse as an int; otherwise parseInt throws and the list is
	     					// not built.
	     					intTmp = Integer.parseInt(adrList.getNid());
	     				} else
	                    if (!hasDefault && intTmp<Integer.parseInt(adrList.getNid())) {
	                    	defaultAddress = adrList.getCprivince()+adrList.getCcity()+adrList.getCdistrict()+adrList.getCaddress();
	     					intTmp = Integer.parseInt(adrList.getNid());
	                    } 
	     				// Keys match the adapter's from-array below, and each value is bound to
	     				// the TextView at the same position in the id array.
	     				HashMap<String,String> map = new HashMap<String, String>();
	     				map.put("ItemTitle", adrList.getCconsignee());
	     				map.put("ItemText", adrList.getCprivince()+adrList.getCcity()+adrList.getCdistrict()+adrList.getCaddress());
	     				map.put("ItemText1", adrList.getNmobile());
	     				
	     				if (adrList.getNdefault().contains("1")) {
	     					map.put("setDefault", "1");
	     					hasDefault = true;
	     					defaultAddress = adrList.getCprivince()+adrList.getCcity()+adrList.getCdistrict()+adrList.getCaddress();
	     				}else{
	     					map.put("setDefault", "0");
	     				}
	     				map.put("nuid", adrList.getNid());
	     				
	     				listItem.add(map);
					}
					listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_address_item, 
								new String[]{"ItemTitle","ItemText","ItemText1","setDefault","nuid"}, 
								new int[]{R.id.tv_adrname,R.id.tv_addr,R.id.tv_phone,R.id.tv_setDefault,R.id.tv_nuid, }){
									
							 // 根据是否默认地址切换图标
							 @Override
							public void setViewText(TextView v, String text) {
								// Called for every bound TextView. For tv_setDefault, the flag
								// text "1" or "0" also picks the icon of img_default_flag, found
								// two parents up in the row's RelativeLayout.
								v.setText(text);
								if(v.getId()==R.id.tv_setDefault)
								{
									ImageView imageView = (ImageView) ((RelativeLayout)v.getParent().getParent()).findViewById(R.id.img_default_flag);
									// The icon is cleared first so a reused row never keeps the
									// previous row's picture.
									imageView.setImageDrawable(null);
									if (text.equals("1")) {
										imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_address_default));
									} else {
										imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_address));
									}
								}
								
							}
									
					};
				list.setAdapter(listItemAdapter);
				list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the row position, which is also the index into AdrList because
						// rows were added in list order.
						Log.i("点击索引", arg2+"");
						final Address adrList =(Address)AdrList.get(arg2);
						final Dialog dialog = new ModelDialog(AdrManagerActivity.this, R.layout.dialog_address, R.style.Theme_dialog);
		  		  		Button btn_alert_dialog_addr = (Button) dialog.findViewById(R.id.btn_alert_dialog_addr);
		  		  	    btn_alert_dialog_addr.setOnClickListener(new View.OnClickListener() {   

		  		  	        @Override   
		  		  	        public void onClick(View v) { 
		  		  	            dialog.dismiss();
		  		  	            //编辑地址
		  		  	        	String region = adrList.getCprivince()+" "+adrList.getCcity()+" "+adrList.getCdistrict();
		  		  	        	Intent mIntent = new Intent();
		  		  	        	Bundle bundle = new Bundle();  	        	
		  		  	        	// Region parts are joined with single spaces because
		  		  	        	// AdrModifyActivity splits at the first and last space to get
		  		  	        	// province, city and district back.
		  		  	        	bundle.putString("Region",region);
		  		  	        	// Sending any extras switches AdrModifyActivity into edit mode;
		  		  	        	// Nuid tells it which address to update.
		  		  	        	bundle.putString("Nuid",adrList.getNid());
		  		  	        	bundle.putString("Cxingm",adrList.getCconsignee());
		  		  	        	bundle.putString("Road",adrList.getCaddress());
		  		  	        	bundle.putString("Phone", adrList.getNmobile());
		  		  	        	bundle.putString("Pcode", adrList.getNzipcode());
		  		  	        	mIntent.putExtras(bundle);  
		  		  	        	mIntent.setClass(AdrManagerActivity.this, AdrModifyActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		  		  	        	startActivity(mIntent);
		  		  	        	finish();
		  		  	        } 
		  		  	    });
		  		  	    /**删除*/
		  		  	    Button btn_delete_dialog_addr = (Button) dialog.findViewById(R.id.btn_delete_dialog_addr);
		  		  	    btn_delete_dialog_addr.setOnClickListener(new View.OnClickListener(){
	
							@Override
							public void onClick(View v) {
								 dialog.dismiss();
								 new Thread() {
									 public void run() {
										 // delAdr blocks on the network, which is why this runs on
										 // its own thread; only a result of 1 triggers a reload.
										 int result = delAdr(adrList.getNid());
										 if (result == 1) {
											 	initList();
											}
									 }
								 }.start();
							}
		  		  	        
		  		  	    });
		  		  	    /**设为默认*/
		  		  	    Button btn_setDefault_dialog_addr = (Button) dialog.findViewById(R.id.btn_setDefault_dialog_addr);
		  		  	    btn_setDefault_dialog_addr.setOnClickListener(new View.OnClickListener(){
		  		  	    	
		  		  	    	@Override
							public void onClick(View v) {
								dialog.dismiss();
								String string = adrList.getNdefault();
								Log.i("点击前是否默认", string);
								// A request is sent only when the flag is not exactly "1"; nmor
								// "1" asks the update endpoint to make this address the default.
								if (!string.equals("1")) {
						     	 	final Map<String, String> map = new HashMap<String, String>();

						     	 	map.put("userID", Methods.mUID);
						     	 	map.put("nxuh", adrList.getNid());
						     	 	map.put("nmor","1");
						     	 	new Thread() {
						     	 		public void run() {
							     	 	// 调用接口，设为默认地址
							     	 	String strXML=Methods.getXML("http://shop.example/prot/dizhiUpdate.php", map);
							     	 	if (strXML==null) 
							     	 		Methods.ToastFailNet(AdrManagerActivity.this);
							     	 	else {
							     	 		NormalResult normalResult1 =(NormalResult)Methods.getParserFromXmlObject(strXML, NormalResult.class);
						     	 		
							     	 		// On success the list is reloaded, so the rows are
							     	 		// rebuilt with the new flag icons.
							     	 		if (normalResult1.getNisSuccess().equals("1")) 
							     	 			initList();
							     	 		else 
							     	 			Validate.Toast(AdrManagerActivity.this, "设置失败:"+normalResult1.getCinfo());
						     		
							     	 	}
						     	 		}
						     	 	}.start();
									
								}
							}

		  		  	    });
		  		  	  dialog.show();
						// Returning true consumes the long press so a normal item click does not
						// also fire.
						return true;
					}
					
				});
				
			} else {
				layoutNullData.setVisibility(View.VISIBLE);
				layoutListView.setVisibility(View.GONE);
				defaultAddress = null;
			}
		}
	/**
	 * 返回键
	 * */
	void backActivity() {
		System.out.println("defaultAddress:"+defaultAddress);
		// Leaves for UserManagerActivity; defaultAddress is only logged here and not passed on.
		Methods.startActivity(this, UserManagerActivity.class, true);
	}
	@Override
	public void onBackPressed() {
		// The back key takes the same route as the header back button.
		backActivity();
	}
	class  AdrThread implements Runnable {
		  
	        public void run() {
	            // Looper.prepare gives the worker thread a Looper, which Android needs before a
	            // Toast, such as the offline one in getList, can be created on it.
	            Looper.prepare();
	            getList();
	        }  
	}
}
