/*
 * Loads a local image file off the UI thread through Methods.getBitmap with the fitX and fitY
 * bounds. It shows the result, or the default drawable when the file is missing or nothing is
 * returned.
 */
package com.zennevia.palmhi.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

public class LoadBitmapWithScaleTask extends AsyncTask<String, ImageView, Bitmap>{
	private ImageView mImageView = null;
	private Drawable defaultDrawable=null;
	private int fitX;
	private int fitY;

	public LoadBitmapWithScaleTask(ImageView imageview, int fitX, int fitY,Drawable defaultDrawable)
	{
		mImageView = imageview;
		this.defaultDrawable=defaultDrawable;
		this.fitX = fitX;
		this.fitY = fitY;
	}

	@Override    
	protected Bitmap doInBackground(String... params) { 
		File f = new File(params[0]);
		// A missing file skips decoding and returns null.
		return f.exists()?Methods.getBitmap(params[0], fitX, fitY):null;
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
