/*
 * Shows a paged list of directory entries (name, address, phone) fetched as XML from one of two
 * service URLs, with pull-to-refresh, load-more and an in-page search. onCreate reads category ids
 * or a search keyword from the intent extras, builds the Handler, then starts a worker thread. The
 * worker fetches page pageCount through getDataFromNet, turns the items into row maps with getData
 * and posts what-codes to the Handler, which runs on the UI thread, closes the progress dialog and
 * binds the list. A row's call button splits its phone field at commas and offers each number in a
 * dialog that starts a call.
 */
package com.zennevia.palmhi.conveniency;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.model.YellowPageInfo;
import com.zennevia.palmhi.utils.ButtomMenu;
import com.zennevia.palmhi.utils.ModelDialog;
import com.zennevia.palmhi.utils.NetworkManager;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YellowPageActivity extends Activity implements
		PullDownView.OnPullDownListener,View.OnClickListener {

	private static final String TAG = "YellowPageActivity";
	//初始化集合及list
	private List<YellowPageInfo> listYpInfo;
	/**
	 * Rows the adapter shows, each map keyed by ITEM_ORG_NAME, ITEM_ADR and ITEM_TEL; null until
	 * the first page arrives, and the adapter reports 0 rows while it is null.
	 */
	private List<Map<String, Object>> mData;
	private LinearLayout ltButtomMenu;
	private TextView tvErrorHint;
	private ListView listYellowPage;
	private PullDownView pListYellowPage;
	private YellowPageAdapter adapter;
	//控件
	private EditText etSearch;
	private Button btnSearch;
	private Bundle thisBundle;
	private Handler handler;
	private getYellowPageThread yTask;
	/**
	 * getData sets this true when a page brings fewer than 30 items or no list at all.
	 */
	private boolean isFinish = false;
	/**
	 * Category ids from the extras, sent as the "t" and "t2" request parameters; either may be
	 * null when the screen was opened with only a search keyword.
	 */
	private String t;
	private String t2;
	private String keyword;
	/**
	 * Page number sent as "pid": reset to 0 by refresh and by a search, raised by one in onMore
	 * before each fetch.
	 */
	private int pageCount = 0;
	private boolean isMore = false;
	/**
	 * Selects search.php over content.php in getDataFromNet; set by a keyword extra or the search
	 * button and not set back to false anywhere in this class.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_yellow_page);
		initActivity();
	}
	//初始化，拿到相应关键字
	private void initActivity() {
		etSearch = (EditText)findViewById(R.id.editText_yp_search);
		btnSearch = (Button)findViewById(R.id.btn_yp_search);
		btnSearch.setOnClickListener(this);
		tvErrorHint = (TextView)findViewById(R.id.tv_yp_error_hint);
		ltButtomMenu = (LinearLayout)findViewById(R.id.lt_yp_bottom_menu);
		ltButtomMenu.setVisibility(View.VISIBLE);
		new ButtomMenu().findViewButtomMenu(this,ButtomMenu.MENU_TYPE_BOTH);
		thisBundle = getIntent().getExtras();
		if(thisBundle != null){
			t = thisBundle.getString(CST.YEP_FIRST_ID);
			t2 = thisBundle.getString(CST.YEP_SECOND_ID);
			keyword = thisBundle.getString(CST.YEP_SEARCH_KEY);
			if(keyword != null){
				isSearch = true;
			}
			}
			// routeHandler must come first, because startGetData posts doGetting through handler
			// straight away.
			routeHandler();
			startGetData();
	}

	/**
	 * When online, posts doGetting so the UI thread opens the progress dialog, then starts a fresh
	 * worker; when offline only a toast is shown, no fetch runs and setListView is not reached.
	 */
	private void startGetData() {
		if (NetworkManager.isOnLine(this)) {
			Message msg = new Message();
			msg.what = R.id.doGetting;
			handler.sendMessage(msg);
			yTask = new getYellowPageThread();
			yTask.running = true;
			yTask.start();
		} else {
			Validate.Toast(this, "No networking!");
		}
	}

	/**
	 * Maps each parsed entry to a row map under the three ITEM_ keys. A null input returns null;
	 * an empty list returns an empty list. Example: 12 entries give 12 maps and set isFinish,
	 * since 12 < 30; exactly 30 entries leave isFinish as it was.
	 */
	private List<Map<String, Object>> getData(List<YellowPageInfo> listYP) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (listYP != null) {
			for (YellowPageInfo ypInfo : listYP) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(ITEM_ORG_NAME, ypInfo.getTitle());
				map.put(ITEM_ADR, ypInfo.getAddress());
				map.put(ITEM_TEL, ypInfo.getTel());
				list.add(map);
			}
			if (list.size() < 30) {
				isFinish = true;
			}
		} else {
			isFinish = true;
			return null;
		}
		return list;
	}

	/**
	 * The loop body runs once, since running is cleared at its start; every outcome ends in a
	 * message to handler, and the UI thread does the view work.
	 */
	class getYellowPageThread extends Thread implements Runnable {
		boolean running = true;

		@Override
		public void run() {
			Looper.prepare();
			while (running) {
				running = false;
				listYpInfo = getDataFromNet();
				List<Map<String, Object>> data = null;
				if (listYpInfo != null) {
					// isMore chooses between appending to mData and replacing it with the new
					// page. The new page goes with doSuccess, and the UI thread puts it in mData.
					if (isMore) {
						mData.addAll(getData(listYpInfo));
					} else {
						data = getData(listYpInfo);
					}
				} else {
					Message msg1 = new Message();
					msg1.what = R.id.doFail;
					handler.sendMessage(msg1);
				}
				// After a failed fetch data stays null; if mData still holds rows from an earlier
				// load, doSuccess is sent with a null obj, so the handler keeps those rows and
				// rebuilds the list; with no earlier rows doFail is sent.
				if (data != null || mData != null) {
					Message msg1 = new Message();
					msg1.what = R.id.doSuccess;
					msg1.obj = data;
					handler.sendMessage(msg1);
				} else {
					Message msg1 = new Message();
					msg1.what = R.id.doFail;
					handler.sendMessage(msg1);
				}
			}
		}
	}

	/**
	 * Builds the query from pageCount, t, t2 and keyword (null values are put as they are) and
	 * parses every "item" element into a YellowPageInfo. Callers treat a null result as a failed
	 * fetch. Example: the first load of a search sends pid=0 and the typed word to search.php.
	 */
	private List<YellowPageInfo> getDataFromNet() {
		String xml;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pid", pageCount + "");
		map.put("t", t);
		map.put("t2", t2);
		map.put("word", keyword);
		if(isSearch){
		xml = NetworkManager.getXML("http://hi.service.example/service/search.php", map);
		}else{
		xml = NetworkManager.getXML("http://hi.service.example/service/content.php", map);
		}

		return XmlParse.getXmlList(xml,
				YellowPageInfo.class, "item");
	}

	private void routeHandler() {
		// The Handler is built in onCreate on the UI thread, so handleMessage runs there and may
		// touch views. Worker threads send what-codes, and a fetched page as obj: only this
		// thread replaces mData, which the adapter reads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.doGetting:
					Validate.createProgressDialog(YellowPageActivity.this);
					Log.e("test handler", "get info");
					break;
				// setListView builds a new adapter on each success, so the list shows mData from
				// its first row. mData is non-null here because the worker sends doSuccess only
				// when data or mData is non-null; an empty result shows the error hint.
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Log.e("test handler", "get success");
					if (msg.obj != null)
						mData = (List<Map<String, Object>>) msg.obj;
					setListView();
					if(mData.size() == 0){
						tvErrorHint.setVisibility(View.VISIBLE);
					}else{
						tvErrorHint.setVisibility(View.GONE);
					}
					break;
				// A failure only closes the dialog; the rows and the hint stay as they were.
				case R.id.doFail:
					Validate.closeProgressDialog();
					break;
				case R.id.doUpdateSuccess:
					// A failed refresh brings no page and leaves the rows as they were.
					if (msg.obj != null)
						mData = (List<Map<String, Object>>) msg.obj;
					pListYellowPage.RefreshComplete();
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Registers this activity as the pull-down listener, so pulls and footer requests call
	 * onRefresh and onMore, and sets the adapter that reads mData directly.
	 */
	private void setListView() {
		pListYellowPage = (PullDownView) findViewById(R.id.list_yellow_page);
		pListYellowPage.setOnPullDownListener(YellowPageActivity.this);
		listYellowPage = pListYellowPage.getListView();
		listYellowPage.setDividerHeight(0);
		adapter = new YellowPageAdapter(this);
		listYellowPage.setAdapter(adapter);
		pListYellowPage.setShowFooter();
		listYellowPage.setOnTouchListener(new View.OnTouchListener() {
			private int mMotionY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {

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
				// Returning false leaves the event to the list, so it still scrolls after the
				// keyboard is hidden.
				return false;
			}
		});
		Log.e(TAG, "setlist");
	}

	/**
	 * Fills mData with 50 generated rows whose names, addresses and numbers end in 0 to 49.
	 */
	private void setData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < 50; i++) {
			map = new HashMap<String, Object>();
			map.put(ITEM_ORG_NAME, "掌上海南" + i);
			map.put(ITEM_ADR, "海南省海口市" + i);
			map.put(ITEM_TEL, "1338989  " + i);
			list.add(map);
		}
		mData = list;
	}

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The refresh fetch runs on its own thread after a 500 ms pause; a failed
					// fetch makes getData return null, and the handler then keeps the old rows.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A refresh always restarts at page 0 and replaces mData instead of appending to
				// it. The page goes with doUpdateSuccess, and the UI thread puts it in mData.
				pageCount = 0;
				listYpInfo = getDataFromNet();

				Message msg = new Message();
				msg.what = R.id.doUpdateSuccess;
				msg.obj = getData(listYpInfo);
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onMore() {
		pageCount++;
		listYpInfo = getDataFromNet();
		List<Map<String, Object>> moreData = getData(listYpInfo);
		if (moreData != null) {
			mData.addAll(moreData);
		}
		pListYellowPage.notifyDidMore();

		Message msg = new Message();
		msg.what = R.id.doUpdateSuccess;
		handler.sendMessage(msg);
	}

	public class YellowPageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public YellowPageAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Zero rows while no page has been loaded.
			if (mData != null) {
				return mData.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Final copy of the position so the call-button listener reads this row.
			final int mP = position;
			YpHolder holder;
			if (convertView == null) {
				holder = new YpHolder();
				convertView = mInflater.inflate(R.layout.listitem_yellow_page,
						null);
				holder.ItemCompanyName = (TextView) convertView
						.findViewById(R.id.item_yp_company_name);
				holder.ItemAdr = (TextView) convertView
						.findViewById(R.id.item_yp_adr);
				holder.ItemTel = (TextView) convertView
						.findViewById(R.id.item_yp_tel);
				holder.ItemBtnCall = (Button) convertView
						.findViewById(R.id.item_button_yp_call);
				convertView.setTag(holder);
			} else {
				holder = (YpHolder) convertView.getTag();
			}
			// A missing address key or a non-String value throws here; the exception is printed
			// and the row keeps whatever text its recycled view already had.
			try{
			if (mData != null) {
				holder.ItemCompanyName.setText((String) mData.get(position)
						.get(ITEM_ORG_NAME));
				// An empty address hides the address line; the else branch must set VISIBLE again,
				// because a recycled view may come in hidden.
				if (mData.get(position).get(ITEM_ADR).equals("")) {
					holder.ItemAdr.setVisibility(View.GONE);
				} else {
					holder.ItemAdr.setVisibility(View.VISIBLE);
					holder.ItemAdr.setText(getString(R.string.adr_) + (String) mData.get(
							position).get(ITEM_ADR));
				}
				holder.ItemTel.setText(getString(R.string.telNum_) + (String) mData.get(
						position).get(ITEM_TEL));
			}
			}catch(Exception e){
				e.printStackTrace();
			}
			// A new listener on each bind, since a recycled button would otherwise still point at
			// its old row.
			holder.ItemBtnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String org = "org";
					// Fallbacks when the row has no name or phone value: the title "org" and
					// CST.MEDIA_NUMBER.
					String tel = CST.MEDIA_NUMBER;
					if(mData.get(mP).get(ITEM_ORG_NAME) != null){
						org = mData.get(mP).get(ITEM_ORG_NAME).toString();
					}
					if(mData.get(mP).get(ITEM_TEL) != null){
						tel = mData.get(mP).get(ITEM_TEL).toString();
					}
					createPhoneCallDialog(readTelNum(tel),org);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds a row's views in the view's tag so a recycled row skips the findViewById lookups.
	 */
	public final class YpHolder {
		public TextView ItemCompanyName;
		public TextView ItemAdr;
		public TextView ItemTel;
		public Button ItemBtnCall;
	}
	// item key
	private static final String ITEM_T = "t"; // 大分类ID
	/**
	 * Same strings as the parameter names that getDataFromNet builds from literals.
	 */
	private static final String ITEM_T2 = "t2"; // 小分类ID
	private static final String ITEM_PID = "pid";// 页码ID
	private static final String ITEM_KEYWORD = "word"; // 搜索关键字
	// 条目key
	private static final String ITEM_ORG_NAME = "orgName";// 条目中的公司名称
	/**
	 * Row-map keys shared by getData, the list adapter and the phone dialog's SimpleAdapter.
	 */
	private static final String ITEM_ADR = "orgAdr";// 条目中的地址
	private static final String ITEM_TEL = "orgTel";// 条目下的电话
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// The trimmed text is used even when empty, the page goes back to 0 and a new worker
		// replaces the rows; isSearch stays true afterwards.
		case R.id.btn_yp_search:
			// 强制隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
			isSearch = true;
			keyword = etSearch.getText().toString().trim();
			pageCount = 0;
			startGetData();
			break;
		default:	
		 break;
		}
	
	}
	//自定义对话框
	private void createPhoneCallDialog(final List<String> listStr,String company){
		//自定义Dialog
		final Dialog mDialog = new ModelDialog(this, R.layout.dialog_model, R.style.Theme_dialog, true);
		// Shows one row per number under the company name; tapping a row dismisses the dialog and
		// starts ACTION_CALL with "tel:" plus that number. The OK and cancel buttons are hidden,
		// so tapping a number is the only exit this method sets up.
		TextView tvTitle = (TextView)mDialog.findViewById(R.id.tv_dialogModel_title);
		tvTitle.setText(company);
		TextView tvDialogHint = (TextView)mDialog.findViewById(R.id.tv_content_dialogModel);
		tvDialogHint.setVisibility(View.GONE);
		ListView listPhone = (ListView)mDialog.findViewById(R.id.list_dialogModel);
		listPhone.setFocusable(true);
		listPhone.requestFocus();
		listPhone.setVisibility(View.VISIBLE);
		listPhone.setDividerHeight(0);
		listPhone.setCacheColorHint(getResources().getColor(R.color.transparent));
		//生成动态数组，并且转载数据
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String,String>>();
		for(int i=0; i<listStr.size(); i++){
			HashMap<String,String>mapItem = new HashMap<String, String>();
			mapItem.put(ITEM_TEL, listStr.get(i));
			listItem.add(mapItem);
		}
		//生成适配器 数组--》ListItem
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				listItem,//数据源
				R.layout.listitem_phone_call,//ListItem的XML实现
				new String[]{ITEM_TEL},
				new int[]{R.id.listitem_tv_telNum}
				);
		listPhone.setAdapter(listItemAdapter);
		listPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+listStr.get(position).toString()));
				startActivity(intent);
			}
		});
		Button btnOk = (Button)mDialog.findViewById(R.id.btn_ok_dialogModel);
		btnOk.setVisibility(View.GONE);
		Button btnCancel = (Button)mDialog.findViewById(R.id.btn_cancel_dialogModel);
		btnCancel.setVisibility(View.GONE);
		mDialog.show();
	}
	// 按逗号拆分电话号码
	private List<String> readTelNum(String strTel){
		// Splits at each comma. Example: "123,456" adds "123" at i=3 and sets p=4, then at the
		// last character adds "456". An empty string gives an empty list; a trailing comma, as in
		// "123,", adds an empty last entry.
		List<String>listTelNum = new ArrayList<String>();
		int p = 0;
		for(int i=0;i<strTel.length();i++){
			if(",".equals(strTel.subSequence(i, i+1))){
				listTelNum.add(strTel.substring(p,i));
			p = i+1;
			}
			// At the last character the tail from p to the end is added; this step alone yields a
			// string without commas as a single entry.
			if(i+1 == strTel.length()){
				listTelNum.add(strTel.substring(p,i+1));
			}
		}
		return listTelNum;
		 
	}
}
