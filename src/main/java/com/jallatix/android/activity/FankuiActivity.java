/*
 * Collects free-text feedback and posts it to the server for the logged-in user. onCreate reads
 * the user id from the login_info table, then enables the submit and back buttons. Submitting
 * rejects empty or whitespace-only text, hides the keyboard, and sends a JSON body with userid,
 * appid and content. The request carries a Bearer token from ConfigPrefs, and the reply is handled
 * by FeedbackCallback.
 */
package com.jallatix.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.lidroid.xutils.HttpUtils;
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

public class FankuiActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FankuiActivity";
	private String userId;
	private ImageView
	// 头部左侧按钮
			headBackBtn,
			menuButton, searchButton;
	private TextView headTitle;
	 private TextView mSubmit;//提交
	EditText feedbackEdit;//输入内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);
		initwidget();
		LoginDbHelper helper = new LoginDbHelper(getApplicationContext());// 开启数据
		SQLiteDatabase db = helper.getReadableDatabase();// 用来获取登录的用户Id

		// Keeps the userid of the last row. With no rows, userId stays null and the request still
		// sends it.
		Cursor cursor = db.query("login_info", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			userId = cursor.getString(cursor.getColumnIndex("userid"));
		}
		LogUtils.i(TAG, "mUserId :" +userId);
		cursor.close();
		db.close();
		
		mSubmit.setOnClickListener(this);
		headBackBtn.setOnClickListener(this);
	}

	private void initwidget() {
		headBackBtn = (ImageView) findViewById(R.id.tab_iv_black);		 //返回
    	menuButton = (ImageView) findViewById(R.id.tab_iv_menu);		//菜单键
        searchButton = (ImageView) findViewById(R.id.tab_iv_query);		
        headBackBtn.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.tab_tv_title);
        headTitle.setText("意见反馈");
		mSubmit = (TextView) this.findViewById(R.id.tv_fankui);
		feedbackEdit = (EditText) this.findViewById(R.id.et_fankui_text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tab_iv_black:
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tv_fankui:
			String mContent = feedbackEdit.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces or newlines counts as empty.
			if (StringUtils.isEmpty(mContent)) {
				ToastHelper.showShort(getApplicationContext(), "提交内容不能为空");
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard can only be hidden through a focused view's window token, so the
				// call is skipped when nothing has focus.
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				submitFeedback(mContent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Description: 提交反馈
	 */
	final void submitFeedback(String content){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token is read from the "token" key with null as the default and is sent as a Bearer
		// Authorization header.
		String accessToken = ConfigPrefs.getString(getApplicationContext(), "token", null);
		params.addHeader("Authorization", "Bearer " + accessToken);
		Map<String,String> map = new HashMap<String,String>();
		map.put("userid", userId);
		map.put("appid", "YOUR_APP_ID");
		map.put("content", content);
		
		// The map is turned into a flat JSON object, which is sent as a UTF-8 string body.
		JSONObject jsonObject = new JSONObject(map);
		
		try {
			StringEntity bodyEntity = new StringEntity(jsonObject.toString(),"UTF-8");
			params.setBodyEntity(bodyEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// xUtils sends the POST asynchronously. FeedbackCallback receives this activity and the
		// submitted text to handle success or failure.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.api.example/api/app/adduserfeedback",
				params, 
				new FeedbackCallback(this,content));  
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 // The activity only receives touches that no view consumed, so a tap on empty space hides
		 // the keyboard and the event still goes to super.
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
		            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			 }
		 }
		 return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下的如果是BACK
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with the same slide animation as the header back button.
			// Every key returns false.
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}
}
