/*
 * Shows a login form prefilled from saved preferences, checks the phone number and password
 * locally, then posts them to a remote login endpoint. On a success code it opens the main screen,
 * sets the login flag, saves the credentials and also starts a lookup of the user's Sno by phone.
 * That Sno is stored as the uid row in the local login_info table, read back and sent with a
 * request to subscribe to the channel named 精选. The three requests are chained through nested
 * xUtils callbacks, so each one starts only from the previous one's onSuccess.
 */
package com.peldatec.srqb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetUserUidBean;
import com.peldatec.srqb.bean.MoblieDeviceLoginBaen;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.MyTextUtils;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public Gson gson;
	private EditText mEdit_name,mEdit_psd;
	private Button mBtn_login;
	private HttpHandler<String> send;
	/**
	 * Loaded from preferences in initData and used only there; login works on its own trimmed
	 * local copies instead.
	 */
	private String username;
	private String password;
	private TextView mBtn_emp_register,mBtn_find_password;
	private ImageView mBackImageView,mQueryImageView,mMenuImageView;
	private TextView mTab_tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		// Runs after initView because it attaches listeners to and fills the views found there.
		initData();
	}
	

	private void initView() {
		mBackImageView=(ImageView) this.findViewById(R.id.tab_iv_black);
		mMenuImageView=(ImageView) this.findViewById(R.id.tab_iv_menu);
		// The shared title bar is reused here with only the back arrow shown; the menu and query
		// icons are hidden.
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);
		mQueryImageView=(ImageView) this.findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
		mTab_tv_title=(TextView)this.findViewById(R.id.tab_tv_title);
		mTab_tv_title.setText("登录");
		mEdit_name=(EditText)this.findViewById(R.id.edit_name);
		mEdit_psd=(EditText)this.findViewById(R.id.edit_psd);
		mBtn_login=(Button)this.findViewById(R.id.btn_login);
		mBtn_emp_register=(TextView) this.findViewById(R.id.btn_emp_register);
		mBtn_find_password=(TextView) this.findViewById(R.id.btn_find_password);
		mEdit_name.setFocusable(true);
		mEdit_name.requestFocus();
	}
	
	private void initData() {
		mEdit_name.setOnClickListener(this);
		mEdit_psd.setOnClickListener(this);
		mBtn_login.setOnClickListener(this);
		mBtn_emp_register.setOnClickListener(this);
		mBtn_find_password.setOnClickListener(this);
		mBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		username = PreferenceUtils.getString(getApplicationContext(), "username");
		password = PreferenceUtils.getString(getApplicationContext(), "password");
		
		mEdit_name.setText(username);
		// Guards against a missing saved value; when one exists the cursor is placed at the end of
		// the prefilled text.
		if (username!=null) {
			mEdit_name.setSelection(username.length());
		}
		mEdit_psd.setText(password);
		if (password!=null) {
			mEdit_psd.setSelection(password.length());
		}
	}


	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		Intent mRegisterIntent;
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_emp_register://个人注册
			mRegisterIntent = new Intent(getApplicationContext(),
					RegisterActivity.class);
			startActivity(mRegisterIntent);
			break;
		case R.id.btn_find_password://找回密码
			bundle.putString("type", "2");
			break;
		case R.id.tab_iv_black:
			finish();
			break;
		
		default:
			break;
		}
	}
	// 登录
		public void login() {
			// Both inputs are trimmed, so text made only of spaces counts as empty and gets the
			// matching prompt.
			final String mobile = mEdit_name.getText().toString().trim();
			final String password = mEdit_psd.getText().toString().trim();
			// 判断是否为空
			if (MyTextUtils.isEmpty(mobile)) {
				ToastUtil.showShort(getApplicationContext(), "请输入账号");
			} else if (MyTextUtils.isEmpty(password)) {
				ToastUtil.showShort(getApplicationContext(), "请输入密码");
			} else if (mobile.length() != 11) {
				ToastUtil.showShort(getApplicationContext(), "账号输入有误，请重新输入");
			} else {
				int psdLength = mEdit_psd.getText().toString().trim().length();
				// The accepted range is 6 to 19 characters: a 6-character password goes on to the
				// request, and a 20-character one gets the error toast.
				if (psdLength < 6 || psdLength >= 20) {
					ToastUtil.showShort(this, "您输入的密码错误，请重新输入");
				} else {

					// 网络请求数据
					HttpUtils utils=new HttpUtils();
					String url="http://api.newsservice.example/Api/Members/MoblieDeviceLogin?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
					RequestParams params=new RequestParams();
					// The phone and password travel as query-string parameters even though the
					// method is POST.
					params.addQueryStringParameter("phone", mobile);
					params.addQueryStringParameter("pwd",password);
					utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						// Filled from the local database inside the nested uid callback, then sent
						// as the uid for the channel request.
						private String mUid;

						@Override
						public void onFailure(HttpException error, String msg) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							String result = response.result;
							Gson gson = new Gson();
							MoblieDeviceLoginBaen moblieDeviceLoginBaen = gson.fromJson(result, MoblieDeviceLoginBaen.class);
							String errcode = moblieDeviceLoginBaen.errcode;
							// Each of these three codes shows the server's msg; any other code
							// except "0" leaves the screen unchanged with no message.
							if(errcode.equals("e500")){
								ToastUtil.showShort(getApplicationContext(), moblieDeviceLoginBaen.msg);
							}else if(errcode.equals("e501")){
								ToastUtil.showShort(getApplicationContext(), moblieDeviceLoginBaen.msg);
							}else if(errcode.equals("e101")){
								ToastUtil.showShort(getApplicationContext(), moblieDeviceLoginBaen.msg);
							}else if(errcode.equals("0")){
								//获取用户uid	
								HttpUtils getUserUidUtils=new HttpUtils();
								String getUserUidUrl="http://api.newsservice.example/Api/Members/FindUserSnoByPhone?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
								RequestParams getUserUidparams=new RequestParams();
								getUserUidparams.addQueryStringParameter("phone",mobile);
								getUserUidUtils.send(HttpRequest.HttpMethod.GET, getUserUidUrl, getUserUidparams, new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException error, String msg) {
									}

									@Override
									public void onSuccess(ResponseInfo<String> response) {
										String result = response.result;
										Gson gson = new Gson();
										GetUserUidBean getUserUidBean = gson.fromJson(result, GetUserUidBean.class);
										List<GetUserUidBean.rows> rows = getUserUidBean.rows;
										// Each row first deletes everything in login_info and then
										// inserts its own Sno, so only the last row survives: rows
										// A then B leave just B. An empty list skips the delete
										// and leaves the table as it was.
										for (int i = 0; i < rows.size(); i++) {
											String userUid = rows.get(i).Sno;
											LoginDBOpenHelper helper = new LoginDBOpenHelper(getApplicationContext());
											SQLiteDatabase db1 = helper.getReadableDatabase();
											db1.delete("login_info", null, null);
											//往数据库中添加数据
											SQLiteDatabase db = helper.getWritableDatabase();
											ContentValues values = new ContentValues();
											values.put("text", "uid");
											values.put("uid", userUid);
											db.insert("login_info", null, values);
											//关闭数据库
											db.close();
										}
										//uid 存好之后再添加精选频道
										//创建数据库
										LoginDBOpenHelper helper = new LoginDBOpenHelper(getApplicationContext());
										SQLiteDatabase db = helper.getReadableDatabase();
										//查询数据
										Cursor cursor = db.query("login_info", new String[]{"text","uid"}, "text=?", new String[]{"uid"}, null, null, null);
										//解析数据
										while(cursor.moveToNext()){
											// The loop keeps the last matching value, and if no
											// row matched, mUid keeps whatever it held before.
											mUid = cursor.getString(1);
										}
										//关闭数据库
										db.close();
										//添加精选频道
										HttpUtils utils3=new HttpUtils();
										String addSubChannelUrl="http://api.newsservice.example/Api/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
										RequestParams params3=new RequestParams();
										params3.addQueryStringParameter("uid", mUid);
										params3.addQueryStringParameter("channelname", "精选");
										// The response of the channel subscription is not read;
										// success and failure both leave the app unchanged.
										utils3.send(HttpRequest.HttpMethod.POST, addSubChannelUrl, params3, new RequestCallBack<String>() {

											@Override
											public void onFailure(HttpException error, String msg) {
											}

											@Override
											public void onSuccess(ResponseInfo<String> response) {
											}
										});
									}
								});
								//跳转到主页
								Intent intent=new Intent(LoginActivity.this,MainUI.class);
								startActivity(intent);
								//布尔值sp
								SharePreferenceUtils.setBoolean(getApplicationContext(), "login", true);
								//sp去储存用户名和用户密码
								PreferenceUtils.setString(getApplicationContext(), "username", mobile);
								PreferenceUtils.setString(getApplicationContext(), "password", password);
								// Finishing removes the login screen from the back stack, so going
								// back from the main screen does not return here.
								LoginActivity.this.finish();
							}
						}

					});
				}
			}
		}
}
