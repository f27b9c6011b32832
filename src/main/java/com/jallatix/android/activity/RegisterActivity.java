/*
 * Runs the phone-number login screen: the user types an 11-character number, asks for an SMS code,
 * then sends the number and code to the server to be checked. onCreate finds the views, then
 * initData reads the stored userid from the local login_info table. That userId, with the "token"
 * preference sent as a Bearer header, goes into both JSON POST bodies. onClick sends the
 * send-again button to sendSmsCode and the next button to loginWithPhone, after the same length
 * check. The back image and the hardware back key both close the screen with a slide-right
 * animation, and each response goes to the callback object passed to its send.
 */
package com.jallatix.android.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.StringUtils;
import com.jallatix.android.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements OnClickListener{
	/**
	 * Turns the send-again label into a countdown that can't be clicked until onFinish restores
	 * the plain text and makes it clickable again.
	 */
	class CodeCountDownTimer extends CountDownTimer{

		public CodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendAgainView.setText("重新发送验证码");
			sendAgainView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendAgainView.setClickable(false);
			// Whole seconds come from integer division: 59500 ms left gives 59500/1000 = 59, shown
			// as (59).
			sendAgainView.setText("重新发送验证码("+millisUntilFinished/1000+")");
		}
		
	}
	private ImageView menuImage,backImage,queryImage;
	private TextView  titleView,sendAgainView;
	private EditText phoneEdit,passwordEdit;
	EditText codeEdit;
	private Button nextButton;
	String userId;                         //用户userId
	boolean codeSent = false;             //判断验证码是否已经发送
	private HttpHandler<String> httpHandler;
	LoginDbHelper userDbHelper;
	public Gson gson = new Gson();        //Gson解析对象
	protected static final String TAG = "RegisterActivity";
	/**
	 * Set by the send-again branch of onClick and read by sendSmsCode, so it must be assigned
	 * before that method runs.
	 */
	private String pendingValue;
	private String pendingPhone;
	private String phoneNumber;
	CodeCountDownTimer countDownTimer ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		// initData attaches listeners to views found in initViews, so it must run second.
		initData();
	}
	/**
	 * 初始化界面
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.tab_iv_black);
		menuImage = (ImageView) findViewById(R.id.tab_iv_menu);
		backImage.setVisibility(View.VISIBLE);
		menuImage.setVisibility(View.GONE);
		queryImage = (ImageView) findViewById(R.id.tab_iv_query);
		queryImage.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.tab_tv_title);
		titleView.setText("登录");
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);		
		codeEdit = (EditText) findViewById(R.id.et_code);
		nextButton = (Button) findViewById(R.id.btn_next);
		sendAgainView = (TextView) findViewById(R.id.btn_send_again);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		userDbHelper = new LoginDbHelper(getApplicationContext());
		SQLiteDatabase database = userDbHelper.getReadableDatabase();
		// Reads every row of login_info but keeps only the first row's userid; if the table is
		// empty, userId stays null.
		Cursor cursor = database.query("login_info",null,null,null,null,null,null);	
		//查询数据库
		if(cursor.moveToNext()){
		     userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		database.close();
		cursor.close();
		backImage.setOnClickListener(this);   //返回
		sendAgainView.setOnClickListener(this);
		nextButton.setOnClickListener(this);    //下一步，通过手机验证登录
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_send_again://重新发送验证码
			// Kept in a field rather than passed along, because sendSmsCode reads phoneNumber
			// directly.
			phoneNumber = phoneEdit.getText().toString().trim();
			if(StringUtils.isEmpty(phoneNumber)){
				ToastHelper.showShort(getApplicationContext(),"账号输入有误，请重新输入");
			}else if(phoneNumber.length()!=11){
				ToastHelper.showShort(getApplicationContext(),"账号输入有误，请重新输入");
			}else{
				sendSmsCode();
				// Marked only after sendSmsCode has queued its asynchronous request, not after the
				// server replies.
				codeSent = true;
			}
			break;
		case R.id.btn_next://下一步
			String phone = phoneEdit.getText().toString().trim();
			if(StringUtils.isEmpty(phone)){
				ToastHelper.showShort(getApplicationContext(),"账号输入有误，请重新输入");
			}else if(phone.length()!=11){
				ToastHelper.showShort(getApplicationContext(),"账号输入有误，请重新输入");
			}else{
				// Unlike the phone number, the code is taken without trimming.
				String code  = codeEdit.getText().toString();
				if(StringUtils.isEmpty(code)){
					ToastHelper.showShort(getApplicationContext(),"请输入验证码");
				}else{
					loginWithPhone(phone, code);
				}
			}
			break;
		case R.id.tab_iv_black:
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;	
		}
	}
	/**
	 * 发送手机验证码
	 */
	final void sendSmsCode(){
		// If no token is stored, the null default is joined into the header text as "Bearer null".
		String token = ConfigPrefs.getString(this,"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		// The catch covers only StringEntity's encoding error; the request is still sent
		// afterwards, without the body.
		try {
			requestParams.addHeader("Authorization", "Bearer "+token);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", userId);
			params.put("appid", "YOUR_APP_ID");
			params.put("phoneno", phoneNumber);
			JSONObject jsonObject = new JSONObject(params);
			requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
			LogUtils.i(TAG,"params:  "+userId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The send is asynchronous, and SendCodeCallback gets this activity to handle the reply.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.service.example/api/app/sendsms", requestParams, new SendCodeCallback(this));
	}
	/**
	 * 以手机验证登录
	 * @param phone
	 * @param code
	 */
	final void loginWithPhone(String phone,String code){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		PackageManager pkgManager = getPackageManager();
		// Stays empty when the package lookup fails, so the version field is then sent as "".
		String versionName = "";
		try {
			PackageInfo info = pkgManager.getPackageInfo(getPackageName(), 0);
			int versionCode = info.versionCode;
			 versionName = info.versionName;
			LogUtils.i(TAG,"versionCode :"+versionCode+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//上传手机系统信息
		TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String phoneDevId = manager.getDeviceId();
		LogUtils.i(TAG,"phoneDevId ="+phoneDevId);
		String deviceModel = android.os.Build.MODEL; 
		String deviceSystem = android.os.Build.VERSION.RELEASE; 
		String accessToken = ConfigPrefs.getString(getApplicationContext(), "token", null);
		requestParams.addHeader("Authorization", "Bearer "+accessToken);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId);
		params.put("appid", "YOUR_APP_ID");
		params.put("phoneno",phone);
		params.put("validcode", code);
		params.put("version", versionName);
		params.put("deviceid", phoneDevId);
		// Phone login sends fixed typeno 1 and logintype 0, while SelectLoginActivity sends the
		// stored logintype 1, 2 or 3.
		params.put("typeno", "1");
		params.put("devicemodel", deviceModel);
		params.put("devicesystem", deviceSystem);
		params.put("logintype", "0");
		JSONObject jsonObject = new  JSONObject(params);
		LogUtils.i(TAG, "MyLogUtils.mUserid:"+userId);
		LogUtils.i(TAG, "mUserid:"+userId);
		LogUtils.i(TAG, "appid:YOUR_APP_ID");
		LogUtils.i(TAG, "phoneno:"+phone);
		// The verification code is masked here, while the other fields are logged as they are.
		LogUtils.i(TAG, "validcode:***");
		LogUtils.i(TAG, "version:"+versionName);
		LogUtils.i(TAG, "deviceid:"+phoneDevId);
		LogUtils.i(TAG, "typeno:1");
		LogUtils.i(TAG, "devicemodel:"+deviceModel );
		LogUtils.i(TAG, "devicesystem:"+deviceSystem);
		LogUtils.i(TAG, "logintype:0");
		try {
			requestParams.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// PhoneLoginCallback receives the phone and code along with the activity.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.service.example/api/app/phonelogin", requestParams, new PhoneLoginCallback(this,phone,code));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the same animation as the back image, but the method returns
		// false for every key, back included.
		if(keyCode ==event.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		return false;
	}
	
}
