/*
 * Signs a user in with a phone number and an SMS code, registering the number first when the
 * server asks for it. The send button requests a code, keeps the code the server returns in
 * mMsgCode, and starts a countdown that locks the button. The next button compares the typed code
 * with mMsgCode and posts a device login. Depending on the login errcode, the flow either
 * registers the account or looks up the user's Sno. It then replaces the login_info table with a
 * single uid row, marks the login in shared preferences, opens MainUI and calls judgeHead to
 * record whether the user has a head image. Every network step is an asynchronous xUtils callback,
 * and the callbacks nest in that order.
 */
package com.peldatec.srqb.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.GetMsgCodeBean;
import com.peldatec.srqb.bean.GetUserInfoBean;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackImageView;
	private ImageView mQueryImageView;
	private ImageView mMenuImageView;
	private TextView mTab_tv_title;
	private EditText mEt_phone_num;
	private EditText mEt_code;
	private Button mBtn_register;
	private TextView mBtn_send_again;
	/**
	 * Created anew on each successful code request; its ticks drive the send button's label and
	 * clickability.
	 */
	private TimeCount timeCount;
	private HttpHandler<String> post;
	private String mPhoneNum;
	/**
	 * Code returned by the code request and compared with the typed code on next; null until a
	 * request succeeds, and kept only in this field, so it is lost if the activity is recreated.
	 */
	private String mMsgCode;
	/**
	 * Gate for the next button: while false, pressing next with valid input does nothing and shows
	 * no message.
	 */
	private boolean mGetSmsOk = false;
	public Gson gson = new Gson();
	/**
	 * Uid read back from login_info in the registration path and passed to judgeHead.
	 */
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, or Android throws, so this
		// runs ahead of setContentView (and here even ahead of super.onCreate).
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initData();
	}

	/**
	 * The title bar is shared layout, so only the back icon is left visible here and the title
	 * text is set explicitly.
	 */
	private void initView() {
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);
		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_tv_title.setText("登录");

		mEt_phone_num = (EditText) findViewById(R.id.et_phone_num);
		mEt_code = (EditText) findViewById(R.id.et_code);
		mBtn_register = (Button) findViewById(R.id.btn_next);
		mBtn_send_again = (TextView) findViewById(R.id.btn_send_again);
	}

	/**
	 * Only back, send and next get listeners; the other title-bar icons are hidden in initView.
	 */
	private void initData() {
		mBackImageView.setOnClickListener(this);
		mBtn_send_again.setOnClickListener(this);
		mBtn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_iv_black:
			finish();
			break;
		case R.id.btn_send_again:
			// 获取验证码接口
			mPhoneNum = mEt_phone_num.getText().toString().trim();
			// Same two checks as the next button: empty input, or any length other than 11
			// characters (a 10-digit entry, for example), shows the same toast and sends nothing.
			if (MyTextUtils.isEmpty(mPhoneNum)) {
				ToastUtil.showShort(this.getApplicationContext(),
						"账号输入有误，请重新输入");
				break;
			}
			if (mPhoneNum.length() != 11) {
				ToastUtil.showShort(this.getApplicationContext(),
						"账号输入有误，请重新输入");
				break;
			}
			HttpUtils mHttpUtils = new HttpUtils();
			String path = "https://api.example/Api/Members/GetMsgCode?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			// The phone number travels as a query parameter on the GET.
			params.addQueryStringParameter("phone", mPhoneNum);
			mHttpUtils.send(HttpRequest.HttpMethod.GET, path, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							// the response carries the verification code, so it is not printed
							System.out.println("========获取验证码=============");
							Gson gson = new Gson();
							GetMsgCodeBean getMsgCodeBean = gson.fromJson(
									result, GetMsgCodeBean.class);
							// rows carries the code itself; success decides whether the countdown
							// starts.
							mMsgCode = getMsgCodeBean.rows;
							boolean succuss = getMsgCodeBean.success;
							if (succuss) {
								ToastUtil.showShort(RegisterActivity.this
										.getApplicationContext(), "正在发送验证码，请稍候");
								// 180000 ms with 1000 ms ticks gives a three-minute lockout of the
								// send button, whose label counts down from 179 to 0.
								timeCount = new TimeCount(180000, 1000);
								timeCount.start();
								mGetSmsOk = true;
								mEt_code.setEnabled(true);
							} else {
								ToastUtil.showShort(RegisterActivity.this
										.getApplicationContext(), "三分钟后再试!");
							}
						}

					});
			// Set as soon as the request is queued, without waiting for the response; onSuccess
			// sets it again.
			mGetSmsOk = true;
			break;
		case R.id.btn_next:
			// 跳转至下一界面
			String phoneNum = mEt_phone_num.getText().toString().trim();
			if (MyTextUtils.isEmpty(phoneNum)) {
				ToastUtil.showShort(this.getApplicationContext(),
						"账号输入有误，请重新输入");
				break;
			}
			if (phoneNum.length() != 11) {
				ToastUtil.showShort(this.getApplicationContext(),
						"账号输入有误，请重新输入");
				break;
			}

			final String sms = mEt_code.getText().toString();
			if (MyTextUtils.isEmpty(sms)) {
				ToastUtil.showShort(getApplicationContext(), "请输入验证码");
				break;
			}
			if (mGetSmsOk) {
				// If no code request has succeeded, mMsgCode is null and equals returns false, so
				// the wrong-code toast shows.
				if (sms.equals(mMsgCode)) {
					HttpUtils mLoginHttpUtils = new HttpUtils();
					String loginPath = "https://api.example/Api/Members/MoblieDeviceLogin?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
					RequestParams loginParams = new RequestParams();
					// Only the phone goes to the device login; the code was checked locally just
					// above.
					loginParams.addQueryStringParameter("phone", phoneNum);
					mLoginHttpUtils.send(HttpRequest.HttpMethod.POST, loginPath,
							loginParams, new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException e,
										String msg) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {

									String result = responseInfo.result;

									Gson gson = new Gson();
									MoblieDeviceLoginBaen moblieDeviceLoginBaen = gson
											.fromJson(result,
													MoblieDeviceLoginBaen.class);
									// errcode selects the path: "e101" registers the number, "0"
									// looks up its existing Sno, and any other value ends the flow
									// with no message.
									String errcode = moblieDeviceLoginBaen.errcode;

									if (errcode.equals("e101")) {

										// 手机没有注册过
										HttpUtils mRegisterUtils = new HttpUtils();
										String mRegisterPath = "https://api.example/Api/Members/AccountRegister?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
										RequestParams mRegisterParams = new RequestParams();
										mRegisterParams.addQueryStringParameter(
												"phone", phoneNum);
										// Registration sends the typed code together with the
										// phone.
										mRegisterParams.addQueryStringParameter(
												"code", sms);
										mRegisterUtils
												.send(HttpRequest.HttpMethod.POST,
														mRegisterPath,
														mRegisterParams,
														new RequestCallBack<String>() {

															@Override
															public void onFailure(
																	HttpException e,
																	String msg) {

															}

															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {

																String result = responseInfo.result;

																Gson gson = new Gson();
																GetMsgCodeBean getMsgCodeBean = gson
																		.fromJson(
																				result,
																				GetMsgCodeBean.class);
																// The registration response's msg is used as the new
																// user's uid.
																final String msg = getMsgCodeBean.msg;

																System.out
																		.println(msg
																				+ "没有注册的手机号码");
																LoginDBOpenHelper helper = new LoginDBOpenHelper(
																		getApplicationContext());
																// Deleting every row first leaves login_info with
																// exactly one text="uid" row after the insert below.
																helper.getReadableDatabase()
																		.delete("login_info",
																				null,
																				null);
																SQLiteDatabase writableDatabase = helper
																		.getWritableDatabase();
																// Row layout: the text column holds the key "uid"
																// and the uid column holds the value; the read-back
																// below selects by text="uid".
																ContentValues values = new ContentValues();
																values.put(
																		"text",
																		"uid");
																values.put(
																		"uid",
																		msg);
																writableDatabase
																		.insert("login_info",
																				null,
																				values);
																writableDatabase
																		.close();

																ToastUtil
																		.showShort(
																				getApplicationContext(),
																				"登录成功!");
																// The login flag and the LOGINWAY value are written
																// the same way in both paths.
																SharePreferenceUtils
																		.setBoolean(
																				getApplicationContext(),
																				"login",
																				true);
																SharePreferenceUtils
																		.setString(
																				getApplicationContext(),
																				"LOGINWAY",
																				"shouji");
																Intent intent = new Intent(
																		getApplicationContext(),
																		MainUI.class);
																startActivity(intent);
																// finish only schedules the activity to close; the
																// rest of this callback still runs, so the read-back
																// and judgeHead below happen after MainUI is
																// started.
																finish();

																SQLiteDatabase db1 = new LoginDBOpenHelper(
																		getApplicationContext())
																		.getReadableDatabase();
																Cursor query1 = db1
																		.query("login_info",
																				new String[] {
																						"text",
																						"uid" },
																				"text=?",
																				new String[] { "uid" },
																				null,
																				null,
																				null);
																// Keeps the uid column of the last matching row;
																// after the delete and insert above, that is msg.
																while (query1
																		.moveToNext()) {
																	mUid = query1
																			.getString(1);

																}
																db1.close();
																System.out
																		.println(mUid
																				+ "====没有注册过的手机号====uid====mUid=====");
																judgeHead(mUid);

															}

														});
									} else if (errcode.equals("0")) {

										// 手机号注册过
										HttpUtils findUtils = new HttpUtils();
										// Looks the registered user up by phone; the response
										// lists rows, each carrying an Sno.
										String url = "https://api.example/Api/Members/FindUserSnoByPhone?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
										RequestParams params = new RequestParams();
										params.addQueryStringParameter("phone",
												phoneNum);
										findUtils
												.send(HttpRequest.HttpMethod.GET,
														url,
														params,
														new RequestCallBack<String>() {

															@Override
															public void onFailure(
																	HttpException e,
																	String msg) {
															}

															@Override
															public void onSuccess(
																	ResponseInfo<String> responseInfo) {
																String result = responseInfo.result;
																System.out
																		.println(result
																				+ "注册过的手机号码");

																Gson gson = new Gson();
																GetUserUidBean bean = gson
																		.fromJson(
																				result,
																				GetUserUidBean.class);
																// Each row repeats the whole store-and-launch
																// sequence, so with several rows the table ends up
																// holding the last Sno; an empty list logs nobody in
																// and shows nothing.
																List<GetUserUidBean.rows> rows = bean.rows;
																for (int i = 0; i < rows
																		.size(); i++) {
																	String Sno = rows
																			.get(i).Sno;

																	LoginDBOpenHelper helper = new LoginDBOpenHelper(
																			getApplicationContext());
																	SQLiteDatabase db1 = helper
																			.getReadableDatabase();
																	// Cleared on every row, as in the registration path,
																	// so only this Sno remains after the insert.
																	db1.delete(
																			"login_info",
																			null,
																			null);

																	SQLiteDatabase writableDatabase = helper
																			.getWritableDatabase();
																	ContentValues values = new ContentValues();
																	values.put(
																			"text",
																			"uid");
																	values.put(
																			"uid",
																			Sno);
																	writableDatabase
																			.insert("login_info",
																					null,
																					values);
																	writableDatabase
																			.close();

																	db1.close();

																	// In this path judgeHead runs before MainUI starts,
																	// unlike the registration path.
																	judgeHead(Sno);
																	ToastUtil
																			.showShort(
																					getApplicationContext(),
																					"登录成功!");
																	SharePreferenceUtils
																			.setBoolean(
																					getApplicationContext(),
																					"login",
																					true);
																	SharePreferenceUtils
																			.setString(
																					getApplicationContext(),
																					"LOGINWAY",
																					"shouji");
																	Intent intent = new Intent(
																			getApplicationContext(),
																			MainUI.class);
																	startActivity(intent);
																	finish();
																}
															}
														});
									}
								}
							});
				} else {
					ToastUtil.showShort(getApplicationContext(), "验证码错误");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the nickname, head image and signature data for uid and stores only one fact:
	 * whether an image link is present, under the "uploding" preference.
	 */
	private void judgeHead(String uid) {
		HttpUtils loginHttpUtils = new HttpUtils();
		String loginPath = "https://api.example/Api/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
		RequestParams loginParams = new RequestParams();
		loginParams.addQueryStringParameter("uid", uid);
		loginHttpUtils
				.send(HttpRequest.HttpMethod.GET,
						loginPath,
						loginParams,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException e,
									String msg) {

								System.out.println("网络访问失败");
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println("网络访问成功");
								String result = responseInfo.result;
								System.out.println("==============toux==========");
								Gson gson = new Gson();
								GetUserInfoBean getUserInfoBean = gson
										.fromJson(result,
												GetUserInfoBean.class);
								List<GetUserInfoBean.Rows.Table> table = getUserInfoBean.rows.Table;
								// Every row overwrites the same flag, so the last row decides; an
								// empty table leaves the flag unchanged.
								for (int i = 0; i < table.size(); i++) {
									String userImage = table.get(i).Image;
									System.out.println(userImage + "======头像链接");
									// An empty Image string counts as no head image, so the flag
									// is set to false.
									if (userImage.isEmpty()) {
										PreferenceUtils.setBoolean(
												getApplicationContext(),
												"uploding", false);
									} else {
										PreferenceUtils.setBoolean(
												getApplicationContext(),
												"uploding", true);
									}
								}
							}
						});
	}

	/**
	 * Countdown for the send button; as an inner class, its callbacks can reach mBtn_send_again.
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * 
		 * @param millisInFuture
		 *            总时长
		 * @param countDownInterval
		 *            时间间隔
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label loses its seconds suffix and the button accepts
			// clicks again.
			mBtn_send_again.setText("重新发送验证码");
			mBtn_send_again.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabled again on every tick; integer division shows whole seconds left, so 179400
			// ms displays as (179).
			mBtn_send_again.setClickable(false);
			mBtn_send_again.setText("重新发送验证码(" + millisUntilFinished / 1000 + ")");
		}
	}
}
