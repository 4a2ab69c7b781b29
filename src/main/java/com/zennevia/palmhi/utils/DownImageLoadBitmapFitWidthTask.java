/*
 * Downloads an image on a background thread, can record the local file path in preferences, and
 * scales the bitmap to a given width with the height kept in proportion. The view then gets the
 * result, or the default drawable when loading fails.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadBitmapFitWidthTask extends AsyncTask<String, ImageView, Bitmap>{
	private ImageView mImageView = null;
	private Activity mActivity;
	private int fullScreenWidth = 0;
	private String mSPname=null;
	private String mSPparam=null;
	private Drawable defaultDrawable=null;

	public DownImageLoadBitmapFitWidthTask(Activity activity,ImageView imageview ,int fullScreenWidth,String mSPname,String mSPparam,Drawable defaultDrawable)
	{
		mActivity = activity;
		mImageView = imageview;
		this.fullScreenWidth = fullScreenWidth;
		this.mSPname=mSPname;
		this.mSPparam=mSPparam;
		this.defaultDrawable=defaultDrawable;
	}

	@Override    
	protected Bitmap doInBackground(String... params) { 
		Bitmap bitmap = null;
		try 
		{
			String strpath = Methods.downloadFile(mActivity,params[0]);
			// The path is stored under mSPparam only when a preferences name was given.
			if(mSPname!=null)
			{
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, strpath);
			}
			Bitmap bp = BitmapFactory.decodeFile(strpath);
			// The height keeps the aspect ratio: a width of 720 and a 400 by 300 image give
			// 720*300/400 = 540. A failed decode or any other exception leaves the result null.
			bitmap = Methods.bigScaleBitmap(bp, fullScreenWidth, (fullScreenWidth*bp.getHeight())/bp.getWidth());
		} 
		catch (Exception e) 
		{
		} 
		return bitmap; 
	} 

	@Override    
	protected void onPostExecute(Bitmap result) 
	{		
		if(result==null)
		{
			if(defaultDrawable!=null)
			mImageView.setImageDrawable(defaultDrawable);
		}
		else
			mImageView.setImageBitmap(result);
	}

}
