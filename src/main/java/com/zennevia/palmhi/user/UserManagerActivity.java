/*
 * Shows the signed-in user's profile screen. onCreate binds the views, then initInfo creates a
 * main-thread Handler and starts a worker thread. The worker either reads a serialized UserCenter
 * from preferences or posts UserId to the server and parses the XML reply. It only reports
 * outcomes as Message codes; the Handler then shows or closes the progress dialog, fills the views
 * through setData, caches a good reply for later local loads, or sends the user to LoginActivity.
 * userCenter and loadMethod are the state the two sides share. The rows open the edit, address,
 * message and password screens, and the header's right view logs the user out.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.UserCenter;
import com.zennevia.palmhi.utils.DownImageLoadBitmapTask;
import com.zennevia.palmhi.utils.DownImageLoadPathTask;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

import java.util.HashMap;

public class UserManagerActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "UserManagerActivity";
	/**
	 * Read from SharePreferencesUser on each server load and sent as the UserId parameter.
	 */
	private String userID;
	private TextView mTvUid,mTvSex,mTvRegion,mTvPresent_Content,mTvCredit_Content,mTvComplain_Content,mTvAdr_Content,mTvMessage_Content;
	private ImageView mIMGHead,mBgHeader;
	private View mBtnLogOff;
	private ImageView mBtnModify;
	private RelativeLayout mRlCredit,mRlPresent,mRlComplain,mRlAdr,mRlMessage,mRlPwdModify;

	private Handler  mHandler = null;
	/**
	 * Written by the worker thread before it posts doSuccess or doLoadLocal, and read by setData
	 * on the main thread after that message arrives; it is null until the first load finishes.
	 */
	private UserCenter userCenter =null;
	private Message msg =null;
	/**
	 * Raw XML reply from the last server load; null means the request failed.
	 */
	private String mXml = null;
	private int loadMethod = 0;
	private SharePreferenceUtil spUtil=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_main);

		// findview must run before initInfo and setOnclickListener, because both use the views it
		// looks up.
		findview();
		initPreferenceUtil();

		// The value R.id.doLoadLocal shows the cached profile first; any other value, or none,
		// fetches the profile from the server.
		loadMethod = getIntent().getIntExtra(CST_SharePreferName.USERMAIN_OBJ, 0);
		initInfo();
		setOnclickListener();
	}
	/**
	 * 实例化控件
	 */
	private void findview()
	{
		mTvUid = (TextView) findViewById(R.id.tv_main_uid);
		mIMGHead = (ImageView) findViewById(R.id.imageView1);
		mBtnModify  = (ImageView)findViewById(R.id.img_modify_usermain);
		mBtnLogOff = Methods.findHeadRightView(this, R.string.exit);
		Methods.findHeadTitle(this, R.string.userCenter);

		mTvSex = (TextView) findViewById(R.id.tv_main_sex);
		mTvRegion = (TextView) findViewById(R.id.tv_main_region);
		mTvAdr_Content =  (TextView) findViewById(R.id.tv_adrmanage_content); 
		mTvMessage_Content =  (TextView) findViewById(R.id.tv_mymassage_content); 

		mRlAdr = (RelativeLayout)findViewById(R.id.Rl_Adr);
		mRlAdr.setClickable(true);
		mRlMessage = (RelativeLayout)findViewById(R.id.Rl_Message);
		mRlMessage.setClickable(true);
		mRlPwdModify = (RelativeLayout)findViewById(R.id.Rl_PwdModify);
		mRlPwdModify.setClickable(true);
		
		mBgHeader = (ImageView)findViewById(R.id.bg_user_center);
	}

	/**
	 * 设置对监听
	 */
	private void setOnclickListener()
	{
		mBtnModify.setOnClickListener(this);
		mBtnLogOff.setOnClickListener(this);
		if (mRlCredit != null) { // the credit / present / complain rows are not in this layout
		mRlCredit.setOnClickListener(this);
		mRlPresent.setOnClickListener(this);
		mRlComplain.setOnClickListener(this);
		}
		mRlAdr.setOnClickListener(this);
		mRlMessage.setOnClickListener(this);
		mRlPwdModify.setOnClickListener(this);
	}

	/**
	 * 获得缓存对象
	 */
	private void initPreferenceUtil()
	{
		spUtil = new SharePreferenceUtil(this);   

	}
	@Override
	public void onClick(View v) {
		int id =v.getId();
		switch (id) {
		case R.id.img_modify_usermain:
			Log.d("press", "modify button");
			Methods.startActivity(this, UserInfoModify.class, true);
			break;
		case R.id.Rl_Adr:
			Methods.startActivity(this, AdrManagerActivity.class, true);
			break;
		case R.id.Rl_Message:
			Methods.startActivity(this, MessageActivity.class, true);
			break;
		case R.id.Rl_PwdModify:
			Methods.startActivity(this, PwdModifyActivity.class, true);
			break;
		case R.id.mhead_right_img:
			// Logs out locally: clears the stored login flag and user id, resets Methods.mIsLogin
			// and drops all WebView cookies, but leaves this activity open. createInstance comes
			// first because older platform versions need a CookieSyncManager before CookieManager
			// is used.
			SharedPreferences userInfo = getSharedPreferences(CST_SharePreferName.NAME_USERINFO, Context.MODE_PRIVATE); 
			userInfo.edit().putBoolean(CST_SharePreferName.ISLOGIN, false).commit();
			Methods.mIsLogin = false;
			userInfo.edit().putString(CST_SharePreferName.USERID, "").commit();
			CookieSyncManager.createInstance(getApplicationContext());
			CookieManager cookiemanager = CookieManager.getInstance(); 
			cookiemanager.removeAllCookie();
			break;

		}
	}

	private void UserInfoHandler()
	{
		// A new Handler is built on each initInfo call on the main thread, so handleMessage runs
		// on the UI thread while getUserInfo and UserInfoThread post to it from the worker.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
				// Shows the progress dialog that each of the other cases closes.
				case R.id.doGetting:
					Validate.createProgressDialog(UserManagerActivity.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Log.d(TAG,"刷新");
					setData();
					// Serializes the fresh profile to the same key UserInfoThread reads when
					// loadMethod is doLoadLocal, so the next local load shows this reply.
					spUtil.setPreferences(CST_SharePreferName.NAME_USERMAIN, CST_SharePreferName.USERMAIN_OBJ, Methods.convertObjectToString(userCenter));
					break;
				// The server answered but did not report success, so login state is cleared and
				// LoginActivity replaces this screen.
				case R.id.doFail:
					Validate.closeProgressDialog();
					Methods.ToastFail(UserManagerActivity.this);
					Intent intent = new Intent(UserManagerActivity.this, LoginActivity.class);
					Methods.mIsLogin = false;
					Methods.mUID = null;
					new SharePreferencesUser(UserManagerActivity.this).setIsLogin(false);
					startActivity(intent);
					finish();
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(UserManagerActivity.this);
					// With no connection, load again from the cached profile instead of the
					// server, once: with nothing cached that load asks the server again.
					if (loadMethod != R.id.doLoadLocal) {
						loadMethod = R.id.doLoadLocal;
						initInfo();
					}
					break;
				// Cached profile: it is shown without a dialog and is not written back.
				case R.id.doLoadLocal:
					setData();
					break;

				}
			}

		};
	}
	/**
	 * Fills the views from userCenter, so it must run only after a load has set it. getSex,
	 * getProvince, getCity, getAddress and getMessageCenter must be non-null, and the message
	 * count must be numeric or parseInt throws NumberFormatException.
	 */
	void setData()
	{
		// Flag stored under USERMAIN_MESSAGE; a value of 0, which is also the result when it is
		// unset, adds one to the unread count below.
		int hasReadMes = spUtil.getPreferences(CST_SharePreferName.NAME_USERMAIN).getInt(CST_SharePreferName.USERMAIN_MESSAGE, 0);
		// An empty user name falls back to the cid.
		mTvUid.setText(userCenter.getUserName().length()>=1?userCenter.getUserName():userCenter.getCid());
		mTvSex.setText((userCenter.getSex().length()>=2?"":userCenter.getSex()));
		mIMGHead.setImageDrawable(null);
		String Region;
		// A sex value of two or more characters counts as unset: the text is blanked and the
		// default head is shown. Otherwise the value is compared to a fixed string to choose the
		// man or woman head.
		if(userCenter.getSex().length()>=2)
		{
			mIMGHead.setImageDrawable(getResources().getDrawable(R.drawable.head_default));
		}
		else
		{
			if("男".equals(userCenter.getSex()))
			{
				mIMGHead.setImageDrawable(getResources().getDrawable(R.drawable.head_man));
			}
			else
			{
				mIMGHead.setImageDrawable(getResources().getDrawable(R.drawable.head_woman));
			}
		}
		// A province of at most one character gives a fixed default region. A province equal to
		// the city after trimming is dropped so it is not shown twice: province and city both X
		// with district Y gives XY. Otherwise province, city and district are joined.
		if(userCenter.getProvince().length()<=1)
		{
			Region = "海南海口龙华区";
		}
		else if(userCenter.getProvince().trim().equals(userCenter.getCity().trim()))
		{
			Region = userCenter.getCity()+userCenter.getDistrict();
		}
		else
		{
			Region = userCenter.getProvince()+userCenter.getCity()+userCenter.getDistrict();
		}
		// The region is stored for other screens before it is shown.
		new SharePreferencesUser(getApplicationContext()).setUserRegion(Region);
		mTvRegion.setText(Region);
		
		if (mTvCredit_Content != null) {
		mTvCredit_Content.setText(Html.fromHtml("您有<font color=red>"+userCenter.getIntegral()+"</font>种商品积分"));
		mTvPresent_Content.setText(Html.fromHtml("您有<font color=red>"+Integer.parseInt(userCenter.getGift())+"</font>个礼品未领取"));
		mTvComplain_Content.setText(Html.fromHtml("您有<font color=red>"+Integer.parseInt(userCenter.getComplaint())+"</font>条投诉回复"));
		}
		// An address shorter than two characters counts as none and shows a placeholder prompt.
		if(userCenter.getAddress().length()>=2)
			mTvAdr_Content.setText(userCenter.getAddress());
		else
			mTvAdr_Content.setText("您还未添加收货地址");
		
		int intMessage = Integer.parseInt(userCenter.getMessageCenter());
		// Example: a server count of 3 shows 4 while the read flag is 0, and 3 once the flag is
		// nonzero.
		mTvMessage_Content.setText((Html.fromHtml("您有<font color=red>"+(hasReadMes==0?(intMessage+1):intMessage)+"</font>条信息未读")));

		// The head image loads with isNormal false, so the downloaded bitmap is drawn through
		// createFramedPhoto; nothing is written to preferences.
		new DownImageLoadBitmapTask(UserManagerActivity.this,mIMGHead,false,null,null,null).execute(userCenter.getImage());

		// The background image's downloaded file path is stored under USER_MAIN_IMAGE_URL in the
		// NAME_NO_CLEAR preferences.
		new DownImageLoadPathTask(UserManagerActivity.this, mBgHeader, CST_SharePreferName.NAME_NO_CLEAR, CST_SharePreferName.USER_MAIN_IMAGE_URL).execute(userCenter.getCtouxbj());
		
	}
	/**
	 * Runs on the worker thread and blocks on the network call. After a doGetting message that
	 * shows the dialog, each outcome is sent to mHandler as one message.
	 */
	private void getUserInfo()
	{
		// A netWorkType of 0 is treated as no connection, so no request is made.
		if(Methods.netWorkType == 0)
		{
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		}
		else
		{
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);

			HashMap<String,String> map = new HashMap<String,String>();
			userID = new SharePreferencesUser(getApplicationContext()).getUserID();
			Log.d("userID", userID);
			map.put("UserId",userID);
			mXml = Methods.getXML("http://api.example/prot/newpersonal.php",map);
			// A null reply counts as a network failure, which triggers the single local retry in
			// the handler.
			if(mXml ==null)
			{
				msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			}
			else
			{
				userCenter = (UserCenter)Methods.getParserFromXmlObject(mXml, UserCenter.class);
				// Only the value "1" counts as success; any other value goes to doFail.
				if(userCenter.getIsSuccess().equals("1"))
				{
					msg = new Message();
					msg.what = R.id.doSuccess;
					mHandler.sendMessage(msg);
				}
				else
				{
					msg = new Message();
					msg.what = R.id.doFail;
					mHandler.sendMessage(msg);
				}
			}

		}
	}

	private void initInfo()
	{
		// The Handler must exist before the thread starts, because the thread posts to mHandler
		// straight away.
		UserInfoHandler();
		new Thread(new UserInfoThread()).start();
	}

	class UserInfoThread implements Runnable
	{
		@Override
		public void run() {
			// Local mode reads the serialized profile; with nothing cached it falls back to a
			// server load.
			if(loadMethod == R.id.doLoadLocal)
			{
				String strTmp=spUtil.getPreferences(CST_SharePreferName.NAME_USERMAIN).getString(CST_SharePreferName.USERMAIN_OBJ, null);
				if(strTmp==null)
					getUserInfo();
				else
				{
					userCenter = (UserCenter) Methods.convertStringToObject(strTmp);
					msg = new Message();
					msg.what = R.id.doLoadLocal;
					mHandler.sendMessage(msg);

				}
			}
			else
			{
				getUserInfo();
			}
		}

	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to Methods.backdailog instead of the default, so this activity does not
		// finish on a back press here.
		Methods.backdailog(null);
	}
}
