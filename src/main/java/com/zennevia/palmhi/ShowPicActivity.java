/*
 * Shows two guide pages in a MyViewPager with a row of indicator dots, then moves to the tab
 * screen once the last page is selected. An inner adapter adds and removes the two prebuilt page
 * views, and a page-change listener switches the tab screen or the dot backgrounds. Pressing back
 * calls Methods.backdailog instead of closing the Activity.
 */
package com.zennevia.palmhi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.MyViewPager;

import java.util.ArrayList;

public class ShowPicActivity extends Activity {

	Animation btndisppearAnimation=null;
	
	private ViewGroup viewPoints;

	private ViewGroup viewPics;
	
	private ImageView imageView;

	private ImageView[] imageViews;

	private MyViewPager viewPager;

	private ArrayList<View> pageViews;
	
	private float touchDownX;
	
	private float touchUpX;
	
	private boolean willIntercept=true;
	
	/**
	 * Written by onPageSelected with the index of the selected page.
	 */
	private int mPosition = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = getLayoutInflater();

		pageViews = new ArrayList<View>();

		pageViews.add(inflater.inflate(R.layout.view_first_show_one, null));
		pageViews.add(inflater.inflate(R.layout.view_first_show_two, null));

		// The array has one slot per page, but the loop below stops at size-2, so with two pages
		// only imageViews[0] gets a dot and index 1 stays null.
		imageViews = new ImageView[pageViews.size()];

		viewPics = (ViewGroup)inflater.inflate(R.layout.view_first_show_container, null);
		viewPoints=(ViewGroup)viewPics.findViewById(R.id.viewGroup);

		viewPager = (MyViewPager)viewPics.findViewById(R.id.guidePages);

		for (int i = 0; i < pageViews.size()-1; i++) {
			imageView = new ImageView(ShowPicActivity.this);
			// Each dot is 25 by 25 pixels; the 100-pixel top padding pushes its drawable down
			// inside that box.
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(25,25);
			imageView.setLayoutParams(params);
			imageView.setPadding(15,100,15,0);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(false);
			imageViews[i] = imageView;
			// The first dot starts with the selected background to match the initial page 0.
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.radio_sel);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.radio);
			}
			viewPoints.addView(imageViews[i]);
		}

		// The container becomes the content view only after the dots have been added to its
		// indicator group.
		setContentView(viewPics);
	
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		btndisppearAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

	}
	
	/**
	 * Overrides the default back handling so back does not simply finish the guide.
	 */
	public void onBackPressed() {
		Methods.backdailog(this);
	}
	
	/**
	 * Each page view exists once in pageViews and is attached on instantiate and detached on
	 * destroy. instantiateItem returns the view itself, so isViewFromObject can compare by
	 * identity.
	 */
	class GuidePageAdapter extends PagerAdapter {

		//每次销毁视图
		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((MyViewPager)v).removeView(pageViews.get(position));
			
			System.gc();
			System.runFinalization();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		//返回要滑动的view的个数
		@Override
		public int getCount() {
			return pageViews.size();
		}

		//每次加载新的view,进行初始化
		@Override
		public Object instantiateItem(View v, int position) {
			((MyViewPager) v).addView(pageViews.get(position));
			return pageViews.get(position);
					
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == (arg1);
		}

		@Override
		public void startUpdate(View arg0) {
		}
  @Override
  public int getItemPosition(Object object) {
  	return super.getItemPosition(object);
  }
  @Override
  public void restoreState(Parcelable arg0, ClassLoader arg1) {
  }
  @Override
  public Parcelable saveState() {
  	return null;
  }
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * With two pages, position 1 is the last page and opens the tab screen. Only position 0
		 * reaches the else branch, where the loop runs for i = 0 only. It marks imageViews[0] as
		 * selected, and because position equals i, no dot is reset to the plain background.
		 */
		@Override
		public void onPageSelected(int position) {
			
			mPosition = position;
			
			System.out.println("onPageSelected position="+position);
			
			//滑到最后一页跳转
			if (position==1) {
				Methods.startActivity(ShowPicActivity.this, TabControlActivity.class, true);
			}else {
				System.out.println("onPageSelected:position="+position);
				for (int i = 0; i < imageViews.length-1; i++) {
				
					System.gc();
					System.runFinalization();
					imageViews[position].setImageResource(0);
					imageViews[position].setBackgroundResource(R.drawable.radio_sel);
					
					if (position != i) {
						imageViews[i].setBackgroundResource(R.drawable.radio);
					}
				}
			}
		}
	}
}
