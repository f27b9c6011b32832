/*
 * A list footer that inflates a layout holding a content block, a progress bar and a hint text.
 * setState switches between a ready hint, a spinner and a normal hint. normal() and loading() make
 * the same hint-or-spinner switch but use GONE, so the hidden view gives up its space. hide() and
 * show() collapse the content block or restore it, and setBottomMargin changes the space below it.
 * initView must run before any other method, because each of them uses the views it looks up.
 */
package com.jallatix.swipe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	private LinearLayout mMoreView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Both views are hidden first, so only the one chosen below becomes visible. Any value other
	 * than READY or LOADING falls through to the normal hint.
	 */
	public void setState(int state) {
		mHintView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setFootViewText(String str) {
		mHintView.setText(str);
	}
	
	/**
	 * Negative heights are ignored, so the margin never goes below the last accepted value.
	 */
	public void setBottomMargin(int height) {
		if (height < 0) return ;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}
	
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mContentView.getLayoutParams();
		return lp.bottomMargin;
	}
	
	/**
	 * normal status
	 */
	public void normal(){
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	
	/**
	 * loading status 
	 */
	public void loading(){
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * hide footer
	 */
	public void hide(){
		// Setting height to 0 collapses the content but keeps the footer view attached to the
		// list.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}
	
	/**
	 * show footer
	 */
	public void show(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
	
	/**
	 * The inflated layout is wrapped in this LinearLayout. The content, progress and hint views
	 * are looked up inside it by id.
	 */
	private void initView(Context context) {
		mContext = context;
		mMoreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
		addView(mMoreView);
		mMoreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		mContentView = mMoreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = mMoreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) mMoreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	
	/**
	 * Passing true selects the day-mode title color, and false selects the night-mode one.
	 */
	public void setFootTextColorStyle(boolean fontGrey){
		if (fontGrey){
			mHintView.setTextColor(mContext.getResources().getColor(R.color.whiteXiaoBiaotiColor));
		}else{
			mHintView.setTextColor(mContext.getResources().getColor(R.color.nightXiaoBiaotiColor));
		}
	}
	
	
}
