/*
 * Shows and edits the signed-in user's profile: name, sex, region, birthday and head image.
 * Loading and saving run on worker threads that call the server with an XML request and post
 * result codes to mHandler. mHandler was created on the main thread, so it applies those results
 * to the views there. Region, birthday and head image are chosen through dialogs opened via
 * showDialog. The province, city and district fields carry the chosen region from the region
 * dialog to the save request. Because of that order, onCreate builds mHandler before any worker
 * thread starts.
 */
package com.zennevia.palmhi.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zennevia.palmhi.R;
import com.zennevia.palmhi.dbHelper.DbHelper;
import com.zennevia.palmhi.model.UserModify;
import com.zennevia.palmhi.utils.Methods;
import com.zennevia.palmhi.utils.SharePreferencesUser;
import com.zennevia.palmhi.utils.Validate;
import com.zennevia.palmhi.utils.cst.CST_SharePreferName;
import com.zennevia.palmhi.utils.spinner.RegionAdapter;
import com.zennevia.palmhi.utils.spinner.RegionListItem;
import com.zennevia.palmhi.utils.spinner.SpinnerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class UserInfoModify extends Activity implements View.OnClickListener
{

	/**
	 * Equals the platform's RESULT_CANCELED value of zero, so onActivityResult uses it to ignore
	 * cancelled camera, gallery and crop results.
	 */
	public static final int NONE = 0;
	public static final String IMAGE_NAME = "/ppk365/head_image.jpg"; // 存放地址

	private static final int UPDATE_USERINFO_FAIL = 200;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	// 生日
	private static final int BIRTHDATE = 1;
	private static final int REGION = 2; // 地区
	private static final int HEADIMAGE = 3;
	private Calendar c = null;
	private DbHelper dbm;
	private SQLiteDatabase db;
	private File imgFile;
	private String userID;

	private static final int GET_USERNFO = 0;
	private static final int UPDATE_USERINFO = 1;

	private View mBack;
	private ImageView mHeadImage;
	private ImageButton mHeadImageBtn;
	private RadioButton mFemaleRadioBtn, mMaleRadioBtn, mUnknowRadioBtn;
	private RelativeLayout mRlHead, mRlRegion, mRlBirthDay;
	private EditText mEtUsername;
	private TextView mTvUserID, mTvRegion, mTvDate;
	private View mSave;
	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;

	/**
	 * Confirmed region parts. The load result sets them, the region dialog's confirm button
	 * replaces them, and updateUserInfo sends them as they stand.
	 */
	private String province = null;
	private String city = null;
	private String district = null;
	/** What the region dialog's spinners show; taken only when the dialog is confirmed. */
	private String pickProvince, pickCity, pickDistrict;

	/**
	 * Parameter names used in the request maps for both the profile load and the update call.
	 */
	private static final String USERINFO_USERID = "UserId";
	private static final String USERINFO_HEADID = "HeadID";
	private static final String USERINFO_USERNAME = "Username";
	private static final String USERINFO_PROVINCE = "Province";
	private static final String USERINFO_CITY = "City";
	private static final String USERINFO_DIS = "District";
	private static final String USERINFO_BIRTH = "Birthday";
	private static final String USERINFO_SEX = "Sex";

	/**
	 * Written by the load thread before it posts doSuccess; the handler then reads it on the main
	 * thread to fill the views.
	 */
	private UserModify userModify = null;
	private Message msg = null;
	private Handler mHandler;
	private String mXml = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify);
		findview();
		MyHandler(); // saving needs it too when nothing was loaded

		// A result of -1 from getAPNType is treated as offline. In that case userID stays null and
		// no load is started, but the listeners are still attached below.
		if (Validate.getAPNType(this) == -1)
		{
			Log.d("net", "无网络");
		} else
		{
			userID = new SharePreferencesUser(getApplicationContext()).getUserID();
			new Thread(new GetThread()).start();
		}
		setOnClickListener();
	}

	/**
	 * handler
	 */
	private void MyHandler()
	{
		// Each message id maps to a UI step. doGetting opens the progress dialog and every other
		// case closes it before doing its own work.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case R.id.doGetting:
					Validate.createProgressDialog(UserInfoModify.this);
					break;
				case R.id.doSuccess:
					Validate.closeProgressDialog();
					Log.e("xx", "GET_USERNFO");

					mTvUserID.setText(userModify.getUserID() + "");
					mEtUsername.setText(userModify.getUsername());
					// 获取地区
					province = userModify.getProvince();
					city = userModify.getCity();
					district = userModify.getDistrict();
					// An empty province from the server shows the fixed default region text
					// instead of blanks.
					if (province.length() <= 0)
					{
						mTvRegion.setText("海南 海口 龙华区");
					} else
					{
						//直辖市
						if("北京".equals(province)||"上海".equals(province)||"天津".equals(province)||"重庆".equals(province))
						{
							mTvRegion.setText(city + " "+ district);
						}else
						{
							mTvRegion.setText(province + " " + city + " "+ district);
						}
						
					}
					
					//获取生日
					if("".equals(userModify.getBirthday()))
					{
						mTvDate.setText("");
					}else
					{
						String dateFormat = Validate.dateModify(userModify.getBirthday(), 0);
						mTvDate.setText(dateFormat);
					}
					
					
					// 获取性别
					if (getResources().getString(R.string.female)
							.equals(userModify.getSex()))
					{
						mFemaleRadioBtn.setChecked(true);
					} else if (getResources().getString(R.string.male).equals(
							userModify.getSex()))
					{
						mMaleRadioBtn.setChecked(true);
					} else
					{
						mUnknowRadioBtn.setChecked(true);
					}
					// Head IDs shorter than five characters are skipped, and the image view keeps
					// whatever it already shows.
					if (userModify.getHeadID().length() >= 5)
					{
						Methods.loadImageFromNetURL(UserInfoModify.this,
								userModify.getHeadID(), mHeadImage, false, 0);
					}

					break;
				case R.id.doUpdateSuccess:
					Validate.closeProgressDialog();
					
					//修改成功更新本地用户中心地址
					new SharePreferencesUser(getApplicationContext()).setUserRegion(mTvRegion.getText().toString());
					
					Toast.makeText(UserInfoModify.this, "修改成功", Toast.LENGTH_SHORT)
							.show();
					Intent mIntent = new Intent(UserInfoModify.this,
							UserManagerActivity.class);
					mIntent.putExtra(CST_SharePreferName.USERMAIN_OBJ,
							R.id.doLoadNet);
					startActivity(mIntent);
					finish();
					break;
				case R.id.doFail:
					Validate.closeProgressDialog();
					Methods.ToastFail(UserInfoModify.this);
					break;
				case R.id.doFailNet:
					Validate.closeProgressDialog();
					Methods.ToastFailNet(UserInfoModify.this);
					break;
				case R.id.doUpdateFail:
					Validate.closeProgressDialog();
					Validate.Toast(UserInfoModify.this, "修改失败");
					break;

				}
			}
		};
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 获取用户个性化消息
	 */
	private void getUserInfo()
	{
		// Runs on GetThread, so every outcome reaches the views only as a message to mHandler.
		if (Methods.netWorkType == 0)
		{
			msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else
		{
			msg = new Message();
			msg.what = R.id.doGetting;
			mHandler.sendMessage(msg);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(USERINFO_USERID, userID);

			mXml = Methods.getXML("http://hi.demo.example/prot/personalInfo.php", map);

			// A null response means the request failed and is reported as a network failure. A
			// parsed response counts as success only when IsSuccess is "1".
			if (mXml == null)
			{
				msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			} else
			{
				userModify = (UserModify) Methods.getParserFromXmlObject(mXml,
						UserModify.class);

				if (userModify.getIsSuccess().equals("1"))
				{
					// 判断地区是否获取
					if (userModify.getProvince().length() <= 1)
					{
						userModify.setProvince("海南");
						userModify.setCity("海口");
						userModify.setDistrict("龙华区");
						if ("".equals(userModify.getBirthday()))
							userModify.setBirthday("2013-01-05");
					}
					msg = new Message();
					msg.what = R.id.doSuccess;
					mHandler.sendMessage(msg);

				} else
				{

					msg = new Message();
					msg.what = R.id.doFail;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 修改用户信息
	 */
	private void updateUserInfo()
	{
		if (Methods.netWorkType == 0)
		{
			Message msg = new Message();
			msg.what = R.id.doFailNet;
			mHandler.sendMessage(msg);
		} else
		{
			// The request is built from what the form shows right now: typed name, birthday text,
			// confirmed region fields and the checked sex button. If no sex button is checked, the
			// unknown string is sent.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(USERINFO_USERID, userID);
			map.put(USERINFO_USERNAME, mEtUsername.getText().toString());
			map.put(USERINFO_BIRTH, mTvDate.getText().toString());
			map.put(USERINFO_PROVINCE, province);
			map.put(USERINFO_CITY, city);
			map.put(USERINFO_DIS, district);
			if (mFemaleRadioBtn.isChecked())
			{
				map.put(USERINFO_SEX, getResources().getString(R.string.female));
			} else if (mMaleRadioBtn.isChecked())
			{
				map.put(USERINFO_SEX, getResources().getString(R.string.male));
			} else
			{
				map.put(USERINFO_SEX, getResources().getString(R.string.unknow));
			}

			String mXml = Methods.getXML("http://hi.demo.example/prot/UpdateUserInfo.php", map);

			if (mXml == null)
			{
				Message msg = new Message();
				msg.what = R.id.doFailNet;
				mHandler.sendMessage(msg);
			} else
			{
				// These locals shadow the userModify and msg fields, so a save never overwrites
				// the loaded profile object.
				UserModify userModify = (UserModify) Methods.getParserFromXmlObject(mXml,
						UserModify.class);

				if (userModify.getIsSuccess().equals("1"))
				{
					Message msg = new Message();
					msg.what = R.id.doUpdateSuccess;
					mHandler.sendMessage(msg);
				} else
				{
					Message msg = new Message();
					msg.what = R.id.doUpdateFail;
					mHandler.sendMessage(msg);
				}

			}
		}

	}

	/** Find and Initiation */
	private void findview()
	{
		mFemaleRadioBtn = (RadioButton) findViewById(R.id.radio_female);
		mMaleRadioBtn = (RadioButton) findViewById(R.id.radio_male);
		mUnknowRadioBtn = (RadioButton) findViewById(R.id.radio_unknow);
		mRlHead = (RelativeLayout) findViewById(R.id.Rl_HeadPhoto);
		mRlRegion = (RelativeLayout) findViewById(R.id.Rl_Region);
		mRlBirthDay = (RelativeLayout) findViewById(R.id.Rl_Birthday);
		mEtUsername = (EditText) findViewById(R.id.et_userinfo_name);
		mTvUserID = (TextView) findViewById(R.id.tv_UserID);
		mTvRegion = (TextView) findViewById(R.id.tv_region);
		mTvDate = (TextView) findViewById(R.id.tv_birthday);
		mHeadImage = (ImageView) findViewById(R.id.headImage);
		mHeadImageBtn = (ImageButton) findViewById(R.id.headImageBtn);
		mBack = Methods.findHeadLeftView(this, 0);
		Methods.findHeadTitle(this, R.string.modifyUserinfo);
		mSave = Methods.findHeadRightView(this, R.string.save);

	}

	// 监听
	private void setOnClickListener()
	{
		mRlHead.setOnClickListener(this);
		mRlRegion.setOnClickListener(this);
		mRlBirthDay.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mHeadImage.setOnClickListener(this);
		mHeadImageBtn.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	/**
	 * 所有按钮的点击处理
	 */
	@Override
	public void onClick(View v)
	{
		// The soft keyboard is hidden before any click is handled, so it does not stay over a
		// dialog opened while the name field had focus.
		Methods.hideSoftInput(UserInfoModify.this, v);
		switch (v.getId())
		{
		case R.id.Rl_HeadPhoto: // 头像
			showDialog(HEADIMAGE);
			break;
		case R.id.headImageBtn:
			showDialog(HEADIMAGE);
			break;
		case R.id.headImage:
			showDialog(HEADIMAGE);
			break;
		case R.id.Rl_Birthday:// 日期
			Log.d("birthday", "press the region birthday");
			showDialog(BIRTHDATE);
			break;
		case R.id.Rl_Region:// 区域
			Log.d("region", "press the region button");
			showDialog(REGION);
			break;
		case R.id.mhead_left_img:
			backButton();

			break;
		case R.id.mhead_right_img:
		

			// Saving needs a network call, so it runs on UpdateThread. Its result returns through
			// mHandler with doUpdateSuccess, doUpdateFail or a failure code.
			new Thread(new UpdateThread()).start();

			break;
		default:
			break;
		}

	}
	/**
	 * Shared by the header's left view and onBackPressed, so both leave toward
	 * UserManagerActivity.
	 */
	private void backButton()
	{
		Methods.startActivity(this, UserManagerActivity.class, true);
	}
	
	/**
	 * 获取地区dialog
	 */
	private void dialogRegion()
	{
		View layout = getLayoutInflater().inflate(R.layout.dialog_user_region,
				null);
		spinner1 = (Spinner) layout.findViewById(R.id.spinner1);
		spinner2 = (Spinner) layout.findViewById(R.id.spinner2);
		spinner3 = (Spinner) layout.findViewById(R.id.spinner3);
		spinner1.setPrompt(getResources().getString(R.string.province));
		spinner2.setPrompt(getResources().getString(R.string.city));
		spinner3.setPrompt(getResources().getString(R.string.district));

		// The pick fields start from the confirmed region. Picks made in the spinners are copied
		// back only on confirm, so cancelling leaves province, city and district unchanged.
		pickProvince = province;
		pickCity = city;
		pickDistrict = district;
		// Filling the first spinner fires its selection listener, which in turn fills the city and
		// district spinners.
		initSpinner1();
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.set)
								+ getResources().getString(R.string.regionT))
				.setView(layout)
				.setPositiveButton(
						getResources().getString(R.string.confirm),
						new android.content.DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								province = pickProvince;
								city = pickCity;
								district = pickDistrict;
								//直辖市
								if("北京".equals(province)||"上海".equals(province)||"天津".equals(province)||"重庆".equals(province))
								{
									// Each part is trimmed before it is joined with single spaces.
									mTvRegion.setText(city.trim()+" "+district.trim());
								}else
								{
									mTvRegion.setText(province.trim() + " "
											+ city.trim() + " "
											+ district.trim());
								}
								
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						null).show();
	}

	// android机自带拍摄图片存放路径
	private String camreOutputImage;

	// 获取头像
	private void dialogHead()
	{
		// A millisecond timestamp names the camera output file, giving each capture its own file.
		// The path is kept in camreOutputImage because the camera result comes back in
		// onActivityResult without it.
		camreOutputImage = Methods.getAutoDirectory()
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
				+ ".jpg";

		final File file = new File(camreOutputImage);
		// The parent directory is created first so the camera has a place to write EXTRA_OUTPUT.
		if (!file.getParentFile().exists())
		{
			file.getParentFile().mkdirs();

		}

		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.set)
								+ getResources().getString(R.string.headImageT))

				.setNegativeButton(getResources().getString(R.string.gallery),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss(); // 不显示对话框

								// 跳转到相册页面
								Intent intent = new Intent(Intent.ACTION_PICK,
										null);
								intent.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										IMAGE_UNSPECIFIED);
								startActivityForResult(intent,
										UserInfoModify.PHOTOZOOM);

							}
						}).setPositiveButton(getResources().getString(R.string.camera),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								dialog.dismiss(); // 不显示对话框
			                    // 调用照相机
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				               
				                // With EXTRA_OUTPUT set, the photo goes into the prepared file
				                // rather than the result Intent. That is why the PHOTOHRAPH branch
				                // rebuilds the Uri from camreOutputImage.
				                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				                startActivityForResult(intent, PHOTOHRAPH);
								
							}
						}).show();

	}

	// 请求码
	private static final int PHOTOHRAPH = 11;// 拍照
	public static final int PHOTOZOOM = 12; // 相册
	public static final int PHOTORESOULT = 13;// 结果

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Cancelled results skip all branches and also the super call. Camera and gallery results
		// both pass into the crop step, and only the crop result is saved and uploaded.
		if (resultCode != NONE)
		{
			// 判断拍照
			if (requestCode == PHOTOHRAPH)
			{
				// 设置文件保存路径
				File file = new File(camreOutputImage);
				startPhotoZoom(Uri.fromFile(file));
			} else if (requestCode == PHOTOZOOM)
			{
				// The gallery pick returns the chosen image's Uri in the result data.
				startPhotoZoom(data.getData()); // 相册获取
			} else if (requestCode == PHOTORESOULT)
			{
				// The crop result carries the bitmap in its extras under "data" because
				// return-data was requested. If there are no extras, nothing is saved or shown.
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					Bitmap photo = extras.getParcelable("data");
					String newIMGFile = Methods.getAutoDirectory()
							+ new SimpleDateFormat("yyyyMMddHHmmssSSS")
									.format(new Date()) + ".jpg";
					// 设置文件保存路径

					File file = new File(newIMGFile);
					if (!file.getParentFile().exists())
					{
						file.getParentFile().mkdirs();
					}

					try
					{
						// The cropped bitmap is written as JPEG at quality 75 to a new timestamped
						// file. If writing fails, the stack trace is printed and the bitmap is
						// still shown and the file path still passed to the upload.
						FileOutputStream out = new FileOutputStream(newIMGFile);
						photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
						out.close();
					} catch (IOException e)
					{

						e.printStackTrace();
					}
					mHeadImage.setImageBitmap(photo);

					// The upload is tied to the user ID read from preferences at this point, not
					// to the userID field.
					Methods.uploadFile("http://hi.demo.example/prot/systemImage.php?sid="
							+ new SharePreferencesUser(getApplicationContext()).getUserID(), newIMGFile); // 上传到服务器

				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri)
	{

		// A square 1:1 crop is requested, scaled to 132 by 132 pixels. The result is returned
		// under PHOTORESOULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 132);
		intent.putExtra("outputY", 132);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESOULT);

	}

	/**
	 * 获取生日dialog
	 */
	private void dialogDate()
	{

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
		{

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth)
			{
				// DatePicker months are zero-based, so one is added. Parts are not zero-padded,
				// giving text such as "Y-7-5".
				String strDate = year + "-"
						+ (monthOfYear + 1) + "-" + dayOfMonth;
				
				 try
	               {
					Date dt =null;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				  // The date is parsed at midnight so it can be compared with the current time. A
				  // parse failure is ignored and leaves the shown birthday unchanged.
				  dt = sdf.parse(strDate+" 00:00:00");
					
					// Future dates are rejected, while midnight of today passes. getYear counts
					// years since 1900, so the second test keeps the birth year no more than 100
					// calendar years back.
					if(dt.getTime()<System.currentTimeMillis() && dt.getYear()+100>=new Date().getYear())
					{
				     mTvDate.setText(strDate);
					}else
					{
						 Validate.Toast(UserInfoModify.this, "请正确选择生日");
					}
					
	               } catch (ParseException e)
	               {
	               }

			}

		};
		String tmpDt = mTvDate.getText().toString();
		if (tmpDt.indexOf("-") < 0) // no birthday yet: the picker starts at today
			tmpDt = new SimpleDateFormat("yyyy-M-d").format(new Date());

		// The text is split at its first and last dash. For "Y-7-15" the year is Y, the month
		// index is 6 (minus one for the picker) and the day is 15.
		Dialog dialog = new DatePickerDialog(
				this,
				dateListener,
				Integer.parseInt(tmpDt.substring(0, tmpDt.indexOf("-"))),
				Integer.parseInt(tmpDt.substring(tmpDt.indexOf("-") + 1,
						tmpDt.lastIndexOf("-"))) - 1,
				Integer.parseInt(tmpDt.substring(tmpDt.lastIndexOf("-") + 1)));
		dialog.setTitle(getResources().getString(R.string.set)
				+ getResources().getString(R.string.date));
		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each helper builds and shows its own dialog, and null is returned. Because of this, the
		// activity keeps no managed dialog for the id, and every showDialog call rebuilds the
		// dialog from the current state.
		Dialog dialog = null;
		switch (id)
		{
		case BIRTHDATE:
			dialogDate();
			break;
		case REGION:
			dialogRegion();
			break;
		case HEADIMAGE:
			dialogHead();

			break;
		}
		return dialog;
	}

	/**
	 * 获取用户信息线程
	 */
	class GetThread implements Runnable
	{

		@Override
		public void run()
		{
			getUserInfo();
		}

	}

	/**
	 * 更新用户信息线程
	 */
	class UpdateThread implements Runnable
	{

		@Override
		public void run()
		{
			updateUserInfo();
		}

	}

	// *************************************地区********************************************************
	// 一级省份
	public void initSpinner1()
	{

		// Province items come from SpinnerDialog.getProvince. Selecting one fires
		// SpinnerOnSelectedListener1, which drives the lower two spinners.
		RegionAdapter myAdapter = new RegionAdapter(this,
				SpinnerDialog.getProvince(this));
		spinner1.setAdapter(myAdapter);
		// 选择事件
		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	public void initSpinner2(String pcode)
	{

		RegionAdapter myAdapter = new RegionAdapter(this,
				SpinnerDialog.getCity(this, pcode));
		spinner2.setAdapter(myAdapter);
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	public void initSpinner3(String pcode)
	{

		RegionAdapter myAdapter = new RegionAdapter(this,
				SpinnerDialog.getDistrict(this, pcode));
		spinner3.setAdapter(myAdapter);
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id)
		{
			// Picking a province refills both the city and district spinners with its pcode.
			// Refilling the city spinner then fires its own selection, which reloads districts for
			// the selected city.
			pickProvince = ((RegionListItem) adapterView.getItemAtPosition(position))
					.getName().trim();
			String pcode = ((RegionListItem) adapterView.getItemAtPosition(position))
					.getPcode();
			initSpinner2(pcode);
			initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{

		}
	}

	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id)
		{
			// The city's pcode reloads the district list, and the district listener then records
			// the first or chosen district.
			pickCity = ((RegionListItem) adapterView.getItemAtPosition(position)).getName()
					.trim();
			String pcode = ((RegionListItem) adapterView.getItemAtPosition(position))
					.getPcode();
			initSpinner3(pcode);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{

		}
	}

	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position,
				long id)
		{
			pickDistrict = ((RegionListItem) adapterView.getItemAtPosition(position))
					.getName().trim();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{

		}
	}

	// *****************************************地区***************************************************************

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// 返回键按下时直接消费事件
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Consuming the back key's down event keeps it from reaching the default dispatch.
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed()
	{
		// Leaves through backButton, the same path as the header's left view, instead of simply
		// finishing.
		backButton();
	}

}
