/*
 * Hosts four tabs (news, yellow, traffic and broke), each backed by its own Activity, and switches
 * them from a custom bottom row of five image buttons. A click restores the previously highlighted
 * icon through oldIndex, shows the pressed icon and selects the tab by tag. The scan button
 * instead starts CaptureActivity outside the tabs. The onResume and onPause callbacks report to
 * MobclickAgent.
 */
package com.zennevia.palmhi;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.zennevia.palmhi.Scan.CaptureActivity;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;
import com.zennevia.palmhi.conveniency.RouteActivity;
import com.zennevia.palmhi.conveniency.YellowPageMain;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.cst.CST;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class TabControlActivity extends TabActivity implements View.OnClickListener {


	ImageView		ivNews;
	ImageView		ivYellow;
	ImageView		ivScan;
	ImageView		ivTraffic;
	ImageView		ivBroke;
	
	
	TabHost		tabHost;
	TabHost.TabSpec		tabSpec;
	
	/**
	 * Index of the currently highlighted bottom button: 0 news, 1 yellow, 3 traffic, 4 broke.
	 * Index 2 belongs to scan, which onClick never stores.
	 */
	int oldIndex = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_control);
		
		ivNews = (ImageView) findViewById(R.id.iv_newsBottom_tab);
		ivYellow = (ImageView) findViewById(R.id.iv_yellowBottom_tab);
		ivScan = (ImageView) findViewById(R.id.iv_scanBottom_tab);
		ivTraffic = (ImageView) findViewById(R.id.iv_busBottom_tab);
		ivBroke = (ImageView) findViewById(R.id.iv_brokeBottom_tab);
	
		
		tabHost = getTabHost();
		
	
		// The tag strings given here must match those passed to setCurrentTabByTag in onClick.
		tabHost.addTab(tabHost.newTabSpec("news").setIndicator("News")
				.setContent(new Intent(this, TabNewsActivity.class)));
		
		tabHost.addTab(tabHost.newTabSpec("yellow").setIndicator("Yellow")
				.setContent(new Intent(this, YellowPageMain.class)));
		
		tabHost.addTab(tabHost.newTabSpec("traffic").setIndicator("Traffic")
				.setContent(new Intent(this, RouteActivity.class)));
	
		
		// Unlike the other tabs, the broke tab's content intent is built by intentReport so it can
		// carry an extra.
		tabHost.addTab(tabHost.newTabSpec("broke").setIndicator("Broke")
				.setContent(intentReport()));
				
		ivNews.setOnClickListener(this);
		ivYellow.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		ivTraffic.setOnClickListener(this);
		ivBroke.setOnClickListener(this);
		
		oldIndex = 0;
		
	}

	/**
	 * Builds an intent for ReportNewsActivity carrying CST.ISREPORT set to true.
	 */
	private Intent intentReport() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		bundle.putBoolean(CST.ISREPORT, true);		
		intent.putExtras(bundle);
		
		intent.setClass(this, ReportNewsActivity.class);
		
		return intent;
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Each tab case calls swPic before updating oldIndex, because swPic reads the old value.
		// For example, tapping yellow while news is highlighted resets the news icon, shows yellow
		// as pressed and stores 1.
		switch (v.getId()) {
		case R.id.iv_newsBottom_tab:
			swPic();
			ivNews.setImageDrawable(getResources().getDrawable(R.drawable.news_pressed));
			tabHost.setCurrentTabByTag("news");
			this.oldIndex = 0;
			break;
		case R.id.iv_yellowBottom_tab:
			swPic();
			ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow_pressed));
			tabHost.setCurrentTabByTag("yellow");
			this.oldIndex = 1;
			break;
		case R.id.iv_scanBottom_tab:
			// Scan neither calls swPic nor changes oldIndex, so the current tab's highlight stays
			// as it is.
			Methods.startActivity(TabControlActivity.this, CaptureActivity.class, false);
			break;
		case R.id.iv_busBottom_tab:
			swPic();
			ivTraffic.setImageDrawable(getResources().getDrawable(R.drawable.bus_click));
			tabHost.setCurrentTabByTag("traffic");
			this.oldIndex = 3;
			break;
		case R.id.iv_brokeBottom_tab:
			swPic();
			ivBroke.setImageDrawable(getResources().getDrawable(R.drawable.broke_pressed));
			tabHost.setCurrentTabByTag("broke");
			this.oldIndex = 4;
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Restores the normal icon of the button that oldIndex points to; an index outside 0 to 4
	 * leaves every icon unchanged.
	 */
	void swPic(){
		switch (oldIndex) {
		case 0:
			ivNews.setImageDrawable(getResources().getDrawable(R.drawable.news));
			break;
		case 1:
			ivYellow.setImageDrawable(getResources().getDrawable(R.drawable.yellow));
			break;
		case 2:
			ivScan.setImageDrawable(getResources().getDrawable(R.drawable.scan));
			break;
		case 3:
			ivTraffic.setImageDrawable(getResources().getDrawable(R.drawable.bus));
			break;
		case 4:
			ivBroke.setImageDrawable(getResources().getDrawable(R.drawable.broke));
			break;
			

		default:
			break;
		}
		
	}
	
	/**
	 * MobclickAgent.onResume here and onPause below are called as a pair for each visible period
	 * of this Activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
