/*
 * Builds a focusable popup from the server_buttom_menu layout. Its left and right bars both report
 * to the caller's listener, which tells them apart by view id. The popup spans the full width,
 * wraps its content's height and animates with the AnimBottom style over a translucent dark
 * background.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zennevia.palmhi.R;

public class ButtomPopupWindow extends PopupWindow
{
	private static final String TAG = "ButtomPopupWindow";

	private View mMenuView;
	private LinearLayout btnLeft; 
	private LinearLayout btnRight; 

	public ButtomPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.server_buttom_menu, null);
		btnLeft = (LinearLayout) mMenuView.findViewById(R.id.lt_bottom_menu_left);
		btnRight = (LinearLayout) mMenuView.findViewById(R.id.lt_bottom_menu_right);

		btnLeft.setOnClickListener(itemsOnClick);
		btnRight.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView); 

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 

		// Focusable, so the popup takes key and touch focus while it is shown.
		this.setFocusable(true); 
		//动画效果
		this.setAnimationStyle(R.style.AnimBottom); 
		//半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000); 
		this.setBackgroundDrawable(dw); 
	} 
}
