/*
 * Wraps a ListView in a LinearLayout and drives two state machines around it. The header moves
 * through DONE, PULL, RELEASE and REFRESHING on the touches seen in dispatchTouchEvent, with its
 * top padding following the drag. It stays in REFRESHING until RefreshComplete resets it. The
 * footer uses a single loading flag that startMore sets and notifyDidMore clears, while mMoreCount
 * records where the list ended so the scroll listener asks only once per arrival. setShowFooter
 * must be called before any more request can start, and each onRefresh and onMore needs its
 * matching completion call.
 */
package com.zennevia.palmhi.utils.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennevia.palmhi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-to-refresh header (layout pull_down_head) and a "more" footer (layout
 * pulldown_footer). A pull down at the top of the list, released past the header height, calls
 * onRefresh; a tap on the footer, or scrolling to the index-th item from the end while auto fetch
 * is on, calls onMore. Auto fetch asks once each time the list comes to its end: layout passes
 * that find it still there with the same item count (the footer's own text change among them) do
 * not ask again, so a page is asked for once and a column with no more rows stops asking. Both run
 * on the UI thread. RefreshComplete and notifyDidMore may be called from any thread.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * Header states. Only REFRESHING blocks touch handling, and only DONE and REFRESHING set a
	 * fixed padding.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/**
	 * Finger travel is halved, so a 200 px drag moves the header 100 px.
	 */
	private static final int RATIO = 2;

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnPullDownListener mListener;
	private ListView mListView;
	private View mHeader, mFooterContent;
	private ImageView mArrow;
	private ProgressBar mHeadProgress, mFooterProgress;
	private TextView mTips, mLastUpdated, mFooterText;
	/**
	 * mAutoIndex 1 with one header and one footer reaches the end once the last data row shows,
	 * before the footer does.
	 */
	private int mHeaderHeight, mState = DONE, mAutoIndex = 1;
	/** The list's item count when "more" last started; -1 once the list has left its end. */
	private int mMoreCount = -1;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float mStartY = -1;
	private boolean mEnablePull = true, mFooterShown = false, mAutoFetch = false, mMoreLoading = false;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_down_head, null);
		mArrow = (ImageView) mHeader.findViewById(R.id.head_arrowImageView);
		mHeadProgress = (ProgressBar) mHeader.findViewById(R.id.head_progressBar);
		mTips = (TextView) mHeader.findViewById(R.id.head_tipsTextView);
		mLastUpdated = (TextView) mHeader.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured unconstrained before it is attached, so mHeaderHeight is its
		// natural height. DONE hides it with a negative top padding of that size.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderState(DONE);

		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		// The footer sits inside a wrapper, so hiding the inner view collapses the row while the
		// list's footer count stays the same.
		LinearLayout footerWrap = new LinearLayout(context);
		footerWrap.addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooterContent = footer;
		mFooterText = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startMore();
			}
		});
		setFooterLoading(false);
		mFooterContent.setVisibility(GONE);

		mListView = new ListView(context);
		// Header and footer are not selectable, so they never produce item clicks.
		mListView.addHeaderView(mHeader, null, false);
		mListView.addFooterView(footerWrap, null, false);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Header and footer count in total, so a list holding only them, as before the
				// first load, never reaches its end. Example: header, 10 rows and footer give
				// total 12; with index 1 the end is reached when first + visible >= 11, i.e. once
				// row 10 is on screen.
				boolean atEnd = visible > 0 && total > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
						&& first + visible >= total - mAutoIndex;
				if (!atEnd)
					mMoreCount = -1;
				else if (mAutoFetch && mFooterShown && !mMoreLoading && total != mMoreCount) {
					// Recorded before the posted call runs, so the scroll callbacks that arrive
					// first do not post a second request.
					mMoreCount = total;
					// Posted rather than called directly, because onScroll runs during layout and
					// startMore changes the footer's views and calls the listener.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							startMore();
						}
					});
				}
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mListener = listener;
	}

	public ListView getListView() {
		return mListView;
	}

	/** Auto fetch "more" when the list reaches the index-th item from the end. */
	public void enableAutoFetchMore(boolean enable, int index) {
		// Index 0 waits until the footer row itself is visible; a larger index starts earlier.
		mAutoFetch = enable;
		mAutoIndex = index;
	}

	public void setShowFooter() {
		// The footer must be shown for startMore to do anything. Hiding it stops both tap and auto
		// fetch.
		mFooterShown = true;
		mFooterContent.setVisibility(VISIBLE);
	}

	public void setHideFooter() {
		mFooterShown = false;
		mFooterContent.setVisibility(GONE);
	}

	public void setShowHeader() {
		mEnablePull = true;
	}

	/** Collapses the header and turns pull-to-refresh off. */
	public void setHideHeader() {
		mEnablePull = false;
		// A refresh in progress is shown as finished, although the listener's own work is not
		// stopped.
		setHeaderState(DONE);
	}

	public void RefreshComplete() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread through mHandler and stamps the finish time in the
				// device's default time zone.
				mLastUpdated.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				setHeaderState(DONE);
			}
		});
	}

	public void notifyDidMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Loading ends only here. Without notifyDidMore the footer stays in loading and
				// every later request is refused.
				mMoreLoading = false;
				setFooterLoading(false);
			}
		});
	}

	private void startMore() {
		// Guards both entry points, tap and auto fetch, so a request already running is never
		// doubled.
		if (mMoreLoading || !mFooterShown || mListener == null)
			return;
		mMoreLoading = true;
		// The same count the scroll listener compares against. A page that adds no rows leaves the
		// list at its end with this count, so auto fetch does not repeat.
		mMoreCount = mListView.getCount();
		setFooterLoading(true);
		mListener.onMore();
	}

	private void setFooterLoading(boolean loading) {
		// Switches the footer between its idle and loading texts; the spinner shows only while
		// loading.
		mFooterText.setText(loading ? "加载中..." : "更多");
		mFooterProgress.setVisibility(loading ? VISIBLE : GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While refreshing, touches pass straight to the list, so a second pull cannot start until
		// RefreshComplete.
		if (mEnablePull && mState != REFRESHING) {
			// At top means position 0, the header, is visible and not scrolled past the upper
			// edge. An empty list also counts as at top.
			boolean atTop = mListView.getFirstVisiblePosition() == 0
					&& (mListView.getChildCount() == 0 || mListView.getChildAt(0).getTop() >= 0);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press below the top is not tracked, but a later move can still start tracking
				// once the list reaches the top.
				mStartY = atTop ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && atTop)
					mStartY = ev.getY();
				if (mStartY >= 0) {
					// Example: with mHeaderHeight 60, a 100 px drag gives dist 50, PULL and
					// padding -10, so the header is partly shown. A 130 px drag gives dist 65,
					// RELEASE and padding 5.
					int dist = (int) (ev.getY() - mStartY) / RATIO;
					if (dist > 0) {
						setHeaderState(dist >= mHeaderHeight ? RELEASE : PULL);
						mHeader.setPadding(0, dist - mHeaderHeight, 0, 0);
					} else if (mState != DONE) {
						setHeaderState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Only a lift in RELEASE starts a refresh. CANCEL is handled like a lift, so an
				// interrupted gesture past the threshold also refreshes.
				if (mState == RELEASE) {
					setHeaderState(REFRESHING);
					if (mListener != null)
						mListener.onRefresh();
				} else {
					setHeaderState(DONE);
				}
				break;
			}
		}
		// The event always reaches the list too, so scrolling and clicks work normally during a
		// pull.
		return super.dispatchTouchEvent(ev);
	}

	private void setHeaderState(int state) {
		mState = state;
		mArrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		// Turned 180 degrees in RELEASE and back to 0 in every other state.
		mArrow.setRotation(state == RELEASE ? 180 : 0);
		mHeadProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		mTips.setText(state == RELEASE ? "松开可以刷新" : state == REFRESHING ? "正在刷新..." : "下拉可以刷新");
		// PULL and RELEASE keep the padding set by the drag, while REFRESHING pins the header
		// fully open.
		if (state == DONE)
			mHeader.setPadding(0, -mHeaderHeight, 0, 0);
		else if (state == REFRESHING)
			mHeader.setPadding(0, 0, 0, 0);
	}
}
