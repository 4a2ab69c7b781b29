/*
 * Shows a list fetched for the id passed in the launching intent, and opens YellowPageActivity for
 * the row the user taps. onCreate reads that id from the extras, builds the handler and calls
 * startGetData, which posts doGetting and starts a worker thread. The worker requests XML with the
 * id, parses it into the shared list field and posts doSuccess or doFail. Because the handler is
 * created from onCreate, it runs on the main thread, where doSuccess turns list into adapter rows.
 * A click passes both the parent id and the row's own id on to the next screen.
 */
package com.zennevia.palmhi.conveniency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.YPageSecond;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.cst.CST;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YellowPageSecond extends Activity {

	// 本类标识
	private static final String TAG = "YellowPageSecond";

	// 信息列表
	private ArrayList<HashMap<String, String>> listItem;
	private SimpleAdapter listItemAdapter;
	private List<YPageSecond> list;
	private Bundle thisBundle;
	/**
	 * Stays "" when the intent has no extras, so the request and the next screen then both receive
	 * the empty string.
	 */
	private String tID = "";

	// 布局控件对象
	private ListView listYpSencond;
	private LinearLayout ltButtomMenu;

	// 常量
	private static final String TID = "t";
	/**
	 * Map key for each row's id; it is not in the adapter's from array, so it is never shown and
	 * is only read back on click.
	 */
	private static final String REALID = "realID";

	// 线程
	private getYPSecondThread ypTask;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_yellow_page2);
		iniaActivity();
	}

	private void iniaActivity() {
		ltButtomMenu = (LinearLayout) findViewById(R.id.lt_yp_second_menu);
		new ButtomMenu().findViewButtomMenu(this, ButtomMenu.MENU_TYPE_LEFT);
		listYpSencond = (ListView) findViewById(R.id.listYpSecond);
		thisBundle = getIntent().getExtras();
		if (thisBundle != null)
			tID = thisBundle.getString(CST.YEP_SECOND_ID);
		// Must come before startGetData, which sends doGetting through handler at once and would
		// hit a null field otherwise.
		routeHandler();
		startGetData();
	}

	/**
	 * 发起数据请求
	 */
	private void startGetData() {
		// Offline, only a toast is shown: no thread starts, list stays null and setListView is
		// never reached.
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			ypTask = new getYPSecondThread();
			ypTask.running = true;
			ypTask.start();
		} else {
			Validate.Toast(this, "No networking!");
		}
	}

	/**
	 * 线程调度
	 */
	private void routeHandler() {
		// Dispatches the worker's messages: doGetting opens the progress dialog, doSuccess closes
		// it and builds the list, doFail only closes it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(YellowPageSecond.this);
					Log.e("test handler", "get info");
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Log.e("test handler", "get success");
					setListView();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Builds one map per YPageSecond in list order, so a click position indexes the same entry;
	 * with three items, tapping position 1 reads listItem.get(1) and its realID.
	 */
	private void setListView() {
		listItem = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> mapItem = new HashMap<String, String>();
			// Key "t" matches the adapter's from array, which binds it to R.id.item_tv_yp_id.
			mapItem.put("t", list.get(i).getTitle());
			mapItem.put(REALID, list.get(i).getId());
			listItem.add(mapItem);
		}

		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.listitem_yellow_page_second, new String[] { "t" },
				new int[] { R.id.item_tv_yp_id });
		listYpSencond.setAdapter(listItemAdapter);
		listYpSencond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, view + "        " + position);
				checkYellowPageInfo(listItem.get(position).get(REALID));
			}

		});
		Log.e(TAG, "setlist");
	}

	/**
	 * 二级
	 * 
	 * @param id
	 */
	private void checkYellowPageInfo(String id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString(CST.YEP_FIRST_ID, tID);
		bundle.putString(CST.YEP_SECOND_ID, id);
		intent.putExtras(bundle);
		intent.setClass(YellowPageSecond.this, YellowPageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	class getYPSecondThread extends Thread implements Runnable {

		// 线程标志
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				// Cleared at the start of the loop, so its body runs once per thread.
				running = false;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(TID, tID);
				String xml = NetworkManager.getXML("http://yellowpage.example/service/index.php", map);
				// Written from this thread and read by setListView on the main thread only after
				// doSuccess arrives.
				list = XmlParse.getXmlList(xml, YPageSecond.class, "item");
				// A null parse result (the request failed) sends doFail, which closes the progress
				// dialog.
				if (list != null) {
					Message msg = new Message();
					msg.what = R.id.doSuccess;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = R.id.doFail;
					handler.sendMessage(msg);
				}
			}
		}

	}
}
