package com.zennevia.palmhi.setting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

/**
 * About screen: the shared header with a back button, and the app's version name.
 */
public class AboutUsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		Methods.findHeadTitle(this, R.string.about_us);
		Methods.findHeadLeftView(this, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.tvVersion_about_us)).setText(getString(R.string.apkVersion) + version);
	}
}
