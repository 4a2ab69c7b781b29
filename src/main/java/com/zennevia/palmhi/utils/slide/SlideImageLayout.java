/*
 * Creates one full-size ImageView page per headline picture and one dot per slide. Each page
 * starts with the default big image, downloads its picture unless no-picture mode is on over a
 * mobile network, and opens the current slide's article when tapped. setCircleImageLayout must
 * size the dot array before getCircleImageLayout fills it. The caller reports page changes through
 * setPageIndex.
 */
package com.zennevia.palmhi.utils.slide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.TabNewsActivity;
import com.zennevia.palmhi.WebActivity;
import com.zennevia.palmhi.utils.DownImageLoadBitmapFitWidthTask;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.cst.CST;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

/**
 * Builds the pages and the dots of the headline slideshow. A tap on a page opens the article of
 * the slide on screen (setPageIndex) in WebActivity.
 */
public class SlideImageLayout {
	private Activity activity;
	private HotTopicResource hotTopic;
	private int screenWidth;
	private ImageView[] imageCircleViews;
	/**
	 * Every page shares this value, and the tap handler reads it at click time. It must therefore
	 * follow the visible slide and stay below the length of hotTopic's code and title arrays.
	 */
	private int pageIndex = 0;

	public SlideImageLayout(Activity activity, HotTopicResource hotTopic, int screenWidth) {
		this.activity = activity;
		this.hotTopic = hotTopic;
		this.screenWidth = screenWidth;
	}

	public void setCircleImageLayout(int count) {
		imageCircleViews = new ImageView[count];
	}

	public View getSlideImageLayout(String imgUrl) {
		ImageView iv = new ImageView(activity);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Placeholder picture; it is the only picture when the download below is skipped.
		iv.setImageResource(R.drawable.default_news_big_image);
		SharedPreferences sp = new SharePreferenceUtil(activity)
				.getPreferences(CST_SharePreferName.NAME_SETTING);
		// As for the list rows: no download in no-picture mode on a mobile network.
		if (!(sp.getBoolean(CST_SharePreferName.NOPIC, false)
				&& (Methods.netWorkType == 2 || Methods.netWorkType == 3)))
			new DownImageLoadBitmapFitWidthTask(activity, iv, screenWidth, null, null, activity
					.getResources().getDrawable(R.drawable.default_news_big_image)).execute(imgUrl);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSlide();
			}
		});
		return iv;
	}

	private void openSlide() {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// One pageIndex selects both the code that becomes the article URL and the title, so the
		// two always come from the same slide.
		intent.putExtra(CST.STR_URL, TabNewsActivity.articleUrl(activity, hotTopic.strCodes[pageIndex]));
		intent.putExtra(CST.STR_TITLE, hotTopic.strTitles[pageIndex]);
		activity.startActivity(intent);
	}

	public ImageView getCircleImageLayout(int index) {
		ImageView dot = new ImageView(activity);
		// Only dot 0 starts selected; index must be below the count given to setCircleImageLayout,
		// or the store into the array fails.
		dot.setBackgroundResource(index == 0 ? R.drawable.dot_selected : R.drawable.dot_none);
		imageCircleViews[index] = dot;
		return dot;
	}

	/** Wraps a dot in a w x h (dp) cell with a small margin, ready for addView. */
	public View getLinearLayout(View dot, int w, int h) {
		float density = activity.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(activity);
		// Sizes arrive in dp and are converted here: w 6, h 6 at density 2 gives a 12 x 12 pixel
		// cell with 8 pixel margins on the left and right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (w * density),
				(int) (h * density));
		params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
		layout.addView(dot, params);
		return layout;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}
}
