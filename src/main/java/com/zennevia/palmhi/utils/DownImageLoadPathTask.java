/*
 * Downloads a file in the background, can store its local path in preferences, and returns that
 * path. onPostExecute then decodes the file on the UI thread into the view.
 */
package com.zennevia.palmhi.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

public class DownImageLoadPathTask extends AsyncTask<String, ImageView, String>{
	private ImageView mImageView = null;
	private Activity mActivity;
	private String mSPname=null;
	private String mSPparam=null;

	public DownImageLoadPathTask(Activity activity,ImageView imageview,String mSPname,String mSPparam)
	{
		mActivity = activity;
		mImageView = imageview;
		this.mSPname=mSPname;
		this.mSPparam=mSPparam;
	}
	@Override    
	protected String doInBackground(String... params) { 
		System.out.println("DownloadImageTask +++ doInBackground="+params[0]);
		String path = null;
		try 
		{		
			path = Methods.downloadFile(mActivity,params[0]);
			if(mSPname!=null)
			{
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mActivity);
				spUtil.setPreferences(mSPname, mSPparam, path);
			}
			
		} 
		catch (Exception e) 
		{
			// Any failure yields null, which onPostExecute treats as nothing to show, so the view
			// is left unchanged.
			path = null;
		}    	
		return path; 
	} 

	@Override    
	protected void onPostExecute(String result) 
	{		
		System.out.println("DownloadImageTask +++ onPostExecute="+result);
		if(result==null)
		{
		}
		else
		{
			mImageView.setImageBitmap(BitmapFactory.decodeFile(result));
		}
	}
}
