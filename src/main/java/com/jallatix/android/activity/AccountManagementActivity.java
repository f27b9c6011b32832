/*
 * Lets the signed-in user edit nickname, signature, gender and portrait. initData loads the saved
 * profile from login_info, fills the form and shows the current portrait through obtainImage.
 * Picking an image goes through onActivityResult into cropPortrait, which writes a square JPEG to
 * cropUri and sets portraitChanged. On confirm, onClick compares the edited values with the saved
 * ones and either runs SaveSuccessRunnable directly or calls updateUserInfo. updateUserInfo posts
 * a JSON body, starts a separate background portrait upload when given a path, and hands the
 * response to UserInfoUpdateCallback.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.AvatarUploader;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 账号管理界面
 */
public class AccountManagementActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "AccountManagementActivity";
	/**
	 * Request code passed to startActivityForResult in onClick and matched again in
	 * onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	/** 头像的边长（px），选中的图片居中裁成正方形后缩放到这个大小 */
	private static final int PORTRAIT_SIZE = 300;
	/** 本地头像文件名（不含 .jpg），保存成功后复制到 srqb_img 下 */
	static final String LOCAL_IMAGE_NAME = "user_portrait";
	private ImageView mIb_touxiang;
	private ImageView mTab_iv_query;
	private TextView mTab_tv_queding;
	private ImageView mTab_iv_black;
	private ImageView mTab_iv_menu;
	/** 当前用户（login_info.userid） */
	String userId;
	private EditText mEt_touxiang_nicheng;
	/** 编辑后的昵称 */
	public static String nickname;
	private EditText mEt_touxiang_qianming;
	/** 编辑后的签名 */
	String describe;
	/* ===============显示网络图片================ */
	private BitmapUtils mBitmapUtils;
	/**
	 * 性别
	 */
	private RadioGroup mRadioGroup1;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	/** "1" 男，"2" 女（AccountTypeListener 设置） */
	String originalGender;
	private Bitmap mBm;
	/** 裁剪后的头像文件 */
	Uri cropUri;
	/** 选了新头像 */
	private boolean portraitChanged;
	/**
	 * Profile values read from login_info in initData; the confirm button compares the edited
	 * fields with these to decide whether anything must be submitted.
	 */
	private String savedNick, savedDescribe, savedGender, savedPortrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView adds content to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_management);

		initView();

		// initData uses the views found by initView, so the two calls must stay in this order.
		initData();

	}

	private void initView() {
		mIb_touxiang = (ImageView) findViewById(R.id.ib_touxiang);
		mTab_iv_query = (ImageView) findViewById(R.id.tab_iv_query);
		mTab_iv_menu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTab_iv_black = (ImageView) findViewById(R.id.tab_iv_black);
		mTab_tv_queding = (TextView) findViewById(R.id.tab_tv_queding);
		mEt_touxiang_nicheng = (EditText) findViewById(R.id.et_touxiang_nicheng);
		mEt_touxiang_qianming = (EditText) findViewById(R.id.et_touxiang_qianming);
		mRadioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		maleRadio = (RadioButton) findViewById(R.id.radio0);
		femaleRadio = (RadioButton) findViewById(R.id.radio1);
		/* =================显示网络图片==================== */
		mBitmapUtils = new BitmapUtils(this);
		// Uses the internal cache when getExternalCacheDir returns null; every pick overwrites
		// this one file, so only the latest crop is kept.
		File cropFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "crop_" + LOCAL_IMAGE_NAME + ".jpg");
		cropUri = Uri.fromFile(cropFile);
	}

	private void initData() {
		mIb_touxiang.setOnClickListener(this);// 头像编辑
		// The title bar shows only back and confirm here.
		mTab_iv_query.setVisibility(View.GONE);
		mTab_tv_queding.setVisibility(View.VISIBLE);
		mTab_iv_black.setVisibility(View.VISIBLE);
		mTab_iv_menu.setVisibility(View.GONE);
		mTab_iv_black.setOnClickListener(this);
		mTab_tv_queding.setOnClickListener(this);

		LoginDbHelper helper = new LoginDbHelper(AccountManagementActivity.this);
		SQLiteDatabase db = helper
				.getReadableDatabase();
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);

		// Every row overwrites the fields, so with several rows the last one wins; with no rows
		// everything stays null and the form starts empty.
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex(LoginDbHelper.USER_ID));
			savedNick = cursor.getString(cursor.getColumnIndex(LoginDbHelper.USER_NICK));
			savedDescribe = cursor.getString(cursor.getColumnIndex(LoginDbHelper.USER_DESCRIBE));
			savedGender = cursor.getString(cursor.getColumnIndex(LoginDbHelper.USER_GENDERID));
			savedPortrait = cursor.getString(cursor.getColumnIndex(LoginDbHelper.USER_PORTRAIT));
		}
		cursor.close();
		db.close();
		LogUtils.i(TAG, "userId :" + userId);
		// nickname is static, so the value set here and on confirm outlives this instance.
		nickname = savedNick;
		describe = savedDescribe;
		originalGender = savedGender;
		mEt_touxiang_nicheng.setText(nickname);
		mEt_touxiang_qianming.setText(describe);
		// Any code other than "1" or "2", including null, leaves both radio buttons unchecked.
		if ("1".equals(originalGender)) {
			maleRadio.setChecked(true);
		} else if ("2".equals(originalGender)) {
			femaleRadio.setChecked(true);
		}
		// Runs after the query because the upload flag it reads is keyed by userId.
		obtainImage();

		/**
		 * checkLisenter
		 */
		mRadioGroup1
				.setOnCheckedChangeListener(new AccountTypeListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_touxiang:// 头像修改
			// Lets the user pick an image from any provider; the result arrives in
			// onActivityResult under TO_SELECT_PHOTO.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.tab_iv_black:// 返回
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tab_tv_queding:// 确定
			// Trimming makes edits that only add surrounding spaces, such as " Tom " against
			// "Tom", count as unchanged.
			nickname = mEt_touxiang_nicheng.getText().toString().trim();
			describe = mEt_touxiang_qianming.getText().toString().trim();
			// All four checks must pass to skip the request; same treats null and "" alike, so a
			// null saved signature and an empty field match.
			if (!portraitChanged && same(nickname, savedNick) && same(describe, savedDescribe)
					&& same(originalGender, savedGender)) {
				// 没有修改，不必提交
				new SaveSuccessRunnable(this).run();
				break;
			}
			// The crop file path is passed only after a successful pick, so the portrait upload
			// happens only then.
			updateUserInfo(portraitChanged ? cropUri.getPath() : null);
			break;

		default:
			break;
		}
	}

	/**
	 * 提交昵称、签名、性别；有新头像时（portraitPath 不为空）另行上传头像文件
	 */
	void updateUserInfo(String portraitPath) {
		HttpUtils utils = new HttpUtils();
		String url = "https://app.api.example/api/app/updateuserinfo";
		RequestParams params = new RequestParams();
		// Defaults to null when no token is stored; the same bearer header is used for both
		// requests.
		String token = ConfigPrefs.getString(getApplicationContext(), "token", null);
		params.addHeader("Authorization", "Bearer " + token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("usernick", nickname);
		map.put("userdescribe", describe);
		// Sends an empty string when no gender was ever set.
		map.put("usergenderid", originalGender == null ? "" : originalGender);
		if (!StringUtils.isEmpty(portraitPath)) {
			// 后台线程上传（utils.CacheSaveTask），服务器据此更新用户头像
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer " + token);
			// The upload is started before the info POST and runs independently of it, so neither
			// request waits for the other.
			new AvatarUploader("https://app.api.example/api/app/uploaduserpic", "file")
					.uploadInBackground(new File(portraitPath), "userid", userId, headers);
		}
		JSONObject obj = new JSONObject(map);
		try {
			// UTF-8 is always supported, so the catch exists only for the checked exception.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The callback receives this activity and the portrait path, which is null when no new
		// portrait was chosen.
		utils.send(HttpMethod.POST, url, params,
				new UserInfoUpdateCallback(this, portraitPath));
	}

	/**
	 * Null-safe comparison: same(null, "") is true, while same("a", "A") is false.
	 */
	private static boolean same(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or a result without a URI falls through without changing the
		// portrait.
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO && data != null && data.getData() != null) {
			mBm = cropPortrait(data.getData());
			if (mBm != null) {
				// 拿到图片设置
				mIb_touxiang.setImageBitmap(mBm);
				// Set only after a successful crop and never cleared, so every later confirm on
				// this screen also uploads the portrait.
				portraitChanged = true;
			} else {
				ToastHelper.showShort(getApplicationContext(), "图片读取失败");
			}
			}
		// Called in every case, including results that are not for the photo picker.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 选中的图片居中裁成正方形，缩放到 PORTRAIT_SIZE，存到 cropUri
	 */
	private Bitmap cropPortrait(Uri source) {
		try {
			InputStream in = getContentResolver().openInputStream(source);
			Bitmap picked = BitmapFactory.decodeStream(in);
			in.close();
			if (picked == null) {
				return null;
			}
			// Example: an 800x600 image gives side 600 and offsets (100, 0), so a 600x600 centre
			// square is cut and then scaled to 300x300.
			int side = Math.min(picked.getWidth(), picked.getHeight());
			Bitmap square = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
			Bitmap portrait = Bitmap.createScaledBitmap(square, PORTRAIT_SIZE, PORTRAIT_SIZE, true);
			// Writes the JPEG at quality 90, replacing any earlier crop.
			FileOutputStream out = new FileOutputStream(cropUri.getPath());
			portrait.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return portrait;
		} catch (IOException e) {
			LogUtils.i(TAG, "裁剪头像失败：" + e);
			return null;
		}
	}

	/**
	 * 显示图片：保存过的本地头像，否则登录时得到的头像地址
	 */
	private void obtainImage() {
		// The local file is shown only when the upload flag is true and the stored path exists;
		// otherwise the saved address is loaded, and if it is empty the layout's default image
		// stays.
		boolean isUploading = ConfigPrefs.getBoolean(
				getApplicationContext(), userId + "uploding");
		String localPath = ConfigPrefs.getString(getApplicationContext(), "sp_user_pic");
		if (isUploading && localPath != null && new File(localPath).exists()) {
			mIb_touxiang.setImageURI(Uri.parse(localPath));
		} else if (!StringUtils.isEmpty(savedPortrait)) {
			/**
			 * 显示网络图片
			 */
			mBitmapUtils.display(mIb_touxiang, savedPortrait.trim());
		}

	}

	/**
	 * 显示图片结束
	 */

}
