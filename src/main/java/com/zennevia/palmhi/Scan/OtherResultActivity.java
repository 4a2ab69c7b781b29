/*
 * Shows the scan result held in the static Methods.strURL as text, without opening a browser. Text
 * that contains a colon is parsed by Vcard into a key-value map, and each recognised key that is
 * present becomes one labelled row of a ListView, in a fixed order. When no map is produced, a
 * one-dimensional code appears in the barcode panel and any other text in a plain TextView. Both
 * the back row and the back key just finish the activity.
 */
package com.zennevia.palmhi.Scan;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.Vcard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他搜索结果
 * 
 * 可以是URL,邮件,短信,电话号码,联系人信息,WIFI,条形码
 * 
 ******************************************************
 */
public class OtherResultActivity extends Activity implements View.OnClickListener {
	private String TAG = "OtherResultActivity";

	// 属性
	private static String strTitle = "title";

	// 控件
	private View viewBack;
	private TextView tv_other_result;
	private ListView listViewOtherResult;
	private LinearLayout llytBarcode;
	private TextView tvBarcode;

	// class
	private List<Map<String, String>> listOtherResult;
	private Map<String, String> mapOtherResult;

	// 名称键值
	private static final String MAP_VCARD_TEL = "tel";
	private static final String MAP_VCARD_EMAIL = "email";
	private static final String MAP_VCARD_ADR = "adr";
	public static final String MAP_VCARD_FAX = "FAX";
	private static final String MAP_VCARD_NAME = "name";
	private static final String MAP_VCARD_ORG = "org";
	private static final String MAP_VCARD_TITLE = "tite";
	private static final String MAP_VCARD_URL = "url";
	private static final String MAP_VCARD_NOTE = "note";

	private static final String MAP_TEL = "tel";
	private static final String MAP_TO = "to";
	private static final String MAP_MESSAGE = "message";
	private static final String MAP_SUB = "sub";
	private static final String MAP_BODY = "body";

	private static final String MAP_PROTOCOL = "protocol";
	private static final String MAP_SSID = "ssid";
	private static final String MAP_PWD = "pwd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_result);
		// 主界面
		viewBack = findViewById(R.id.llyt_back_otherResult);
		viewBack.setOnClickListener(this);

		tv_other_result = (TextView) findViewById(R.id.tv_other_result);
		listViewOtherResult = (ListView) findViewById(R.id.ListOtherResult);
		tvBarcode = (TextView) findViewById(R.id.tv_barcode_otherResult);
		llytBarcode = (LinearLayout) findViewById(R.id.llyt_barcode_otherResult);

		if (Methods.strURL.contains(":")) {
			Methods.vcard = new Vcard(OtherResultActivity.this,
					Methods.strURL);// 转换成text 通用的
			Methods.vcard.textType();// 把转换好的TEXT内容放在 Methods.vcard中
			mapOtherResult = Methods.vcard.getList();
		}
		// mapOtherResult is null when there is no colon or when getList returns null. In that case
		// the one-dimensional flag chooses between the barcode panel and the plain text view.
		if (mapOtherResult != null) {
			tv_other_result.setVisibility(View.GONE);
			listViewOtherResult.setVisibility(View.VISIBLE);
			listOtherResult = new ArrayList<Map<String, String>>();
			// Rows are added in this fixed order, whatever the map's own order. Keys not in the
			// map are skipped, so an empty map gives an empty list. The keys are matched as exact,
			// case-sensitive strings, so FAX and BDAY must be uppercase in the map.
			if (mapOtherResult.containsKey("name")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "姓名：" + mapOtherResult.get("name"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("moblie")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "手机：" + mapOtherResult.get("moblie"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("tel")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "电话：" + mapOtherResult.get("tel"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("email")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "邮箱：" + mapOtherResult.get("email"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("adr")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "地址：" + mapOtherResult.get("adr"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("pcode")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "邮编：" + mapOtherResult.get("pcode"));
				listOtherResult.add(map);
			}

			if (mapOtherResult.containsKey("FAX")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "传真：" + mapOtherResult.get("FAX"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("org")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "公司：" + mapOtherResult.get("org"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("div")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "部门：" + mapOtherResult.get("div"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("tite")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "职位：" + mapOtherResult.get("tite"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("BDAY")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "生日：" + mapOtherResult.get("BDAY"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("url")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "网址：" + mapOtherResult.get("url"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("note")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "备注：" + mapOtherResult.get("note"));
				listOtherResult.add(map);
			}

			if (mapOtherResult.containsKey("to")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "收件人：" + mapOtherResult.get("to"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("message")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "消息：" + mapOtherResult.get("message"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("sub")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "标题：" + mapOtherResult.get("sub"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("body")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "内容：" + mapOtherResult.get("body"));
				listOtherResult.add(map);
			}

			if (mapOtherResult.containsKey("protocol")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "协议：" + mapOtherResult.get("protocol"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("ssid")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "wifi名称：" + mapOtherResult.get("ssid"));
				listOtherResult.add(map);
			}
			if (mapOtherResult.containsKey("pwd")) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(strTitle, "密码：" + mapOtherResult.get("pwd"));
				listOtherResult.add(map);
			}
			// Each row's strTitle value is bound into tv_other_result_item, so one row shows one
			// labelled field.
			listViewOtherResult.setAdapter(new SimpleAdapter(
					OtherResultActivity.this, listOtherResult,
					R.layout.list_other_result, new String[] { strTitle },
					new int[] { R.id.tv_other_result_item }));
		} else if (Methods.isOneDFormats) {
			listViewOtherResult.setVisibility(View.GONE);
			llytBarcode.setVisibility(View.VISIBLE);
			tvBarcode.setText(Methods.strURL);
		}else {
			tv_other_result.setVisibility(View.VISIBLE);
			listViewOtherResult.setVisibility(View.GONE);
			tv_other_result.setText(Methods.strURL);
		}

		// The toast depends only on the http prefix and is shown whichever view was chosen above.
		// No network check is made in this class.
		if (Methods.strURL.startsWith("http")) {
			Toast.makeText(OtherResultActivity.this, "当前无网络", Toast.LENGTH_LONG)
					.show();
			Log.i(TAG, "当前无网络");
		}
	}

	@Override
	public void onBackPressed() {
		backActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llyt_back_otherResult:
			// 后退
			backActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 后退
	 */
	void backActivity() {

		// Finishes without setting a result; the shared Methods fields keep the scanned text after
		// this screen closes.
		OtherResultActivity.this.finish();
	}

}
