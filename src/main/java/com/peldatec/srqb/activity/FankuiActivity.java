/*
 * Feedback screen. initData reads the user id from login_info and registers the click handlers.
 * Tapping submit sends the trimmed text, the uid and an empty nick as query parameters of a POST.
 * The callbacks only show a toast and do not read the response. Back simply finishes.
 */
package com.peldatec.srqb.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 意见反馈界面
 */
public class FankuiActivity extends BaseActivity implements OnClickListener {
	private ImageView mQueryImageView;
	private ImageView mMenuImageView;
	private ImageView mBackImageView;
	private TextView mTab_tv_title;
	private TextView mTv_fankui;
	private EditText mEt_fankui_text;
	private String mUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);

		initView();
		initData();
	}

	private void initView() {
		// 可见Tab
		mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
		mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
		mBackImageView.setVisibility(View.VISIBLE);
		mMenuImageView.setVisibility(View.GONE);

		// 隐藏Tab
		mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
		mQueryImageView.setVisibility(View.GONE);
		
		mTab_tv_title = (TextView) findViewById(R.id.tab_tv_title);
		mTab_tv_title.setText("意见反馈");
		
		mTv_fankui = (TextView) findViewById(R.id.tv_fankui);
		mEt_fankui_text = (EditText) findViewById(R.id.et_fankui_text);
	}

	private void initData() {
		// 获取Uid
		LoginDBOpenHelper helper = new LoginDBOpenHelper(FankuiActivity.this);
		SQLiteDatabase db = helper
				.getReadableDatabase();
		// Only rows whose text column equals "uid" match; the projection puts uid at index 1, the
		// last matching row wins, and with no match mUid stays null.
		Cursor cursor = db.query("login_info", new String[] { "text", "uid" },
				"text=?", new String[] { "uid" }, null, null, null);
		while (cursor.moveToNext()) {
			mUid = cursor.getString(1);
		}
		db.close();
		
		mTv_fankui.setOnClickListener(this);
		mBackImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_fankui:// 提交意见反馈
			String fankuiText = mEt_fankui_text.getText().toString().trim();
			// Text that is empty or only whitespace stops here before any request.
			if (fankuiText.isEmpty()) {
				ToastUtil
						.showShort(getApplicationContext(),
								"提交内容不能为空哦---( T___T )");
				break;
			}
			// 向服务器提交数据
			HttpUtils utils = new HttpUtils();
			// The API credentials travel in the query string, and the parameters below are
			// appended to it.
			String url = "http://api.app-host.example/Api/Help/PostFeedBack?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", mUid);
			params.addQueryStringParameter("content", fankuiText);
			params.addQueryStringParameter("nick", "");
			utils.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The body is not checked, so any successful HTTP response counts as a
							// successful submission.
							String result = responseInfo.result;
							ToastUtil.showShort(getApplicationContext(), "提交成功!!!(○^～^○) ");
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							System.out.println("网络访问失败");
							ToastUtil.showShort(getApplicationContext(), "提交失败---( T___T )");
						}
					});
			break;
			
			
		case R.id.tab_iv_black:// 返回上一个界面
			finish();			
			break;

		default:
			break;
		}

	}
}
