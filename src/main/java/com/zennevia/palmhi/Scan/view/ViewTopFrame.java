/*
 * Draws a mask in bgColor over the whole view except a central window, then frameColor corner
 * brackets around that window. The window spans 1/10 to 9/10 of the canvas width and 7/24 to 17/24
 * of its height.
 */
package com.zennevia.palmhi.Scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zennevia.palmhi.R;

public class ViewTopFrame extends View {
	
	private final Paint paint;
	private final int frameColor;
	private final int bgColor;

	public ViewTopFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		bgColor = getResources().getColor(R.color.transparent_half);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		paint.setColor(frameColor);
		
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// With a canvas height of 2400, the window runs from 700 down to 1700.
		int startHeight =  height * 7/ 24;
		int endHeight = height * 17/ 24;
		
		Rect topFrame = new Rect(width * 1 / 10, startHeight, width * 9 / 10, endHeight);
		
		paint.setColor(bgColor);
		
		// Four mask bands are drawn: above, left of, right of and below the window, each stopping
		// one pixel short of its edge.
		canvas.drawRect(0, 0, width, topFrame.top -1, paint);
		canvas.drawRect(0, topFrame.top - 1, topFrame.left-1, topFrame.bottom+1, paint);
		canvas.drawRect(topFrame.right+1, topFrame.top - 1, width, topFrame.bottom+1, paint);
		canvas.drawRect(0, topFrame.bottom+1, width, height, paint);
		
		paint.setColor(frameColor);
		
		// Each corner gets one horizontal and one vertical bar, about 40 pixels long and 4 pixels
		// thick, giving eight bars in all.
		canvas.drawRect(topFrame.left - 1, topFrame.top - 1, topFrame.left + 40, topFrame.top + 3, paint);
		canvas.drawRect(topFrame.right - 40, topFrame.top - 1, topFrame.right+1, topFrame.top + 3, paint);
		canvas.drawRect(topFrame.left- 1, topFrame.top + 1, topFrame.left + 3, topFrame.top + 40, paint);
		canvas.drawRect(topFrame.left - 1, topFrame.bottom - 40, topFrame.left + 3, topFrame.bottom - 1, paint);
		canvas.drawRect(topFrame.right -3, topFrame.top, topFrame.right + 1, topFrame.top +40, paint);
		canvas.drawRect(topFrame.right -3, topFrame.bottom - 40, topFrame.right + 1, topFrame.bottom -1, paint);
		canvas.drawRect(topFrame.left - 1, topFrame.bottom - 3, topFrame.left + 40, topFrame.bottom+1, paint);
		canvas.drawRect(topFrame.right - 40, topFrame.bottom - 3, topFrame.right +1, topFrame.bottom+1, paint);
	}
}
