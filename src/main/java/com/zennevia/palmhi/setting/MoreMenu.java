/*
 * Shows a menu of six entries and routes taps on them. onCreate registers this activity as both
 * the click and the touch listener of every entry. onTouch gives press feedback: on ACTION_DOWN
 * the pressed entry swaps its icon for the _click drawable, turns its text white and sets its
 * background to color_bg_index; on ACTION_UP or ACTION_CANCEL it restores the normal icon, black
 * text and a white background. onTouch returns false, so the touch still reaches the click
 * listener, and onClick then dispatches on view id. The about-us, settings and help entries each
 * open their activity, and the share entry opens a system chooser for a plain-text message. The
 * back key calls Methods.backdailog(null) instead of finishing the activity.
 */
package com.zennevia.palmhi.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.utils.Methods;

public class MoreMenu extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_menu);
		Methods.findHeadTitle(this, R.string.more);
		// Each entry gets both listeners; the pair works because onTouch only recolors and never
		// consumes the event.
		View view_aboutus = findViewById(R.id.aboutus_menu);
		view_aboutus.setOnClickListener(this);
		view_aboutus.setOnTouchListener(this);

		View view_setting = findViewById(R.id.setting_menu);
		view_setting.setOnClickListener(this);
		view_setting.setOnTouchListener(this);

		View view_share = findViewById(R.id.share_menu);
		view_share.setOnClickListener(this);
		view_share.setOnTouchListener(this);

		View view_help = findViewById(R.id.help_menu);
		view_help.setOnClickListener(this);
		view_help.setOnTouchListener(this);

		View view_update = findViewById(R.id.update_menu);
		view_update.setOnClickListener(this);
		view_update.setOnTouchListener(this);

		View view_nfc = findViewById(R.id.nfc_menu);
		view_nfc.setOnClickListener(this);
		view_nfc.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatch is by the id of the entry view itself, the same ids that onTouch switches on.
		switch (v.getId()) {
		case R.id.update_menu:
			clickUpdate();
			break;
		case R.id.setting_menu:
			clickSetting();
			break;
		case R.id.share_menu:
			clickShare();
			break;
		case R.id.nfc_menu:
			clickNfc();
			break;
		case R.id.help_menu:
			clickHelp();
			break;
		case R.id.aboutus_menu:
			// This case has no break and falls through into default, which only breaks, so nothing
			// else runs after the about-us screen opens.
			clickAboutUs();
		default:
			break;
		}
	}

	@SuppressWarnings("unused")
	void clickAboutUs() {
		Intent intent;
		// An explicit intent for AboutUsActivity in this package, started on top of the menu.
		intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	void clickSetting() {
		Intent intent;
		// Opens SettingActivity the same way, leaving this menu beneath it on the back stack.
		intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}
	
	void clickUpdate() {
	}
	
	void clickNfc() {
	}
	

	void clickShare() {
		// Sets the static flag before the chooser opens, and nothing here clears it, so it stays
		// true after this method returns.
		Methods.isShareFromMore = true;
		// ACTION_SEND with type text/plain offers the message to any app that accepts plain text;
		// the subject and body are fixed Chinese strings.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "拍拍看客户端分享");
		intent.putExtra(Intent.EXTRA_TEXT,
				"我正在使用拍拍看客户端，扫描二维码即可查看商品防伪信息，更有积分兑换、幸运抽奖等活动等着您，快来一起体验吧！http://www.sample-client.example/down");
		// The flag is set on the inner send intent, so it goes to whichever app the user picks.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// createChooser wraps the send intent so the user picks a target app, under the title
		// passed here.
		startActivity(Intent.createChooser(intent, "分享"));
	}

	@SuppressWarnings("unused")
	void clickHelp() {
		Intent intent;
		intent = new Intent(this, HelperActivity.class);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back does not call super, so the activity is not finished here; the call is left to
		// Methods.backdailog with a null argument.
		Methods.backdailog(null);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Each case looks up the icon and label inside the touched entry v and swaps them between
		// a normal and a _click drawable; the cases differ only in their ids and drawables.
		switch (v.getId()) {
		case R.id.update_menu:
			ImageView ivUpdate = (ImageView) v
					.findViewById(R.id.img_update_menu);
			TextView tvUpdate = (TextView) v.findViewById(R.id.tv_update_menu);
			// Pressed look: highlighted icon, white text and the color_bg_index background.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivUpdate.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_update_click));
				tvUpdate.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				// CANCEL is handled together with UP, so a gesture taken over by a parent view
				// still restores the normal look; other actions such as MOVE leave the state
				// unchanged.
				ivUpdate.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_update));
				tvUpdate.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Same press and release handling for the settings entry, with its own drawable pair.
		case R.id.setting_menu:
			ImageView ivSetting = (ImageView) v
					.findViewById(R.id.img_setting_menu);
			TextView tvSetting = (TextView) v.findViewById(R.id.tv_setting_menu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivSetting.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_setting_click));
				tvSetting.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivSetting.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_setting));
				tvSetting.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Same handling for the share entry.
		case R.id.share_menu:
			ImageView ivShare = (ImageView) v
					.findViewById(R.id.img_share_menu);
			TextView tvShare = (TextView) v.findViewById(R.id.tv_share_menu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivShare.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_share_click));
				tvShare.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivShare.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_share));
				tvShare.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Same handling for the NFC entry.
		case R.id.nfc_menu:
			ImageView ivNfc = (ImageView) v.findViewById(R.id.img_nfc_menu);
			TextView tvNfc = (TextView) v.findViewById(R.id.tv_nfc_menu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivNfc.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_nfc_click));
				tvNfc.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivNfc.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_nfc));
				tvNfc.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Same handling for the help entry.
		case R.id.help_menu:
			ImageView ivHelp = (ImageView) v
					.findViewById(R.id.img_help_menu);
			TextView tvHelp = (TextView) v.findViewById(R.id.tv_help_menu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivHelp.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_help_click));
				tvHelp.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivHelp.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_help));
				tvHelp.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Same handling for the about-us entry.
		case R.id.aboutus_menu:
			ImageView ivAboutUs = (ImageView) v
					.findViewById(R.id.img_aboutus_menu);
			TextView tvAboutUs = (TextView) v.findViewById(R.id.tv_aboutus_menu);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ivAboutUs.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_aboutus_click));
				tvAboutUs.setTextColor(Color.WHITE);
				v.setBackgroundColor(getResources().getColor(
						R.color.color_bg_index));
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				ivAboutUs.setImageDrawable(getResources().getDrawable(
						R.drawable.bg_menu_aboutus));
				tvAboutUs.setTextColor(Color.BLACK);
				v.setBackgroundColor(Color.WHITE);
			}
			break;
		// Views with an id not listed here get no press feedback.
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's click listener still fires
		// and onClick runs after the release.
		return false;
	}
}
