/*
 * Downloads an image off the UI thread, can record its local path in preferences, and decodes it.
 * On the UI thread the bitmap is shown as is, or drawn through createFramedPhoto when isNormal is
 * false. A failed load shows the default drawable if one was given.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadBitmapTask extends AsyncTask<String, ImageView, Bitmap>{
	private ImageView mImageView = null;
	private Activity mActivity;
	private Boolean mIsNormal=true;
	private String mSPname=null;
	private String mSPparam=null;
	private Drawable defaultDrawable=null;

	public DownImageLoadBitmapTask(Activity activity,ImageView imageview,Boolean isNormal,String mSPname,String mSPparam,Drawable defaultDrawable)
	{
		mActivity = activity;
		mImageView = imageview;
		mIsNormal=isNormal;
		this.mSPname=mSPname;
		this.mSPparam=mSPparam;
		this.defaultDrawable=defaultDrawable;
	}
	@Override    
	protected Bitmap doInBackground(String... params) { 
		System.out.println("DownloadImageTask +++ doInBackground="+params[0]);
		Bitmap bitmap = null;
		try 
		{		
			String strpath = Methods.downloadFile(mActivity,params[0]);
			if(mSPname!=null)
			{
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, strpath);
			}
			// Any exception during download, storing or decoding is swallowed, and the result
			// stays null.
			bitmap = BitmapFactory.decodeFile(strpath);
		} 
		catch (Exception e) 
		{}    	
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
		{
			if(mIsNormal)
			{
				mImageView.setImageBitmap(result);
			}
			else
			{
				// Framed mode passes 200 by 200 and 100 to createFramedPhoto before showing the
				// result.
				mImageView.setImageBitmap(Methods.createFramedPhoto(200, 200, result, 100));
			}
		}
	}
}
