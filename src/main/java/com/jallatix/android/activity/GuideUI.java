/*
 * Shows a three-page image introduction in a ViewPager on first launch. On creation it stores a
 * default font setting and a newly generated session UUID in preferences. The start button appears
 * only on the last page. Tapping it sets is_first to false, opens MainUI and closes this screen.
 */
package com.jallatix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.peldatec.srqb.R;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GuideUI extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener
{
	protected static final String TAG = "GuideUI";
	private ViewPager guidePager;
	private List<ImageView> guideViews;
	private String sessionUuid;
	private Button startButton;
	
	/**
	 * The page order matches the array order, and the last entry is the page that shows the start
	 * button.
	 */
	private int[] guideImages = {R.drawable.guide01,R.drawable.guide02,R.drawable.guide03};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_ui);
		initViews();
		initPages();
	}

	private void initViews()
	{
		guidePager = (ViewPager) findViewById(R.id.guide_vp);
		startButton = (Button) findViewById(R.id.guide_btn_start);
		//设置程序初始字体设置
		ConfigPrefs.setString(getApplicationContext(), "ZHITI", "zhong");
		startButton.setOnClickListener(this);
	}
	private void initPages()
	{
		guideViews = new ArrayList<ImageView>();
		for (int i = 0; i < guideImages.length; i++)
		{
			ImageView iv = new ImageView(this);
			iv.setImageResource(guideImages[i]);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			guideViews.add(iv);
		}
		guidePager.setAdapter(new GuidePagerAdapter());
		guidePager.setOnPageChangeListener(this);
		//创建session-id
		sessionUuid = UUID.randomUUID().toString();
		LoginPrefs.setString(getApplicationContext(), "mSnouid", sessionUuid);
	}
	/**
	 * Reuses the same three ImageViews instead of creating new ones. destroyItem removes a view
	 * from the container before instantiateItem can add it again, so a view never gains a second
	 * parent.
	 */
	private class GuidePagerAdapter extends  PagerAdapter
	{
		@Override
		public int getCount() 
		{
			return guideViews != null ? guideViews.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			ImageView iv = guideViews.get(position);
			container.addView(iv);
			return iv;
		}
		@Override
		public void destroyItem(ViewGroup container, int position,Object object) 
		{
			container.removeView((View) object);
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) 
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
	{
	}

	@Override
	public void onPageSelected(int position) 
	{
		// Only the last page shows the start button, and every other page hides it. This only runs
		// on page changes, so page 0's initial state comes from the layout.
		if(position == guideViews.size() - 1)
		{
			startButton.setVisibility(View.VISIBLE);
		}
		else
			startButton.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v)
	{
		if(v == startButton)
		{
			// Records that the guide has been seen before MainUI opens. finish removes this screen
			// from the back stack.
			LoginPrefs.setBoolean(GuideUI.this, "is_first", false);
			startActivity(new Intent(GuideUI.this,MainUI.class));
			finish();
		}
	}
}
