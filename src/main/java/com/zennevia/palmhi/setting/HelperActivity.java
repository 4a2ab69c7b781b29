/*
 * Shows a fixed help screen of eight question-and-answer rows. onCreate sets the layout and header
 * title, wires the header's left view to this activity's click handler, then calls bindDataToList.
 * bindDataToList builds one map per row keyed by TITLE and CONTENT and binds the maps to the
 * ListView through a SimpleAdapter. Tapping a row toggles that row's answer panel between visible
 * and gone and swaps its arrow drawable to match. The back key does nothing because onBackPressed
 * is empty. onClick calls finish() only for a view whose id is R.id.mhead_left_img.
 */
package com.zennevia.palmhi.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelperActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private List<Map<String, String>> list;
	/**
	 * TITLE and CONTENT serve both as map keys and as the adapter's from-columns, so the two uses
	 * must stay equal or rows bind no text.
	 */
	private String TITLE = "title";
	private String CONTENT = "content";
	private TextView tvTitle;
	private View mBtnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		listView = (ListView) findViewById(R.id.list_view_helper);
		tvTitle = (TextView) findViewById(R.id.mhead_title_tv);
		tvTitle.setText(getResources().getString(R.string.helper));
		mBtnBack = Methods.findHeadLeftView(this, 0);
		mBtnBack.setOnClickListener(this);
		bindDataToList();
	}

	void bindDataToList() {
		// A new list is built on each call, so calling this again replaces the rows instead of
		// appending to them.
		list = new ArrayList<Map<String, String>>();
		Map<String, String> row1 = new HashMap<String, String>();
		row1.put(TITLE, "1、什么是二维码？");
		row1.put(
				CONTENT,
				"二维码又叫二维条码，它是用某种特定的几何图形按一定规律在平面（二维方向上）分布的黑白相间的图形记录数据符号信息，可理解为多个条形码的组合。二维码信息容量大，编码范围广，容错能力强，译码可靠，且具有很好的防伪特性。二维码可存储的信息包括网址、名片、文本信息、特定代码等。");
		list.add(row1);

		Map<String, String> row2 = new HashMap<String, String>();
		row2.put(TITLE, "2、如何扫描二维码？");
		row2.put(
				CONTENT,
				"打开拍拍看客户端，点击扫描按钮，软件将打开手机摄像头。将摄像头对准二维码，并使二维码图形落在扫描框内，调整手机与二维码的距离，直至摄像头对焦清晰，拍拍看客户端将自动识别二维码的相关信息。");
		list.add(row2);

		Map<String, String> row3 = new HashMap<String, String>();
		row3.put(TITLE, "3、拍拍看支持哪些商品防伪？");
		row3.put(CONTENT,
				"拍拍看客户端以亚元防伪标签为基础，支持目前市场上带有亚元二维码防伪标签的商品。");
		list.add(row3);

		Map<String, String> row4 = new HashMap<String, String>();
		row4.put(TITLE, "4、拍拍看客户端如何辨别商品的真假？");
		row4.put(
				CONTENT,
				"扫描二维码防伪标签后，拍拍看将为您打开该商品的防伪核对页面。随机抽查页面中标签照片上的3-5条纤维，观察其形状、位置、方向是否与商品标签上的纤维相符，若相符，则是正品，否则谨防假冒！");
		list.add(row4);

		Map<String, String> row5 = new HashMap<String, String>();
		row5.put(TITLE, "5、拍拍看注册会员有哪些权利？");
		row5.put(
				CONTENT,
				"注册成为拍拍看会员，可扫描领取商品积分，参与商品的幸运抽奖，对商品质量问题发起投诉，同时还可以参与厂商发起的会员线上活动。");
		list.add(row5);

		Map<String, String> row6 = new HashMap<String, String>();
		row6.put(TITLE, "6、使用拍拍看客户端会收费吗？");
		row6.put(
				CONTENT,
				"通过本地下载或应用商店下载、安装拍拍看客户端的过程完全免费，示例企业不会收取您的任何费用！（通过运营商的无线网络使用拍拍看客户端，会产生少量的流量费用，此费用由相关的网络运营商收取，具体收费标准请咨询当地运营商。）");
		list.add(row6);

		Map<String, String> row7 = new HashMap<String, String>();
		row7.put(TITLE, "7、积分有什么好处，如何获得积分？");
		row7.put(
				CONTENT,
				"积分是由拍拍看合作厂商为注册用户提供的扫描查询馈赠，积分积累到一定量可以换取厂商提供的实物礼品。扫描商品时，在商品详细页面点击领取积分，即可获得该商品的积分。");
		list.add(row7);

		Map<String, String> row8 = new HashMap<String, String>();
		row8.put(TITLE, "8、如何使用积分兑换礼品？");
		row8.put(CONTENT, "如果您扫描某种商品得到的积分达到该商品的兑换额度，即可兑换礼品。" + "具体的积分兑换额度，请参照该商品的积分兑换规则。");
		list.add(row8);

		// The from-keys and to-ids pair up by array position: TITLE fills the title TextView and
		// CONTENT fills the content TextView of list_helper_item.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.list_helper_item, new String[] { TITLE, CONTENT },
				new int[] { R.id.tv_title_helper_item_list,
						R.id.tv_content_helper_item_list });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Must come after setAdapter, because before that the list has no rows to size.
		Methods.setListViewHeightBasedOnChildren(listView);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lookups search inside the tapped row's own view, so each row toggles only its own
		// panel and arrow.
		View viewArrow = view.findViewById(R.id.viewArrow);
		LinearLayout mLayoutContent = (LinearLayout) view
				.findViewById(R.id.layoutContent);
		// Expanded state is read from the panel's current visibility; no per-row flag is kept in
		// the data list.
		if (mLayoutContent.getVisibility() == View.VISIBLE) {
			mLayoutContent.setVisibility(View.GONE);
			// bg_arrow_round marks a collapsed row and bg_arrow_round_d marks an expanded one.
			viewArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_arrow_round));
		} else {
			mLayoutContent.setVisibility(View.VISIBLE);
			viewArrow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_arrow_round_d));
			mLayoutContent.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the header's left image finishes the screen; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.mhead_left_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {

	}

}
