/*
 * A load-more footer that shows either a text label or a progress bar. A tap calls onLoadMore,
 * which does nothing while a load runs or after no-more is set; otherwise it shows the progress
 * bar and calls the listener. The caller then calls onFinishLoad, which brings the label back with
 * the have-more or no-more text. With no listener the load finishes at once as a success.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.utils.LogUtils;

public class ItemFootView extends LinearLayout {

	private TextView mFt_Tv;
	private ProgressBar mFt_ProgressBar;
	private boolean mIsLoading = false;// 标记是否正在加载
	private boolean mNoMore;
	private OnLoadMoreListener listener;
	private View mView;
	private static final String TAG = "ItemFootView";

	public ItemFootView(Context context) {
		super(context);
		initView(context);
	}

	public ItemFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without a root and then added, so its layout params are set here.
		mView = inflate(context, R.layout.item_footview, null);

		addView(mView);
		mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		 mFt_Tv = (TextView) mView.findViewById(R.id.ft_tv);
		mFt_ProgressBar = (ProgressBar) mView.findViewById(R.id.ft_progressbar);
		mView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
	}

	public void setFootText(String loadText) {
		mFt_Tv.setText(loadText);
	}

	public void setNoMoreFootText(String nomore) {
		mFt_Tv.setText(nomore);
		// After this, taps start no load until onFinishLoad(true) clears the flag.
		mNoMore = true;
	}

	public void onLoadMore() {
		// The loading flag stops repeated taps from starting overlapping loads.
		if (!mNoMore && !mIsLoading) {
			mIsLoading = true;
			mFt_Tv.setVisibility(View.INVISIBLE);
			mFt_ProgressBar.setVisibility(View.VISIBLE);
			if (listener != null) {
				listener.LoadMoreListener();
				LogUtils.info(TAG, "listener.LoadMoreListener()");
			} else {
				onFinishLoad(true);
			}
		}
	}

	public void onFinishLoad(boolean isSuccess) {
		mFt_Tv.setVisibility(View.VISIBLE);
		mFt_ProgressBar.setVisibility(View.INVISIBLE);
		if (isSuccess) {
			setHaveMoreInfo();
		} else {
			setNoMoreInfo();
		}

	}

	private void setNoMoreInfo() {
		mIsLoading = false;
		mNoMore = true;
		mFt_Tv.setText("没有更多");
	}

	private void setHaveMoreInfo() {
		mIsLoading = false;
		mNoMore = false;
		mFt_Tv.setText("查看更多");
	}

	public void setOnloadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public interface OnLoadMoreListener {
		public void LoadMoreListener();
	}
}
