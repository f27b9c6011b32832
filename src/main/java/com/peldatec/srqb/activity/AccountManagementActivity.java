package com.peldatec.srqb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetUserInfoBean;
import com.peldatec.srqb.bean.GetUserInfoBean.Rows.Table;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.utils.UploadUtil;
import com.peldatec.srqb.utils.UploadUtil.OnUploadProcessListener;
import com.peldatec.srqb.utils.ZoomBitmap;
import com.peldatec.srqb.view.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号管理界面
 */
public class AccountManagementActivity extends BaseActivity implements
		OnClickListener, OnUploadProcessListener {
	private static final int TO_UPLOAD_FILE = 1;
	public static final int TO_SELECT_PHOTO = 3;
	private RoundedImageView mIb_touxiang;
	private ImageView mTab_iv_query;
	private TextView mTab_tv_queding;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_menu;
	private String picPath;
	private String mRequestURL;
	private String mUid;
	public static final String KEY_PHOTO_PATH = "photo_path";
	private EditText mEt_touxiang_nicheng;
	public static String mNickname;
	private EditText mEt_touxiang_qianming;
	private String mSignature;
	/* ===============显示网络图片================ */
	private BitmapUtils mBitmapUtils;
	/**
	 * 性别
	 */
	private RadioGroup mRadioGroup1;
	private RadioButton mManRb;
	private RadioButton mWomanRb;
	private String mSex;
	private Bitmap mBm;
	private Intent lastIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);

		initView();

		initData();

	}

	private void initView() {
		obtainImage();
		mIb_touxiang = (RoundedImageView) findViewById(R.id.ib_touxiang);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_tv_queding = (TextView) findViewById(R.id.tab_tv_queding);
		mEt_touxiang_nicheng = (EditText) findViewById(R.id.et_touxiang_nicheng);
		mEt_touxiang_qianming = (EditText) findViewById(R.id.et_touxiang_qianming);
		mRadioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		mManRb = (RadioButton) findViewById(R.id.radio0);
		mWomanRb = (RadioButton) findViewById(R.id.radio1);
		/* =================显示网络图片==================== */
		mBitmapUtils = new BitmapUtils(this);
		lastIntent = getIntent();
		String sex = PreferenceUtils.getString(
				getApplicationContext(), "mSex");
		if (sex != null) {
			if (sex.equals("0")) {
				mManRb.setChecked(true);
			} else if (sex.equals("1")){
				mWomanRb.setChecked(true);
			}
		}
	}

	private void initData() {
		mIb_touxiang.setOnClickListener(this);// 头像编辑
		mTab_iv_query.setVisibility(View.GONE);
		mTab_tv_queding.setVisibility(View.VISIBLE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setOnClickListener(this);
		mTab_tv_queding.setOnClickListener(this);

		LoginDBOpenHelper helper = new LoginDBOpenHelper(AccountManagementActivity.this);
		SQLiteDatabase db = helper
				.getReadableDatabase();
		Cursor cursor = db.query("login_info", new String[] { "text", "uid" },
				"text=?", new String[] { "uid" }, null, null, null);

		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();
		System.out.println(mUid + "============zuishangmian==toux=mUid=========");
		mRequestURL = "http://api.app-host.example/Api/Members/UpdateUserHead?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD&uid="
				+ mUid;
		mNickname = PreferenceUtils.getString(getApplicationContext(),
				"nickname");
		mSignature = PreferenceUtils.getString(getApplicationContext(),
				"signature");
		mEt_touxiang_nicheng.setText(mNickname);
		mEt_touxiang_qianming.setText(mSignature);

		/**
		 * checkLisenter
		 */
		mRadioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == mManRb.getId()) {
							mSex = "0";
							PreferenceUtils.setString(
									getApplicationContext(), "mSex", "0");

						} else if (checkedId == mWomanRb.getId()) {
							mSex = "1";
							PreferenceUtils.setString(
									getApplicationContext(), "mSex", "1");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_touxiang:// 头像修改
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.tab_iv_black:// 返回
			Intent intent1 = new Intent(this, MainUI.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.tab_tv_queding:// 确定
			handler.sendEmptyMessage(TO_UPLOAD_FILE);
			mNickname = mEt_touxiang_nicheng.getText().toString().trim();
			mSignature = mEt_touxiang_qianming.getText().toString().trim();
			if (mNickname.isEmpty()) {
				mNickname = null;
			}
			if (mSignature.isEmpty()) {
				mSignature = null;
			}
			HttpUtils utils = new HttpUtils();
			String url = "http://api.app-host.example/Api/Members/UpdateMemberInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			params.addQueryStringParameter("nick", mNickname);
			params.addQueryStringParameter("signature", mSignature);
			params.addQueryStringParameter("sex", mSex);
			utils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							System.out.println("网络访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("网络访问成功");
							String result = responseInfo.result;
						}
					});
			PreferenceUtils.setString(getApplicationContext(), "nickname",
					mNickname);
			PreferenceUtils.setString(getApplicationContext(), "signature",
					mSignature);
			ToastUtil.showShort(getApplicationContext(), "上传成功");
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(getApplicationContext(),
							MainUI.class);
					startActivity(intent);
					finish();
				}
			}, 1500);

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			picPath =data.getStringExtra(AccountManagementActivity.KEY_PHOTO_PATH);
			mBm = BitmapFactory.decodeFile(picPath);
			mBm = ZoomBitmap.zoomImage(mBm, mBm.getWidth() / 2, mBm.getHeight() / 2);
			// 拿到图片设置
			mIb_touxiang.setImageBitmap(mBm);
			PreferenceUtils.setBoolean(getApplicationContext(), "uploding",
					true);
			}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传服务器响应回调
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * handler
	 */

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case TO_UPLOAD_FILE:
				toUploadFile();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 上传服务器
	 */

	private void toUploadFile() {
		String fileKey = "pic";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", "11111");
		uploadUtil.uploadFile(picPath, fileKey, mRequestURL, params);
	}

	/**
	 * 显示图片
	 */

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	private static final String IMAGE_FILE_NAME = "header.jpg";
	private Uri photoUri;

	private void obtainImage() {
		boolean isUploading = PreferenceUtils.getBoolean(
				getApplicationContext(), "uploding");
		if (isUploading) {

			/**
			 * 显示网络图片
			 */
			LoginDBOpenHelper helper = new LoginDBOpenHelper(AccountManagementActivity.this);
			SQLiteDatabase db = helper
					.getReadableDatabase();
			Cursor cursor = db.query("login_info",
					new String[] { "text", "uid" }, "text=?",
					new String[] { "uid" }, null, null, null);

			while (cursor.moveToNext()) {
				mUid = cursor.getString(1);
			}
			db.close();
			HttpUtils utils = new HttpUtils();
			String url = "http://api.app-host.example/Api/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			System.out.println(mUid + "==============toux=mUid=========");
			/* ================显示网络图片=================== */

			utils.send(HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {
							System.out.println("网络访问失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println("网络访问成功");
							String result = responseInfo.result;
							System.out
									.println("==============toux==========");
							Gson gson = new Gson();
							GetUserInfoBean getUserInfoBean = gson.fromJson(
									result, GetUserInfoBean.class);
							List<Table> table = getUserInfoBean.rows.Table;
							for (int i = 0; i < table.size(); i++) {

								String userImage = table.get(i).Image;
								System.out.println(userImage + "======头像链接");
								mBitmapUtils.display(mIb_touxiang, userImage);

							}
						}
					});

		}

	}

	/**
	 * 显示图片结束
	 */

}
