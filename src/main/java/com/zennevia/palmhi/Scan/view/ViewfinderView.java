/*
 * Overlays the camera preview with a darkened mask around a scan window, corner marks at the
 * window's corners, and a scan line that fades in a loop. The window is computed from the camera
 * manager's framing rect on each draw. The first draw that finds a framing rect also sizes the
 * activity's scan line view and starts its fade animation.
 */
package com.zennevia.palmhi.Scan.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.Scan.CaptureActivity;
import com.zennevia.palmhi.Scan.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency outside it, as well as the scan line animation.
 * 
 */
public final class ViewfinderView extends View {
	
	private AlphaAnimation alpha = null; // 渐变的动画
	private final int maskColor;
	private final int frameColor;
	private final Paint paint;
	private View scanLine;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize these once for performance rather than calling them every time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		frameColor = resources.getColor(R.color.viewfinder_frame);
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		// When the camera manager has no framing rect, nothing is drawn and the scan line
		// animation is not started.
		Rect frameCopy = CameraManager.get().getFramingRect();

		if (frameCopy != null) {
			
			// Only the framing rect's right and bottom edges are used, with the same fractions as
			// ViewTopFrame: right 1080 and bottom 1920 give a window from (108, 560) to (972,
			// 1360).
			Rect frame = new Rect(frameCopy.right / 10, frameCopy.bottom * 7/ 24, frameCopy.right* 9 / 10, frameCopy.bottom* 17/ 24);
			
			final int width = canvas.getWidth();
			final int height = canvas.getHeight();

			// Draw the exterior (i.e. outside the framing rect) darkened
			paint.setColor(maskColor);
			
			// The mask bands leave a one-pixel gap around the window, and the corner marks drawn
			// next cover its edges.
			canvas.drawRect(0.0f, 0.0f, width, frame.top -1, paint);
			canvas.drawRect(0.0f, frame.top - 1, frame.left-1, frame.bottom+1, paint);
			canvas.drawRect(frame.right+1, frame.top - 1, width, frame.bottom+1, paint);
			canvas.drawRect(0.0f, frame.bottom+1, width, height, paint);

			// Draw the corner marks of the framing rect
			paint.setColor(frameColor);
			canvas.drawRect(frame.left - 1, frame.top - 1, frame.left + 40, frame.top + 3, paint);
			canvas.drawRect(frame.right - 40, frame.top - 1, frame.right + 1, frame.top + 3, paint);
			canvas.drawRect(frame.left- 1, frame.top + 1, frame.left + 3, frame.top + 40, paint);
			canvas.drawRect(frame.left - 1, frame.bottom - 40, frame.left + 3, frame.bottom - 1, paint);
			canvas.drawRect(frame.right -3, frame.top, frame.right + 1, frame.top +40, paint);
			canvas.drawRect(frame.right -3, frame.bottom - 40, frame.right + 1, frame.bottom -1, paint);
			canvas.drawRect(frame.left - 1, frame.bottom - 3, frame.left + 40, frame.bottom+1, paint);
			canvas.drawRect(frame.right - 40, frame.bottom - 3, frame.right +1, frame.bottom+1, paint);
			
			// alpha is null only until the first draw that finds a framing rect, so the scan line
			// is set up and animated just once per view.
			if (alpha == null) {
				
				// 这里是设置扫描线一直在聚焦框中渐变
				scanLine = CaptureActivity.scanLineView;
				scanLine.setVisibility(View.VISIBLE);
				// 设置扫描线的宽度随着聚焦框的宽度而改变(如果扫描线是图形的话，这里可以不要设置)
				ViewGroup.LayoutParams params = scanLine.getLayoutParams();
				params.width = frame.width() > 310 ? frame.width() - 155 : 155;
				scanLine.setLayoutParams(params);
				// 设置动画
				alpha = new AlphaAnimation(1.0f, 0.0f);
				// One fade from fully opaque to transparent takes 1000 ms and restarts at once.
				alpha.setDuration(1000);
				alpha.setRepeatMode(Animation.RESTART); // 从不透明渐变到透明，并一直重复
				alpha.setRepeatCount(Animation.INFINITE);
				alpha.setInterpolator(getContext(), android.R.anim.linear_interpolator);
				scanLine.startAnimation(alpha);
			}
		}
	}

	/**
	 * invalidate only schedules a redraw; onDraw then recomputes the window from the current
	 * framing rect.
	 */
	public void drawViewfinder() {
		invalidate();
	}
}
