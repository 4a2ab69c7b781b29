/*
 * Shows six news columns as swipeable pages, each a pull-down list, under a scrolling row of
 * titles that follows the selected page. loadData fetches a page of a column on a worker thread
 * through getListMapData, or reads cached rows when offline. It caches the first rows of a refresh
 * and posts the rows to mUIHandler, which appends or replaces them in the column's list and sets
 * the load-more footer. getTimes holds, per page, the number sent as the next page to fetch, and a
 * refresh resets it. The first fetch of column TOU_TIAO also fills listMapHotTopic, which is shown
 * as a slideshow in that list's pinned row.
 */
package com.zennevia.palmhi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zennevia.palmhi.model.News;
import com.zennevia.palmhi.setting.AboutUsActivity;
import com.zennevia.palmhi.setting.SettingMainActivity;
import com.zennevia.palmhi.utils.DownImageLoadBitmapFitWidthTask;
import com.zennevia.palmhi.utils.DownImageLoadBitmapTask;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.MyViewPager;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.XmlParse;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_ListViewName;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.pullrefresh.PullDownView;
import com.zennevia.palmhi.utils.slide.HotTopicResource;
import com.zennevia.palmhi.utils.slide.MyLayout;
import com.zennevia.palmhi.utils.slide.SlideImageLayout;
import com.zennevia.palmhi.utils.slide.TitleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻页面
 * 
 */
public class TabNewsActivity extends Activity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {

	private View viewAboutUs;
	/**
	 * Screen width in pixels, measured once by getFullScreenWidth; 0 means it has not been
	 * measured yet.
	 */
	private int fullScreenWidth = 0;

	int avg_width = 0;
	int startX = 0;

	/**
	 * State for MyPagerChangeListener.onPageScrolled: the position and offsets from its previous
	 * call. They start at 1 so the edge tests, which need 0 on both the current and the previous
	 * call, cannot pass on the first call.
	 */
	private Boolean scrollLock = false;
	private int lastPosition = 1;
	private Float lastOffset = 1f;
	private int lastOffsetPixels = 1;

	/**
	 * The same previous-call state for the slideshow's ImagePageChangeListener; hotscrollLock is
	 * held while that listener moves the slideshow itself.
	 */
	private Boolean hotscrollLock = false;
	private int hotLastPosition = 1;
	private int hotLastOffsetPixels = 1;
	private Float hotLastOffset = 1f;

	private ArrayList<View> mImagePageViewList = null;// 以下是热点幻灯片的变量集合
	/**
	 * Rebuilt by initHotViewPager each time the pinned row of the page-0 list is bound;
	 * mImageCircleViews holds one dot per slide, and ImagePageChangeListener reads all of these
	 * fields.
	 */
	private ViewPager mViewPager = null;
	private HotTopicResource hotTopic = null;
	private ViewGroup mImageCircleView = null;
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	private TextView mSlideTitle = null;

	/**
	 * Holds the title grid; topicSelectedItem flings it so the bar moves with the selected page.
	 */
	private HorizontalScrollView horizontalScrollView;

	// 刷新What
	private static final int WHAT_DID_REFRESH = 111;
	/**
	 * Posted after onRefresh and onMore have scheduled their load; the handler only redraws
	 * adapterHot for either one, whatever page is shown.
	 */
	private static final int WHAT_DID_MORE = 112;

	// 更多处理代码
	private static final int WHAT_DID_LOAD_DATA_HOT = 110;// 滚动
	/**
	 * Message codes, one per column: loadData picks the code from the column id, and mUIHandler
	 * uses it to choose which list, adapter and pull-down view get the rows.
	 */
	private static final int WHAT_DID_LOAD_DATA_PEOPLE = 120;// 岛事
	private static final int WHAT_DID_LOAD_DATA_HOUSE = 130;// 社会
	private static final int WHAT_DID_LOAD_DATA_TRAVEL = 140;// 财经
	private static final int WHAT_DID_LOAD_DATA_VIDEO = 150;// 焦点
	private static final int WHAT_DID_LOAD_DATA_FOCUS = 160;// 文体

	/**
	 * Column ids sent to the server as NID. Pager pages 0 to 5 hold the columns 1, 2, 8, 4, 9 and
	 * 7 in that order, as converted by indexToLanMu and lanMuToIndex.
	 */
	public static final int TOU_TIAO = 1;// 滚动
	public static final int MIN_SHENG = 2;// 岛事
	public static final int LV_YOU = 4;// 财经
	public static final int SHI_PIN = 9;// 焦点
	public static final int FANG_CHAN = 8;// 社会
	public static final int GUAN_ZHU = 7;// 文体

	/**
	 * Rows shown by adapterHot, each a map keyed by the CST_ListViewName keys; mUIHandler adds and
	 * clears the rows of all six lists on the UI thread.
	 */
	private List<Map<String, String>> listMapHot = new ArrayList<Map<String, String>>();
	/**
	 * Slides for the slideshow: filled by the first fetch of TOU_TIAO, or from the cache when
	 * offline, and written to the cache on every refresh of that column that returns rows.
	 */
	private List<Map<String, String>> listMapHotTopic = new ArrayList<Map<String, String>>();// 热点专题
	private List<Map<String, String>> listMapPeople = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapHouse = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapTravel = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapVideo = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listMapFocus = new ArrayList<Map<String, String>>();

	/**
	 * One SimpleAdapter per page over the matching listMap; each one overrides image and text
	 * binding.
	 */
	private SimpleAdapter adapterHot;// 6个适配器
	private SimpleAdapter adapterPeople;
	private SimpleAdapter adapterHouse;
	private SimpleAdapter adapterTravel;
	private SimpleAdapter adapterVideo;
	private SimpleAdapter adapterFocus;
	/**
	 * Indexed by pager page (see lanMuToIndex), each entry is the PID of the next fetch.
	 * getListMapData adds 1 after each usable page, loadData sets it to 1 or 0 after a refresh,
	 * and onRefresh sets it to 0 first. Offline, a value of 1 or more means the column was already
	 * loaded, so the cache is not read. Indexes 0 to 5 are used; topicSelectedItem also uses the
	 * array length.
	 */
	private Integer[] getTimes = { 0, 0, 0, 0, 0, 0, 0 };// 在API中的Index(PID)是从0开始，表明目前已经加载过几次

	/**
	 * The pull-down container of each page; it supplies the ListView and reports refresh and
	 * load-more to this activity.
	 */
	private PullDownView pdViewHot;
	private ListView lvHot;

	private PullDownView pdViewPeople;
	private ListView lvPeople;

	private PullDownView pdViewHouse;
	private ListView lvHouse;

	private PullDownView pdViewTravel;
	private ListView lvTravel;

	private PullDownView pdViewVideo;
	private ListView lvVideo;
	
	private PullDownView pdViewFocus;
	private ListView lvFocus;

	TextView tv_front;

	/** 当前及上一次选中的页 */
	public int currentPosition = 0;
	/**
	 * Set by MyPagerChangeListener.onPageSelected. currentPosition chooses the page for onRefresh,
	 * onMore and notifyCloseMore, and the difference between the two values gives the fling
	 * direction of the title bar.
	 */
	public int previousPosition = 0;

	/**
	 * ViewPager
	 */
	private MyViewPager viewPager;
	/**
	 * 各栏目的页面
	 */
	private List<View> pageViews;

	/**
	 * viewpager适配器
	 * 
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * The same list object as the activity's pageViews; the pages are created once and are
		 * only attached and detached.
		 */
		private List<View> list;

		public MyPagerAdapter(List<View> list) {
			this.list = list;
		}

		/**
		 * Detaching leaves the view in the list, so a page that scrolls back into range shows its
		 * list with the rows and scroll state it had.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * The page view itself is the key object, which isViewFromObject then compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * Returning null saves no pager state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}
	}

	/**
	 * 导航标题
	 */
	private List<String> titles;
	private TitleAdapter titleAdapter;
	/**
	 * Width of each title cell in pixels; initTitles makes the grid exactly six cells wide.
	 */
	private int COLUMNWIDTH = 105;
	private GridView category = null;

	/**
	 * Read once in onCreate from the NOPIC setting; the adapters check it, together with
	 * Methods.netWorkType, each time a row image is bound.
	 */
	private Boolean tfNoDownloadImage = false;

	/**
	 * Opens AboutUsActivity with FLAG_ACTIVITY_CLEAR_TOP, and does so only for a click on
	 * mhead_right1_img.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mhead_right1_img: {
				Intent mIntent = new Intent(TabNewsActivity.this,
						AboutUsActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * The layout must be set before any findViewById. initTitles must run before initViewPager
	 * because page selection calls topicSelectedItem, which uses category and
	 * horizontalScrollView. initViewPager also starts the first load of all six columns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_news);
		
		Methods.solveThreadProblem();
		Methods.refreshAPNType(this);
		// 获取相关参数
		tfNoDownloadImage = new SharePreferenceUtil(this)
				.getPreferences(CST_SharePreferName.NAME_SETTING).getBoolean(
						CST_SharePreferName.NOPIC, false);

		initTitles();// 初始化title数组
		initViewPager();// 初始化ViewPager
		
	}

	/**
	 * 初始化标题分类
	 * */
	private void initTitles() {

		// The order of the titles must match the pager page order and indexToLanMu: title i stands
		// for page i.
		titles = new ArrayList<String>();// 可以配置属于自已的
		titles.add("滚动");
		titles.add("岛事");
		titles.add("社会");
		titles.add("财经");
		titles.add("焦点");
		titles.add("文体");

		titleAdapter = new TitleAdapter(getApplicationContext(), titles);
		// The grid is built in code and added to category_layout below.
		category = new GridView(getApplicationContext());
		category.setColumnWidth(COLUMNWIDTH); // 每个Item的宽度
		category.setNumColumns(GridView.AUTO_FIT); // 自动计算列数
		category.setGravity(Gravity.CENTER);
		category.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去黄色边框

		// Six titles at 105 pixels give a grid 630 pixels wide, so AUTO_FIT lays every title on
		// one row, which the HorizontalScrollView scrolls.
		int width = COLUMNWIDTH * titles.size();
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		category.setLayoutParams(param);
		category.setAdapter(titleAdapter);
		LinearLayout ll_layout = (LinearLayout) this
				.findViewById(R.id.category_layout);
		ll_layout.addView(category);

		// 标题栏
		category.setOnItemClickListener(new TitleOnItemClick());
		horizontalScrollView = (HorizontalScrollView) findViewById(R.id.category_scrollview);

		// The settings button opens SettingMainActivity.
		right = (ImageView) findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Methods.startActivity(TabNewsActivity.this, SettingMainActivity.class,false);
			}
		});

	}

	/**
	 * *标题单击事件
	 */
	class TitleOnItemClick implements AdapterView.OnItemClickListener {
		/**
		 * Colours the tapped title blue with a blue underline and the other titles black, then
		 * moves the pager. When the page changes, topicSelectedItem repaints all titles with its
		 * own colours (dark gray, dark blue). Tapping the page already shown keeps the colours set
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("选中了" + position);
			for (int i = 0; i < parent.getCount(); i++) {
				View vParent = parent.getChildAt(i);
				TextView tvTitle = (TextView) vParent
						.findViewById(R.id.category_title);
				View viewLine = vParent
						.findViewById(R.id.category_viewLine);

				if (i == position) {
					tvTitle.setTextColor(getResources().getColor(R.color.blue));
					viewLine.setBackgroundColor(getResources().getColor(
							R.color.blue));
				} else {
					tvTitle.setTextColor(getResources().getColor(
							R.color.black));
					viewLine.setBackgroundColor(getResources().getColor(
							R.color.transparent));
				}
			}
			// When the page actually changes, setCurrentItem leads to onPageSelected, which keeps
			// the last two pages, redoes the highlight and scrolls the title bar.
			viewPager.setCurrentItem(position, true);
		}
	}

	private ImageView right;

	/**
	 * Repaints the title row for the selected page: blue text with a dark blue underline for
	 * itemIndex, dark gray text with no underline for the others, then scrolls the bar. It is
	 * called from onPageSelected after currentPosition and previousPosition are updated.
	 */
	void topicSelectedItem(int itemIndex) {
		for (int i = 0; i < category.getCount(); i++) {
			View vParent = category.getChildAt(i);
			TextView tvTitle = (TextView) vParent
					.findViewById(R.id.category_title);
			View viewLine = vParent.findViewById(R.id.category_viewLine);

			if (!(i == itemIndex)) {
				tvTitle.setTextColor(getResources().getColor(R.color.darkgray));
				viewLine.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			} else {
				tvTitle.setTextColor(getResources().getColor(R.color.blue));
				viewLine.setBackgroundColor(getResources().getColor(
						R.color.darkblue));
			}
		}
		// direction is the signed step between the last two selected pages, and its sign sets the fling
		// direction. length uses getTimes.length (7) as a fixed centre: |2*(itemIndex+1) - 6|
		// gives 4, 2, 0, 2, 4, 6 for pages 0 to 5. Example: moving from page 0 to page 1 gives direction
		// 1 and length 2, a fling of 400. Moving from page 1 to page 2 gives length 0, so there is
		// no fling.
		int direction = currentPosition - previousPosition;

		int length = Math.abs((itemIndex + 1) * 2 - getTimes.length + 1);

		// 按切换方向和距离滚动标题栏
		horizontalScrollView.fling(direction * 200 * length);
	}

	/**
	 * Inflates the six pages in title order, gives them to the pager, then wires each page's list.
	 * Each initListView call ends with loadData, so six worker threads start during onCreate.
	 */
	private void initViewPager() {

		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		pageViews = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();

		View viewHot = inflater.inflate(R.layout.page_hot, null);
		pageViews.add(viewHot);
		View viewPeople = inflater.inflate(R.layout.page_people, null);
		pageViews.add(viewPeople);
		View viewHouse = inflater.inflate(R.layout.page_house, null);
		pageViews.add(viewHouse);
		View viewTravel = inflater.inflate(R.layout.page_travel, null);
		pageViews.add(viewTravel);
		View viewVideo = inflater.inflate(R.layout.page_video, null);
		pageViews.add(viewVideo);
		View viewFocus = inflater.inflate(R.layout.page_focus, null);
		pageViews.add(viewFocus);

		viewPager.setAdapter(new MyPagerAdapter(pageViews));

		viewPager.setOnPageChangeListener(new MyPagerChangeListener());
		// listview init
		initListViewHot(viewHot);
		initListViewPeople(viewPeople);
		initListViewHouse(viewHouse);
		initListViewTravel(viewTravel);
		initListViewVideo(viewVideo);
		initListViewFocus(viewFocus);

	}

	/**
	 * Keeps the title bar in step with the main pager; only onPageSelected changes anything on
	 * screen.
	 */
	class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * Remembers the position and offsets of the previous call. When the pager rests on the
		 * last page (5) or the first page (0) with zero offsets, both now and on the previous
		 * call, the stored values are kept as they are instead of being overwritten.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			System.out.println("onPageScrolled index0=" + arg0 + "  index1="
					+ arg2 + " float=" + arg1);
			if (!scrollLock && arg0 == 5 && lastPosition == 5 && arg2 == 0
					&& lastOffsetPixels == 0 && arg1 == 0
					&& lastOffset == 0) {
				scrollLock = true;
				scrollLock = false;
			} else if (!scrollLock && arg0 == 0 && lastPosition == 0 && arg2 == 0
					&& lastOffsetPixels == 0 && arg1 == 0
					&& lastOffset == 0) {

				scrollLock = true;
				scrollLock = false;
			} else if (!scrollLock) {
				lastPosition = arg0;
				lastOffset = arg1;
				lastOffsetPixels = arg2;
			} else {
				lastPosition = 1;
				lastOffset = 1f;
				lastOffsetPixels = 1;
			}
		}

		/**
		 * Example: going from page 2 to page 4 stores 2 as previous and 4 as current, so
		 * topicSelectedItem flings with direction 2 and length 4, a fling of 1600.
		 */
		@Override
		public void onPageSelected(int position) {

			System.out.println("onPageSelected currentPosition=" + currentPosition
					+ "  position=" + position);

			previousPosition = currentPosition;
			currentPosition = position;
			topicSelectedItem(position);
		}

	}

	/**
	 * listviewhot 的初始化
	 * */
	void initListViewHot(View viewHot) {
		// Wires page 0. This activity is the refresh and load-more listener of all six pages,
		// telling them apart by currentPosition, and the row click listener of all six lists.
		pdViewHot = (PullDownView) viewHot
				.findViewById(R.id.pull_down_view_hot);

		pdViewHot.setOnPullDownListener(this);
		lvHot = pdViewHot.getListView();
		lvHot.setOnItemClickListener(this);
		// Page 0 uses pulldown_item0 and binds five keys. SimpleAdapter binds them in the order of
		// the id array, so the row-index text, bound last, decides the row layout after the image
		// and texts are set.
		adapterHot = new SimpleAdapter(this, listMapHot, R.layout.pulldown_item0,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item }) {

			// SimpleAdapter calls this for the image view with the row's IMG_NEWS string, in place
			// of its own image binding; each bind starts a new download task for the view.
			@Override
			public void setViewImage(ImageView v, String value) {

				if (tfNoDownloadImage
						&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
					v.setImageDrawable(getResources().getDrawable(
							R.drawable.default_news_big_image));
				} else {
					DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
							TabNewsActivity.this, v, true, null, null, getResources()
									.getDrawable(R.drawable.default_news_big_image));
					task.execute(new String[] { value });
				}
			}

			// The row-index field picks the layout. The pinned row, marked with CST.TOUTIAO by
			// getListMapData, hides llyt_pulldown_item and shows the MyLayout slideshow; other
			// rows carry a time string there and do the reverse. Both branches set visibility
			// because the ListView reuses row views for other positions.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						MyLayout viewNew = (MyLayout) viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
						// The slideshow is rebuilt from listMapHotTopic on every bind of the
						// pinned row, replacing the slideshow fields.
						initHotViewPager(viewNew);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvHot.setAdapter(adapterHot);

		pdViewHot.setHideHeader();
		pdViewHot.setShowHeader();

		// The first load is a refresh, so it starts from PID 0, replaces the rows and writes the
		// cache.
		loadData(TOU_TIAO, true);
	}

	/**
	 * Builds the slideshow from the current listMapHotTopic: one slide from mSlideLayout per
	 * strUrls entry and one dot per slide in layout_circle_images, with the first title shown. The
	 * loop runs over strCodes and reads strUrls at the same index, and strTitles[0] is read, so
	 * the topic data must hold at least one entry.
	 */
	void initHotViewPager(MyLayout viewNew) {

		mImagePageViewList = new ArrayList<View>();

		mViewPager = (ViewPager) viewNew
				.findViewById(R.id.viewPager_top_item0);
		hotTopic = new HotTopicResource(this, listMapHotTopic);

		mImageCircleViews = new ImageView[hotTopic.strCodes.length];
		mImageCircleView = (ViewGroup) viewNew
				.findViewById(R.id.layout_circle_images);

		mSlideLayout = new SlideImageLayout(this, hotTopic, getFullScreenWidth());

		mSlideLayout.setCircleImageLayout(hotTopic.strCodes.length);
		// The dot container belongs to a reused row, so dots left from an earlier bind are removed
		// before new ones are added.
		mImagePageViewList.clear();
		mImageCircleView.removeAllViews();

		for (int i = 0; i < hotTopic.strCodes.length; i++) {
			mImagePageViewList.add(mSlideLayout
					.getSlideImageLayout(hotTopic.strUrls[i]));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideLayout.getLinearLayout(
					mImageCircleViews[i], 10, 10));
		}

		mSlideTitle = (TextView) viewNew
				.findViewById(R.id.tvTitle_pulldown_item0);
		mSlideTitle.setText(hotTopic.strTitles[0]);

		// A new adapter and listener are made each time, both reading the fields just set.
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

		viewNew.setChild_viewpager(mViewPager);
	}

	/**
	 * listview people 的初始化
	 * */
	void initListViewPeople(View viewPeople) {

		pdViewPeople = (PullDownView) viewPeople
				.findViewById(R.id.pull_down_view_people);
		pdViewPeople.setOnPullDownListener(this);
		lvPeople = pdViewPeople.getListView();
		lvPeople.setOnItemClickListener(this);
		adapterPeople = new SimpleAdapter(this, listMapPeople,R.layout.pulldown_item,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS,
						CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item0,
						R.id.tvTitle_pulldown_item0 }) {

			// The target id tells the two images apart. The pinned-row image goes through
			// DownImageLoadBitmapFitWidthTask with the screen width and default_news_image; the
			// ordinary image goes through DownImageLoadBitmapTask with default_news_big_image.
			@Override
			public void setViewImage(ImageView v, String value) {
				
				if (v.getId() == R.id.img_pulldown_item0) {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_image));
					} else {
						DownImageLoadBitmapFitWidthTask task = new DownImageLoadBitmapFitWidthTask(
								TabNewsActivity.this, v, getFullScreenWidth(), null,
								null, getResources().getDrawable(
										R.drawable.default_news_image));
						task.execute(new String[] { value });
					}
				} else {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_big_image));
					} else {
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
								TabNewsActivity.this, v, true, null, null, getResources()
										.getDrawable(R.drawable.default_news_big_image));
						task.execute(new String[] { value });
					}
				}
			}

			// Same layout switch as on page 0, but the pinned row only shows rlyt_pulldown_item0
			// with its bound image and title; no slideshow is built here.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvPeople.setAdapter(adapterPeople);

		pdViewPeople.setHideHeader();
		pdViewPeople.setShowHeader();

		// MIN_SHENG is page 1, so its fetch counter is getTimes[1].
		loadData(MIN_SHENG, true);
	}
	
	/**
	 * listview house 的初始化
	 * */
	void initListViewHouse(View viewHouse) {

		// Page 2, column FANG_CHAN, bound to listMapHouse with the same seven keys and binding
		// rules as initListViewPeople.
		pdViewHouse = (PullDownView) viewHouse
				.findViewById(R.id.pull_down_view_house);
		pdViewHouse.setOnPullDownListener(this);
		lvHouse = pdViewHouse.getListView();
		lvHouse.setOnItemClickListener(this);
		adapterHouse = new SimpleAdapter(this, listMapHouse,R.layout.pulldown_item,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS,
						CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item0,
						R.id.tvTitle_pulldown_item0 }) {

			// Same choice of image task by target id as on page 1.
			@Override
			public void setViewImage(ImageView v, String value) {
				
				if (v.getId() == R.id.img_pulldown_item0) {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_image));
					} else {
						DownImageLoadBitmapFitWidthTask task = new DownImageLoadBitmapFitWidthTask(
								TabNewsActivity.this, v, getFullScreenWidth(), null,
								null, getResources().getDrawable(
										R.drawable.default_news_image));
						task.execute(new String[] { value });
					}
				} else {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_big_image));
					} else {
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
								TabNewsActivity.this, v, true, null, null, getResources()
										.getDrawable(R.drawable.default_news_big_image));
						task.execute(new String[] { value });
					}
				}
			}

			// Switches between the ordinary row and the pinned-row layout by the row-index text,
			// as on page 1.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvHouse.setAdapter(adapterHouse);

		pdViewHouse.setHideHeader();
		pdViewHouse.setShowHeader();

		// FANG_CHAN is 8 but sits on page 2, so lanMuToIndex maps it to getTimes[2].
		loadData(FANG_CHAN, true);
	}
	
	/**
	 * listview travel 的初始化
	 * */
	void initListViewTravel(View viewTravel) {

		// Page 3, column LV_YOU, bound to listMapTravel and wired like page 1.
		pdViewTravel = (PullDownView) viewTravel
				.findViewById(R.id.pull_down_view_travel);
		pdViewTravel.setOnPullDownListener(this);
		lvTravel = pdViewTravel.getListView();
		lvTravel.setOnItemClickListener(this);
		adapterTravel = new SimpleAdapter(this, listMapTravel,R.layout.pulldown_item,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS,
						CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item0,
						R.id.tvTitle_pulldown_item0 }) {

			// The pinned image goes through the fit-width task and every other image through
			// DownImageLoadBitmapTask, each with its own default drawable.
			@Override
			public void setViewImage(ImageView v, String value) {
				
				if (v.getId() == R.id.img_pulldown_item0) {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_image));
					} else {
						DownImageLoadBitmapFitWidthTask task = new DownImageLoadBitmapFitWidthTask(
								TabNewsActivity.this, v, getFullScreenWidth(), null,
								null, getResources().getDrawable(
										R.drawable.default_news_image));
						task.execute(new String[] { value });
					}
				} else {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_big_image));
					} else {
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
								TabNewsActivity.this, v, true, null, null, getResources()
										.getDrawable(R.drawable.default_news_big_image));
						task.execute(new String[] { value });
					}
				}
			}

			// Row-index text equal to CST.TOUTIAO marks the pinned row; any other value shows the
			// ordinary layout.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvTravel.setAdapter(adapterTravel);

		pdViewTravel.setHideHeader();
		pdViewTravel.setShowHeader();

		// LV_YOU (4) is page 3.
		loadData(LV_YOU, true);
	}
	
	/**
	 * listview video 的初始化
	 * */
	void initListViewVideo(View viewVideo) {

		// Page 4, column SHI_PIN, bound to listMapVideo and wired like page 1.
		pdViewVideo = (PullDownView) viewVideo
				.findViewById(R.id.pull_down_view_video);
		pdViewVideo.setOnPullDownListener(this);
		lvVideo = pdViewVideo.getListView();
		lvVideo.setOnItemClickListener(this);
		adapterVideo = new SimpleAdapter(this, listMapVideo,R.layout.pulldown_item,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS,
						CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item0,
						R.id.tvTitle_pulldown_item0 }) {

			// Image binding as on page 1; the no-picture check runs at each bind with the current
			// Methods.netWorkType.
			@Override
			public void setViewImage(ImageView v, String value) {
				
				if (v.getId() == R.id.img_pulldown_item0) {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_image));
					} else {
						DownImageLoadBitmapFitWidthTask task = new DownImageLoadBitmapFitWidthTask(
								TabNewsActivity.this, v, getFullScreenWidth(), null,
								null, getResources().getDrawable(
										R.drawable.default_news_image));
						task.execute(new String[] { value });
					}
				} else {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_big_image));
					} else {
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
								TabNewsActivity.this, v, true, null, null, getResources()
										.getDrawable(R.drawable.default_news_big_image));
						task.execute(new String[] { value });
					}
				}
			}

			// Layout switch as on page 1; because rows are reused, both visibilities are set on
			// every bind.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvVideo.setAdapter(adapterVideo);

		pdViewVideo.setHideHeader();
		pdViewVideo.setShowHeader();

		// SHI_PIN (9) is page 4.
		loadData(SHI_PIN, true);
	}
	
	/**
	 * listview Focus 的初始化
	 * */
	void initListViewFocus(View viewFocus) {

		// Page 5, the last page, column GUAN_ZHU, bound to listMapFocus and wired like page 1.
		pdViewFocus = (PullDownView) viewFocus
				.findViewById(R.id.pull_down_view_focus);
		pdViewFocus.setOnPullDownListener(this);
		lvFocus = pdViewFocus.getListView();
		lvFocus.setOnItemClickListener(this);
		adapterFocus = new SimpleAdapter(this, listMapFocus,R.layout.pulldown_item,
				new String[] { CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS,
						CST_ListViewName.TV_CONTENT_NEWS,
						CST_ListViewName.TV_CODE_NEWS,
						CST_ListViewName.ROW_INDEX_NEWS,
						CST_ListViewName.IMG_NEWS,
						CST_ListViewName.TV_TITLE_NEWS },
				new int[] { R.id.img_pulldown_item, R.id.tvTitle_pulldown_item,
						R.id.tvContent_pulldown_item, R.id.tvCode_pulldown_item,
						R.id.tvRowIndex_pulldown_item, R.id.img_pulldown_item0,
						R.id.tvTitle_pulldown_item0 }) {

			// Image binding as on page 1, chosen by the target view's id.
			@Override
			public void setViewImage(ImageView v, String value) {
				
				if (v.getId() == R.id.img_pulldown_item0) {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_image));
					} else {
						DownImageLoadBitmapFitWidthTask task = new DownImageLoadBitmapFitWidthTask(
								TabNewsActivity.this, v, getFullScreenWidth(), null,
								null, getResources().getDrawable(
										R.drawable.default_news_image));
						task.execute(new String[] { value });
					}
				} else {
					if (tfNoDownloadImage
							&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)) {// 设置为不下载图片且网络类型为2或3时，直接显示默认图片
						v.setImageDrawable(getResources().getDrawable(
								R.drawable.default_news_big_image));
					} else {
						DownImageLoadBitmapTask task = new DownImageLoadBitmapTask(
								TabNewsActivity.this, v, true, null, null, getResources()
										.getDrawable(R.drawable.default_news_big_image));
						task.execute(new String[] { value });
					}
				}
			}

			// Layout switch as on page 1, keyed on the row-index text.
			@Override
			public void setViewText(TextView v, String text) {
				v.setText(text);

				if (v.getId() == R.id.tvRowIndex_pulldown_item) {
					if (CST.TOUTIAO.equals(text)) {
						View viewParent = (View) v.getParent();
						
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.GONE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.VISIBLE);
					} else {
						View viewParent = (View) v.getParent();
						View viewOld = viewParent
								.findViewById(R.id.llyt_pulldown_item);
						viewOld.setVisibility(View.VISIBLE);
						
						View viewNew = viewParent
								.findViewById(R.id.rlyt_pulldown_item0);
						viewNew.setVisibility(View.GONE);
					}
				}
			}
		};
		lvFocus.setAdapter(adapterFocus);

		pdViewFocus.setHideHeader();
		pdViewFocus.setShowHeader();

		// GUAN_ZHU (7) is page 5. This is the last of the six first loads started from
		// initViewPager.
		loadData(GUAN_ZHU, true);
	}
	
	
	// 以下是自定义热点专题幻灯片代码
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * vpCount is the number of slides. Each edge branch needs the previous call to have
		 * reported the same edge slide with zero offsets, and the slideshow then jumps to the
		 * other end. A call that arrives while hotscrollLock is held falls into the last branch
		 * and resets the stored values to 1, so another jump needs two fresh resting calls first.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			int vpCount = hotTopic.strUrls.length;
			if (!hotscrollLock && arg0 == vpCount - 1 && hotLastPosition == vpCount - 1 && arg2 == 0
					&& hotLastOffsetPixels == 0 && hotLastOffset == 0
					&& hotLastOffset == 0) {// 停在最后一页时继续滑动，回到第一页
				hotscrollLock = true;
				mViewPager.setCurrentItem(0, true);
				hotscrollLock = false;
			} else if (!hotscrollLock && arg0 == 0 && hotLastPosition == 0 && arg2 == 0
					&& hotLastOffsetPixels == 0 && arg1 == 0
					&& hotLastOffset == 0) {// 停在第一页时继续滑动，跳到最后一页
				hotscrollLock = true;
				mViewPager.setCurrentItem(vpCount - 1, true);
				hotscrollLock = false;
			} else if (!hotscrollLock) {
				hotLastPosition = arg0;
				hotLastOffset = arg1;
				hotLastOffsetPixels = arg2;
			} else {
				hotLastPosition = 1;
				hotLastOffset = 1f;
				hotLastOffsetPixels = 1;
			}
		}

		/**
		 * Tells mSlideLayout the current slide, shows that slide's title, and marks its dot
		 * selected and every other dot empty. position indexes strTitles, so there must be one
		 * title per slide.
		 */
		@Override
		public void onPageSelected(int position) {
			mSlideLayout.setPageIndex(position);
			mSlideTitle.setText(hotTopic.strTitles[position]);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[position]
						.setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_none);
				}
			}
		}
	}

	/**
	 * Pages come from mImagePageViewList, which initHotViewPager fills before it creates this
	 * adapter; the views are kept and only attached and detached.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * PagerAdapter's default answer is POSITION_UNCHANGED, so pages already shown are not
		 * replaced; new slides come from the new adapter built in initHotViewPager.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(mImagePageViewList.get(position));
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {}

		@Override
		public void finishUpdate(View arg0) {}

		@Override
		public Object instantiateItem(View view, int position) {
			((ViewPager) view).addView(mImagePageViewList.get(position));
			return mImagePageViewList.get(position);
		}
	}

	/**
	 * The article page of code: d is 1 in night style and 0 otherwise, f is the stored font size,
	 * or "0" when it is unset. Also used by the slideshow.
	 */
	public static String articleUrl(Context context, String code) {
		// The settings are read on every call, so a change of night style or font size applies to
		// the next article opened. Example: code 123 with night style on and font size 2 ends in
		// aid=123&d=1&f=2.
		SharedPreferences sp = new SharePreferenceUtil(
				context).getPreferences(CST_SharePreferName.NAME_SETTING);
		return "http://portal.example/news/content.php?aid="
				+ code
				+ "&d="
				+ (sp.getBoolean(CST_SharePreferName.NIGHT_STYLE, false) ? "1"
						: "0")
				+ "&f="
				+ sp.getString(CST_SharePreferName.FRONT_SIZE, "0");
	}

	/**
	 * listviewitemclick事件监听 几个listview用公有的就行 点击后跳转到webView
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Code and title are read from the clicked row's views, not from a list of maps, so one
		// listener serves all six lists. findViewById also finds views inside the hidden part of a
		// row, so the pinned row opens its own article as well.
		TextView tvCode = (TextView) view
				.findViewById(R.id.tvCode_pulldown_item);

		Intent mIntent = new Intent(this, WebActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a WebActivity is already in the task, the activities
		// above it are closed and it receives this intent.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The article id comes from the tvCode view that the adapter filled from TV_CODE_NEWS.
		mIntent.putExtra(CST.STR_URL, articleUrl(this, tvCode.getText().toString()));

				// The row title is passed as CST.STR_TITLE along with the url.
				TextView tvTitle = (TextView) view
						.findViewById(R.id.tvTitle_pulldown_item);
				mIntent.putExtra(CST.STR_TITLE, tvTitle.getText().toString());
				startActivity(mIntent);
	}

	/**
	 * 刷新
	 * */
	@Override
	public void onRefresh() {
		// Runs off the UI thread. loadData returns as soon as its own thread starts, so
		// RefreshComplete and the WHAT_DID_REFRESH message follow at once. The new rows reach the
		// list later through the column's load message, with arg1 set to 1 so that they replace
		// the old rows.
		new Thread(new Runnable() {
					@Override
					public void run() {
						
						// The column's first page is fetched again: getTimes goes back to 0 and
						// loadData's Refresh branch replaces the list and its cache.
						final int lanmu = indexToLanMu(currentPosition);
						System.out.println("刷新lanmu:" + lanmu);
						getTimes[currentPosition] = 0;
						loadData(lanmu, true);

						// The pull-down view to close is chosen by currentPosition, the page that
						// is shown when this line runs.
						if (currentPosition == 0) {
							pdViewHot.RefreshComplete();
						} else if (currentPosition == 1) {
							pdViewPeople.RefreshComplete();
						} else if (currentPosition == 2) {
							pdViewHouse.RefreshComplete();
						} else if (currentPosition == 3) {
							pdViewTravel.RefreshComplete();
						} else if (currentPosition == 4) {
							pdViewVideo.RefreshComplete();
						} else if (currentPosition == 5) {
							pdViewFocus.RefreshComplete();
						} 

						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = "After refresh " + System.currentTimeMillis();
						msg.sendToTarget();
					}
				}).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs there. msg.obj is
	 * the row list from loadData, or null when an offline cache had no entry. msg.arg1 is 1 for an
	 * online refresh, which replaces the rows instead of appending them.
	 */
	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> tmpList = null;

			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_HOT:// 滚动
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// An empty result changes nothing: the old rows and footer state stay. Example: a
				// refresh returning 12 rows clears the list and adds the 12; since 12 is under 30,
				// automatic load-more is turned off and the footer is hidden.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapHot.clear();// a refresh replaces the rows here, on the UI thread
					listMapHot.addAll(tmpList);
					adapterHot.notifyDataSetChanged();

					// 30 or more rows switch automatic load-more on and show the footer; fewer
					// rows switch it off and hide the footer.
					if (tmpList.size() >= 30) {
						pdViewHot.enableAutoFetchMore(true, 1);

						pdViewHot.setHideFooter();
						pdViewHot.setShowFooter();
					} else {
						if (listMapHot.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewHot.enableAutoFetchMore(false, 1);
							pdViewHot.setHideFooter();
						} else {
							pdViewHot.enableAutoFetchMore(false, 1);
							pdViewHot.setHideFooter();
						}
					}
				}
				
				break;
			case WHAT_DID_LOAD_DATA_PEOPLE:// 岛事
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// The same handling for page 1 and listMapPeople, with the same 30-row threshold.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapPeople.clear();
					listMapPeople.addAll(tmpList);
					adapterPeople.notifyDataSetChanged();

					if (tmpList.size() >= 30) {
						pdViewPeople.enableAutoFetchMore(true, 1);

						pdViewPeople.setHideFooter();
						pdViewPeople.setShowFooter();
					} else {
						if (listMapPeople.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewPeople.enableAutoFetchMore(false, 1);
							pdViewPeople.setHideFooter();
						} else {
							pdViewPeople.enableAutoFetchMore(false, 1);
							pdViewPeople.setHideFooter();
						}
					}
				}
				
				break;
			case WHAT_DID_LOAD_DATA_HOUSE:// 社会
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// The same handling for page 2 and listMapHouse.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapHouse.clear();
					listMapHouse.addAll(tmpList);
					adapterHouse.notifyDataSetChanged();

					if (tmpList.size() >= 30) {
						pdViewHouse.enableAutoFetchMore(true, 1);

						pdViewHouse.setHideFooter();
						pdViewHouse.setShowFooter();
					} else {
						if (listMapHouse.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewHouse.enableAutoFetchMore(false, 1);
							pdViewHouse.setHideFooter();
						} else {
							pdViewHouse.enableAutoFetchMore(false, 1);
							pdViewHouse.setHideFooter();
						}
					}
					
				}
				break;
			case WHAT_DID_LOAD_DATA_TRAVEL:// 财经
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// The same handling for page 3 and listMapTravel.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapTravel.clear();
					listMapTravel.addAll(tmpList);
					adapterTravel.notifyDataSetChanged();
					
					if (tmpList.size() >= 30) {
						pdViewTravel.enableAutoFetchMore(true, 1);

						pdViewTravel.setHideFooter();
						pdViewTravel.setShowFooter();
					} else {
						if (listMapTravel.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewTravel.enableAutoFetchMore(false, 1);
							pdViewTravel.setHideFooter();
						} else {
							pdViewTravel.enableAutoFetchMore(false, 1);
							pdViewTravel.setHideFooter();
						}
					}
					
				}
				break;
			case WHAT_DID_LOAD_DATA_VIDEO:// 焦点
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// The same handling for page 4 and listMapVideo.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapVideo.clear();
					listMapVideo.addAll(tmpList);
					adapterVideo.notifyDataSetChanged();
					
					if (tmpList.size() >= 30) {
						pdViewVideo.enableAutoFetchMore(true, 1);

						pdViewVideo.setHideFooter();
						pdViewVideo.setShowFooter();
					} else {
						if (listMapVideo.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewVideo.enableAutoFetchMore(false, 1);
							pdViewVideo.setHideFooter();
						} else {
							pdViewVideo.enableAutoFetchMore(false, 1);
							pdViewVideo.setHideFooter();
						}
					}
					
				}
				break;
			case WHAT_DID_LOAD_DATA_FOCUS:// 文体
				if (msg.obj == null) {
					break;
				}
				tmpList = (List<Map<String, String>>) msg.obj;
				// The same handling for page 5 and listMapFocus.
				if (tmpList.size() >= 1) {
					if (msg.arg1 == 1) listMapFocus.clear();
					listMapFocus.addAll(tmpList);
					adapterFocus.notifyDataSetChanged();
					
					if (tmpList.size() >= 30) {
						pdViewFocus.enableAutoFetchMore(true, 1);

						pdViewFocus.setHideFooter();
						pdViewFocus.setShowFooter();
					} else {
						if (listMapFocus.size() == 0) {// 当第一次onCreate时，加载没有数据，就要把“更多”设置为disable
							pdViewFocus.enableAutoFetchMore(false, 1);
							pdViewFocus.setHideFooter();
						} else {
							pdViewFocus.enableAutoFetchMore(false, 1);
							pdViewFocus.setHideFooter();
						}
					}
					
				}
				break;
			// Both cases only redraw adapterHot, whichever page started them; the string in obj is
			// not read.
			case WHAT_DID_REFRESH:// 刷新
				adapterHot.notifyDataSetChanged();
				break;
			case WHAT_DID_MORE:// 更多
				adapterHot.notifyDataSetChanged();
				break;

			default:
				break;
			}
			// addAll has already copied the rows into the column list, and a refresh's cache copy
			// was written before the message was sent, so clearing the message's list affects
			// neither.
			if (tmpList != null) {
				tmpList.clear();
			}
		}
	};

	/**
	 * 加载更多
	 * */
	@Override
	public void onMore() {
		// With netWorkType 0 nothing is fetched and the footer is closed at once. Otherwise the
		// next page of the shown column is fetched with PID getTimes and appended (arg1 0).
		// Example: after a refresh getTimes is 1, so load-more asks for PID 1 and, if rows come
		// back, leaves 2.
		if (Methods.netWorkType == 0) {
			Methods.ToastFailNet(this);
			notifyCloseMore();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int lanmu = indexToLanMu(currentPosition);
					loadData(lanmu, false);

					// loadData only starts its thread, so the footer is closed before the rows
					// arrive.
					notifyCloseMore();

					Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
					msg.obj = "After more " + System.currentTimeMillis();
					msg.sendToTarget();
				}
			}).start();
		}
	}

	/**
	 * Ends the load-more state of the pull-down view of the page given by currentPosition;
	 * positions outside 0 to 5 do nothing.
	 */
	void notifyCloseMore() {
		if (currentPosition == 0) {
			pdViewHot.notifyDidMore();
		} else if (currentPosition == 1) {
			pdViewPeople.notifyDidMore();
		} else if (currentPosition == 2) {
			pdViewHouse.notifyDidMore();
		} else if (currentPosition == 3) {
			pdViewTravel.notifyDidMore();
		} else if (currentPosition == 4) {
			pdViewVideo.notifyDidMore();
		} else if (currentPosition == 5) {
			pdViewFocus.notifyDidMore();
		}
	}

	/**
	 * Runs the fetch on its own thread and posts one message with the column's load code. Online
	 * it fetches the next page. Offline it reads the cache only while getTimes for the column is
	 * still 0; otherwise it shows a no-network message and posts an empty list.
	 */
	private void loadData(final int lanmu, final boolean Refresh) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();

				System.out.println("networktype:" + Methods.netWorkType);
				if (Methods.netWorkType > 0) {
					tmpList = getListMapData(lanmu);
				} else {
					// 无网络时，仅在还未加载过的情况下读取本地缓存
					if (getTimes[lanMuToIndex(lanmu)] >= 1) {
						Methods.ToastFailNet(TabNewsActivity.this);
					} else {
						tmpList = getListMapDataLocal(lanmu);
					}
				}

				// lanmu must be one of the six column ids, since no other case sets msg.
				Message msg = null;
				switch (lanmu) {
				case TOU_TIAO:// 滚动
					if (Methods.netWorkType > 0) {
						if (Refresh) {//刷新时，要把程序中的listMapHot清空
							// An online refresh that returned rows writes the first rows to the
							// cache, and for this column the slide list as well. It then sets the
							// counter to 1, the value getListMapData already left after page 0. An
							// empty refresh sets it back to 0, so the next load asks for page 0
							// again.
							if (tmpList.size() >= 1) {
								setListMapDataLocal(CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_HOT, tmpList);
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_HOT_TOPIC,
										listMapHotTopic);
	
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
	
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}

					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_HOT);
					break;
				case MIN_SHENG:// 岛事
					// Same caching rule as TOU_TIAO, without the slide list; a load-more (Refresh
					// false) touches neither the cache nor the counter here.
					if (Methods.netWorkType > 0) {
						if (Refresh) {
							if (tmpList.size() >= 1) {
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_PEOPLE, tmpList);
								
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
								
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_PEOPLE);
					break;
				case FANG_CHAN:// 社会
					// Cached under NEWS_HOUSE, with the same rule.
					if (Methods.netWorkType > 0) {
						if (Refresh) {
							if (tmpList.size() >= 1) {
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_HOUSE, tmpList);
								
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
								
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_HOUSE);
					break;
				case LV_YOU:// 财经
					// Cached under NEWS_TRAVEL, with the same rule.
					if (Methods.netWorkType > 0) {
						if (Refresh) {
							if (tmpList.size() >= 1) {
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_TRAVEL, tmpList);
								
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
								
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_TRAVEL);
					break;
				case SHI_PIN:// 焦点
					// Cached under NEWS_VIDEO, with the same rule.
					if (Methods.netWorkType > 0) {
						if (Refresh) {
							if (tmpList.size() >= 1) {
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_VIDEO, tmpList);
								
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
								
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_VIDEO);
					break;
				case GUAN_ZHU:// 文体
					// Cached under NEWS_FOCUS, with the same rule.
					if (Methods.netWorkType > 0) {
						if (Refresh) {
							if (tmpList.size() >= 1) {
								setListMapDataLocal(
										CST_SharePreferName.NAME_NEWS,
										CST_SharePreferName.NEWS_FOCUS, tmpList);
								
								getTimes[lanMuToIndex(lanmu)] = 1;
							} else {
								
								getTimes[lanMuToIndex(lanmu)] = 0;
							}
						}
					}
					msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_FOCUS);
					break;
				}

				// obj may be null (no cache entry) or an empty list; the handler ignores both.
				msg.obj = tmpList;
				// arg1 is 1 only for an online refresh; a cache read at startup has arg1 0 and is
				// appended to the empty list.
				msg.arg1 = Methods.netWorkType > 0 && Refresh ? 1 : 0;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Fetches one page of a column and turns it into rows. The request carries NID (the column id)
	 * and PID (getTimes for the column). The reply's count element gives the number of leading
	 * slide items. A reply with no more than count items yields an empty list and leaves getTimes
	 * unchanged, as does a null reply.
	 */
	private List<Map<String, String>> getListMapData(int lanmu) {
		int startK = 1;// 第0条为置顶新闻，普通列表从第1条开始
		int indexThis = lanMuToIndex(lanmu);

		List<Map<String, String>> tmpGetList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put(CST.NID, lanmu + "");
		map.put(CST.PID, getTimes[indexThis] + "");// 第几次加载

		String strXML = Methods.getXML("http://portal.example/news/index.php", map);
		if (strXML != null) {
			List<News> listNews = XmlParse.getXmlList(strXML, News.class,
					"item");

			// If the count element is absent, indexOf gives -1, substring(6, -1) throws, and
			// countTopic stays 1 after the error toast.
			int countTopic = 1;// 热点总共有几多条
			try {
				countTopic = Integer.parseInt(strXML.substring(
						strXML.indexOf("<count>") + 7,
						strXML.indexOf("</count>")));
			} catch (Exception e) {
				Validate.Toast(this, "获取新闻接口出错！");
			}

			// Example for TOU_TIAO, page 0, count 3 and 20 items: item 0 becomes the pinned row,
			// items 0 to 2 become slides, and items 3 to 19 add 17 rows, 18 rows in all. Another
			// column with the same reply gets the pinned row plus items 1 to 19, 20 rows.
			if (listNews.size() >= countTopic + 1) {
				Map<String, String> map1 = new HashMap<String, String>();
				// The pinned row is marked by CST.TOUTIAO in ROW_INDEX_NEWS, which the adapters
				// turn into the pinned-row layout.
				if (getTimes[indexThis] == 0) {// 仅在第一次加载时，把置顶新闻算上
					News topicNews = listNews.get(0);
					map1.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
					map1.put(CST_ListViewName.TV_TITLE_NEWS, topicNews.getTitle());
					map1.put(CST_ListViewName.TV_CONTENT_NEWS,
							topicNews.getSummary());
					map1.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
					map1.put(CST_ListViewName.ROW_INDEX_NEWS, CST.TOUTIAO);
					tmpGetList.add(map1);
				}

				int i = 0;

				// Slides are replaced only on the first page of TOU_TIAO; initHotViewPager reads
				// this list the next time the pinned row is bound.
				if (lanmu == TOU_TIAO && getTimes[indexThis] == 0) {
					listMapHotTopic.clear();
					for (i = 0; i < countTopic; i++) {
						News topicNews = listNews.get(i);
						Map<String, String> map2 = new HashMap<String, String>();
						map2.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
						map2.put(CST_ListViewName.TV_TITLE_NEWS,
								topicNews.getTitle());
						map2.put(CST_ListViewName.TV_CONTENT_NEWS,
								topicNews.getSummary());
						map2.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
						map2.put(CST_ListViewName.ROW_INDEX_NEWS, CST.TOUTIAO);
						listMapHotTopic.add(map2);
					}
				}
				if (lanmu == TOU_TIAO) {
					// 滚动栏目的轮播新闻不再出现在普通列表中
					startK = countTopic;
				}

				for (i = startK; i < listNews.size(); i++) {
					Map<String, String> map2 = new HashMap<String, String>();
					News topicNews = listNews.get(i);
					map2.put(CST_ListViewName.IMG_NEWS, topicNews.getPic());
					map2.put(CST_ListViewName.TV_TITLE_NEWS, topicNews.getTitle());
					map2.put(CST_ListViewName.TV_CONTENT_NEWS,
							topicNews.getSummary());
					map2.put(CST_ListViewName.TV_CODE_NEWS, topicNews.getId());
					// Ordinary rows get the current time in ROW_INDEX_NEWS, so setViewText shows
					// the ordinary layout for them.
					map2.put(CST_ListViewName.ROW_INDEX_NEWS,
							System.currentTimeMillis() + "");
					tmpGetList.add(map2);
				}

				// The counter is raised only after a usable reply, so the next fetch of this
				// column asks for the following page.
				getTimes[indexThis]++;
				return tmpGetList;
			} else {
				return tmpGetList;
			}
		} else {

			return tmpGetList;
		}

	}

	/**
	 * Maps a pager page to a column id: 0 gives 1, 1 gives 2, 2 gives 8, 3 gives 4, 4 gives 9, 5
	 * gives 7, and any other index gives 0.
	 */
	private int indexToLanMu(int index) {
		int intRtn = 0;
		switch (index) {
		case 0:
			intRtn = TOU_TIAO;
			break;
		case 1:
			intRtn = MIN_SHENG;
			break;
		case 2:
			intRtn = FANG_CHAN;
			break;
		case 3:
			intRtn = LV_YOU;
			break;
		case 4:
			intRtn = SHI_PIN;
			break;
		case 5:
			intRtn = GUAN_ZHU;
			break;
		}
		return intRtn;
	}

	/**
	 * The inverse of indexToLanMu; an unknown id gives 0, the index of TOU_TIAO.
	 */
	private int lanMuToIndex(int Lanmu) {
		int intRtn = 0;
		switch (Lanmu) {
		case TOU_TIAO:
			intRtn = 0;
			break;
		case MIN_SHENG:
			intRtn = 1;
			break;
		case FANG_CHAN:
			intRtn = 2;
			break;
		case LV_YOU:
			intRtn = 3;
			break;
		case SHI_PIN:
			intRtn = 4;
			break;
		case GUAN_ZHU:
			intRtn = 5;
			break;
		}
		return intRtn;
	}

	/**
	 * Reads the cached rows for a column from the NAME_NEWS preferences through
	 * Methods.convertStringToObject, and returns null when the key is absent. For TOU_TIAO, a
	 * cached slide list, if present, also replaces listMapHotTopic.
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, String>> getListMapDataLocal(int lanmu) {

		// 读取
		SharedPreferences preferNews = new SharePreferenceUtil(this)
				.getPreferences(CST_SharePreferName.NAME_NEWS);
		String strObj = null;
		List<Map<String, String>> tmpList = null;
		switch (lanmu) {
		case TOU_TIAO:
			strObj = preferNews.getString(CST_SharePreferName.NEWS_HOT_TOPIC, null);
			if (strObj != null) {
				listMapHotTopic = (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			}
			strObj = preferNews.getString(CST_SharePreferName.NEWS_HOT, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		case MIN_SHENG:
			strObj = preferNews.getString(CST_SharePreferName.NEWS_PEOPLE, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		case FANG_CHAN:
			strObj = preferNews.getString(CST_SharePreferName.NEWS_HOUSE, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		case LV_YOU:
			strObj = preferNews
					.getString(CST_SharePreferName.NEWS_TRAVEL, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		case SHI_PIN:
			strObj = preferNews.getString(CST_SharePreferName.NEWS_VIDEO, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		case GUAN_ZHU:
			strObj = preferNews.getString(CST_SharePreferName.NEWS_FOCUS, null);
			tmpList = strObj == null ? null : (List<Map<String, String>>) Methods.convertStringToObject(strObj);
			break;
		}
		return tmpList;
	}

	/**
	 * Stores at most 11 rows, since i runs from 0 to 10. Example: 25 rows store rows 0 to 10; 4
	 * rows store all 4.
	 */
	private void setListMapDataLocal(String SPName, String param,
			List<Map<String, String>> tmpList) {

		List<Map<String, String>> storedRows = new ArrayList<Map<String, String>>();
		for (int i = 0; i <= 10 && i < tmpList.size(); i++) {// 为保证本地读取速度，本地仅保存前几条新闻
			storedRows.add(tmpList.get(i));
		}
		// Only the copy in storedRows is stored, so the handler later clearing the caller's list does
		// not change the cache.
		new SharePreferenceUtil(this).setPreferences(SPName, param,
				Methods.convertObjectToString(storedRows));
	}

	/**
	 * Hands the back key to Methods.backdailog; super is not called, so the default finish does
	 * not happen here.
	 */
	@Override
	public void onBackPressed() {
		Methods.backdailog(this);
	}

	/**
	 * 获取横向全屏宽度 根据宽度 返回相关大小
	 * */
	private int getFullScreenWidth() {
		// Measured on the first call and cached afterwards; the width is that of the default
		// display in the orientation at that moment.
		if (fullScreenWidth == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			fullScreenWidth = metric.widthPixels;
		}
		return fullScreenWidth;
	}

}
