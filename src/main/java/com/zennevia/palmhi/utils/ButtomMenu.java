/*
 * Wires up the bottom bar in an activity's own layout. findViewButtomMenu looks up the left and
 * right bars, sets which are visible and gives them one shared listener. That listener finishes
 * the activity for the left bar and opens ReportNewsActivity with FLAG_ACTIVITY_CLEAR_TOP for the
 * right bar.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.conveniency.ReportNewsActivity;

public class ButtomMenu
{
	private static final String TAG = "ButtomMenu";

	public static final int MENU_TYPE_LEFT = 1;
	public static final int MENU_TYPE_BOTH = 2;

	private View mMenuView;
	private LinearLayout ltMenuLeft;
	private LinearLayout ltMenuRight;
	private Activity thisActivity=null;

	/**
	 * Must run before any click, since it stores the activity the listener uses. A type other than
	 * the two constants leaves visibility as laid out and attaches no listener.
	 */
	public void findViewButtomMenu(Activity context,int type) {
		thisActivity=context;
		ltMenuLeft = (LinearLayout) context.findViewById(R.id.lt_bottom_menu_left);
		ltMenuRight = (LinearLayout) context.findViewById(R.id.lt_bottom_menu_right);

		switch (type) {
		case MENU_TYPE_LEFT:
			ltMenuRight.setVisibility(View.GONE);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(clickListener);
			break;

		case MENU_TYPE_BOTH:
			ltMenuRight.setVisibility(View.VISIBLE);
			ltMenuRight.setOnClickListener(clickListener);
			ltMenuLeft.setVisibility(View.VISIBLE);
			ltMenuLeft.setOnClickListener(clickListener);

		default:
			break;
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.lt_bottom_menu_left:
				thisActivity.finish();
				break;
			case R.id.lt_bottom_menu_right:
				Intent intent = new Intent();
				intent.setClass(thisActivity, ReportNewsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				thisActivity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};



}
