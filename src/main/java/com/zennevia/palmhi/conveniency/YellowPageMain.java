/*
 * Entry screen of the yellow pages: five category tiles and a search box, each opening a list
 * screen through intent extras. The government tile opens YellowPageActivity directly with first
 * id "1" and second id "0"; the other four open YellowPageSecond with only a second id from "2" to
 * "5". A non-empty search text opens YellowPageActivity with only the keyword, which makes that
 * screen query the search service. The back key opens Methods.backdailog instead of closing the
 * screen.
 */
package com.zennevia.palmhi.conveniency;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;

public class YellowPageMain extends Activity implements View.OnClickListener {
	private static final String TAG = "YellowPageMain";
	private EditText etSearch;
	private Button btnSearch;
	private LinearLayout government;//政务地址
	private LinearLayout people;//个人服务
	private LinearLayout hotel;//酒店住宿
	private LinearLayout restaurant;//餐饮美食
	private LinearLayout amusement;//休闲娱乐
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_yellow_page1);
		initActivity();
	}

	private void initActivity() {
		findView();
		setOnClickListener();
	}

	private void findView(){
	etSearch = (EditText) findViewById(R.id.editText_yp_search);
	btnSearch = (Button) findViewById(R.id.btn_yp_search);
	government = (LinearLayout) findViewById(R.id.lt_yp_government);
	people = (LinearLayout) findViewById(R.id.lt_yp_people);
	hotel = (LinearLayout) findViewById(R.id.lt_yp_hotel);
	restaurant = (LinearLayout) findViewById(R.id.lt_yp_restaurant);
	amusement = (LinearLayout) findViewById(R.id.lt_yp_amusement);
	}
	
	private void setOnClickListener(){
		government.setOnClickListener(this);
		people.setOnClickListener(this);
		hotel.setOnClickListener(this);
		restaurant.setOnClickListener(this);
		amusement.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yp_search:
			// 强制隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
			// Blank or whitespace-only text starts nothing; the trimmed text is what gets passed
			// on.
			if(!"".equals(etSearch.getText().toString().trim())){
			searchYp(etSearch.getText().toString().trim());
			}
			break;
		case R.id.lt_yp_government:
			startPageInfo("1");
			break;
		case R.id.lt_yp_people:
			startPage2("2");
			break;
		case R.id.lt_yp_hotel:
			startPage2("3");
			break;
		case R.id.lt_yp_restaurant:
			startPage2("4");
			break;
		case R.id.lt_yp_amusement:
			startPage2("5");
			break;
		default:
			break;
		}
	
	}

	private void startPage2(String id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(CST.YEP_SECOND_ID, id);
		intent.putExtras(bundle);
		// With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is brought
		// forward and the activities above it are closed, instead of another copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, YellowPageSecond.class);
		startActivity(intent);
	}

	private void startPageInfo(String id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(CST.YEP_FIRST_ID, id);
		bundle.putString(CST.YEP_SECOND_ID, "0");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, YellowPageActivity.class);
		startActivity(intent);
	}
	private void searchYp(String keyword){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(CST.YEP_SEARCH_KEY, keyword);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, YellowPageActivity.class);
		startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Returns true for a back-key press, which consumes it so the default handling does not
		// finish the activity; other keys return false without calling super.
		boolean flag = true;
		if(event.getAction()== KeyEvent.ACTION_DOWN
	       &&event.getKeyCode()==KeyEvent.KEYCODE_BACK){
	           flag = true;
	           Methods.backdailog(YellowPageMain.this);
		}
	    else
	        {	flag = false;
	        }
		return flag;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);

			break;
		}
		return super.onTouchEvent(event);
	}
	private int mMotionY;
}
