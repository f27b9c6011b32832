/*
 * Collects a phone number and password, checks their length locally, and posts them as query
 * parameters to the login endpoint. The reply is handled by LoginResponseCallback, which is given
 * both values. On open, the fields are filled from the username and password stored in
 * preferences. Toolbar buttons other than back are hidden.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


	private EditText nameEdit, passwordEdit;
	private Button loginButton;
	private TextView registerButton, findPasswordButton;
	private HttpHandler<String> httpHandler;
	private String username;
	private String password;
	
	public Gson gson;
	private ImageView mTabIvBlack;
	private ImageView mTabIvMenu;
	private ImageView mTabIvQuery;
	private TextView mTabTvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
		initListeners();
	}

	private void initViews() {
		// 隐藏标题栏图片按钮
		mTabIvBlack = (ImageView) findViewById(R.id.tab_iv_black);
		mTabIvMenu = (ImageView) findViewById(R.id.tab_iv_menu);
		mTabIvBlack.setVisibility(View.VISIBLE);
		mTabIvMenu.setVisibility(View.GONE);
		mTabIvQuery = (ImageView) findViewById(R.id.tab_iv_query);
		mTabIvQuery.setVisibility(View.GONE);
		mTabTvTitle = (TextView) findViewById(R.id.tab_tv_title);
		mTabTvTitle.setText("登录");

		nameEdit = (EditText) findViewById(R.id.edit_name);
		passwordEdit = (EditText) findViewById(R.id.edit_psd);

		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (TextView) findViewById(R.id.btn_emp_register);
		findPasswordButton = (TextView) findViewById(R.id.btn_find_password);

		nameEdit.setFocusable(true);
		// Focus goes to the account field so typing starts there.
		nameEdit.requestFocus();

	}

	private void initListeners() {

		nameEdit.setOnClickListener(this);
		passwordEdit.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findPasswordButton.setOnClickListener(this);
		
		 mTabIvBlack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		username = ConfigPrefs.getString(getApplicationContext(), 
				"username");
		password = ConfigPrefs.getString(getApplicationContext(), "password");
		nameEdit.setText(username);
		// The cursor is moved to the end of the text only when a value was stored, because
		// length() on a null value would throw.
		if (username != null) {
			nameEdit.setSelection(username.length());
		}
		passwordEdit.setText(password);	
		if (password != null) {
			passwordEdit.setSelection(password.length());
		}
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();

		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;

		case R.id.btn_emp_register:
			Intent intent_regist = new Intent(getApplicationContext(),
					RegisterActivity.class);
			startActivity(intent_regist);
			break;
		case R.id.btn_find_password:
			// Only stores a type flag in the local bundle; nothing else is done with it in this
			// method.
			data.putString("type", "2");
			break;
		case R.id.tab_iv_black:
			finish();
		default:
			break;
		}
	}

	public void login() {
		String u_name = nameEdit.getText().toString().trim();
		String u_password = passwordEdit.getText().toString().trim();

		// Checks run in order and only the first failing one shows a message: empty account, empty
		// password, account not exactly 11 characters, then password length outside 6 to 19.
		if (StringUtils.isEmpty(u_name)) {
			ToastHelper.showShort(getApplicationContext(), "请输入账号");
		} else if ((StringUtils.isEmpty(u_password))) {
			ToastHelper.showShort(getApplicationContext(), "请输入密码");
		} else if (u_name.length() != 11) {
			ToastHelper.showShort(getApplicationContext(), "账号输入有误，请重新输入");
		} else {
			// The lower bound is inclusive and the upper one exclusive: 6 characters pass, 20 are
			// rejected.
			if (passwordEdit.getText().toString().trim().length() < 6
					|| passwordEdit.getText().toString().trim().length() >= 20) {
				ToastHelper.showShort(this, "您输入的密码错误，请重新输入");
			} else {
				HttpUtils mHttpUtils = new HttpUtils();
				RequestParams params = new RequestParams();

			//登录地址
			String urlString = "http://api.login.example/Api/Members/MoblieDeviceLogin?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			// 存放post方法需要的参数
			params.addQueryStringParameter("phone", u_name);
			// Both values go in the query string even though the method is POST; the trimmed
			// values that were validated are the ones sent.
			params.addQueryStringParameter("pwd", u_password);
				mHttpUtils.send(HttpRequest.HttpMethod.POST, urlString, params,
						new LoginResponseCallback(LoginActivity.this,u_name,u_password));
			}
		}
	}

	// 点击系统返回按钮的响应，相当于是按下了后退按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		// The return value is false for every key, including back after finishing.
		return false;
	}
	
}
