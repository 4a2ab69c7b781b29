/*
 * Shows a splash layout and then, on the Activity, either hands control to a version-check dialog
 * when an APK URL is available or waits 2.5 seconds on a worker thread. After the wait it counts
 * launches in the settings preferences. It opens the guide pages on the first launch and the tab
 * screen on later launches.
 */
package com.zennevia.palmhi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferenceUtil;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;

public class MainActivity extends Activity {

	private static final  String  TAG = "MainActivity";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_first_page);
        Methods.solveThreadProblem();
        //检测更新
        String temp = Methods.getApkUrl(this);
        		
        // An empty URL means there is no update, so Start runs here; otherwise Start is not called
        // from this method.
        if (!"".equals(temp)) {
        	
        	Methods.checkVersionDialog(this, false, temp);
		}else {
			Start();
		}
        
    }
    
  
    public void Start() {
    	
    	new Thread()
    	{
    		public void run() 
    		{
    			// Gives the worker thread a Looper so Handler-based code can run on it; loop() is
    			// never called here.
    			Looper.prepare();
    			
    			try {
    				Thread.sleep(1500 + 1000);  //SplashScreen
    			}
    			catch (InterruptedException e) 
    			{
    				e.printStackTrace();
    			}
    			
				// The count defaults to 0 when it has never been stored, and 0 marks a first
				// launch; a stored 3, for example, is written back as 4 and the tab screen opens.
				int startTimes=new SharePreferenceUtil(MainActivity.this).getPreferences(CST_SharePreferName.NAME_SETTING).getInt(CST_SharePreferName.START_TIMES,0);
            	if (startTimes==0) {
            		new SharePreferenceUtil(MainActivity.this).setPreferences(CST_SharePreferName.NAME_SETTING, CST_SharePreferName.START_TIMES, 1);
            		Methods.startActivity(MainActivity.this, ShowPicActivity.class,true);//显示引导页
				}else {
					new SharePreferenceUtil(MainActivity.this).setPreferences(CST_SharePreferName.NAME_SETTING, CST_SharePreferName.START_TIMES, startTimes+1);
					Methods.startActivity(MainActivity.this, TabControlActivity.class, true);//直接进入程序界面
					
				}
            	
			}
    	}.start();
	}
    
}
