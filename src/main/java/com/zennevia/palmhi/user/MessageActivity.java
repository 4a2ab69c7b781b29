/*
 * Fetches the user's message list from the server on a background thread as soon as the screen is
 * created, and shows it in a ListView. getList runs on the worker and reports its progress to a
 * Handler on the UI thread using the codes doGetting, doSuccess, doFail and doFailNet. Before
 * sending doSuccess, the worker fills listItem, which setList then binds through a SimpleAdapter.
 * The request is identified by Methods.mUID, which is set at login. Both the header back view and
 * the system back key lead to UserManagerActivity.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.UserMessage;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_ListViewName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends Activity {
	 ListView list;

	private List<HashMap<String, String>> listItem=null;
	Handler mHandler;

	private Message msg=null;
	String mXml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_message);
		list=(ListView)findViewById(R.id.ListMessage);
		initBackButton();
		Methods.findHeadTitle(this, R.string.message);
		// Must run before MsgThread starts, because getList sends to mHandler right away.
		MsgHandler();
		new Thread(new MsgThread()).start();
	}

	private void MsgHandler(){
		mHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(MessageActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					setList();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Methods.ToastFail(MessageActivity.this);
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(MessageActivity.this);
					break;
				
				}
			}
		};
		
	}
	
	
	private void initBackButton() {
		// The header's left view calls the same backActivity as the system back key.
		View mImBtnBack = Methods.findHeadLeftView(this, 0);
		mImBtnBack.setOnClickListener(mBack);
		
	}

	public final View.OnClickListener mBack = new View.OnClickListener() {
		public void onClick(View v) {
			backActivity();

		}
	};
	
	/**
	 * Called only on doSuccess, when listItem is set. Each row map's three keys go to the three
	 * TextViews by position: the sender to tv_message_type, the date to tv_message_date and the
	 * content to tv_message_content.
	 */
	void setList(){
		SimpleAdapter listItemAdapter=new SimpleAdapter(
				this, 
				listItem,
				R.layout.list_item_message, 
               new String[]{ CST_ListViewName.MESSAGE_FROM, CST_ListViewName.MESSAGE_DATE, CST_ListViewName.MESSAGE_CONTENT},                 
               new int[] {R.id.tv_message_type, R.id.tv_message_date, R.id.tv_message_content}             
               ); 
		list.setVisibility(ListView.VISIBLE);
		list.setAdapter(listItemAdapter);

	}
	/**
	 * Runs on the worker thread; doGetting is sent before the blocking request so the progress
	 * dialog is visible.
	 */
	private void getList() {
		if (Methods.netWorkType == 0) {
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else {
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			HashMap<String, String> param = new HashMap<String, String>();
			// The only request parameter is the session id stored at login.
			param.put(CST.USER_SID, Methods.mUID);
			mXml = Methods.getXML("http://server.example/bobing/message.php", param);
			// A null reply is treated as a network failure, not as a server refusal.
			if (mXml == null) {
				msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			}else{
				if(Methods.isReturnSuccess(mXml)){
							// A new list is built on each success. Each parsed UserMessage becomes
							// one row, so three parsed messages give three rows.
							listItem=new ArrayList<HashMap<String,String>>();
					
					List<Object> messageList = Methods.getParserFromXmlList(mXml, UserMessage.class, null);
					for (int i = 0; i < messageList.size(); i++) {
						UserMessage TempUserMessage = (UserMessage) messageList.get(i);
						HashMap<String, String> singleItem=new HashMap<String, String>();
						singleItem.put(CST_ListViewName.MESSAGE_FROM, TempUserMessage.getCfrom());
						singleItem.put(CST_ListViewName.MESSAGE_DATE, TempUserMessage.getNtime());
						singleItem.put(CST_ListViewName.MESSAGE_CONTENT, TempUserMessage.getCcontent());
						listItem.add(singleItem);

					}
					msg = new Message();
					msg.what = R.id.doSuccess;
					mHandler.sendMessage(msg);
					// The return skips the doFail below, so any reply that is not a success falls
					// through to doFail.
					return;
				}
				msg = new Message();
				msg.what = R.id.doFail;
				mHandler.sendMessage(msg);
			}
			
		}
	}
	
	
	class MsgThread implements Runnable {

		@Override
		public void run() {
			getList();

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
		// Goes back by starting UserManagerActivity.
		Methods.startActivity(this, UserManagerActivity.class,true);

	}

	@Override
	public void onBackPressed() {
		backActivity();
	}
}
