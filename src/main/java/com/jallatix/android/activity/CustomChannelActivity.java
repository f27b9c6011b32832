/*
 * Lets the logged-in user arrange their channels across two grids: the chosen channels in a drag
 * grid and the other channels in a recommended grid, each backed by a per-user table. onCreate
 * reads the user id, opens both DAOs, builds the views, loads the lists and wires the listeners,
 * in that order. In edit mode, a tap copies the item into a bitmap, flies it over a full-window
 * overlay to the other grid and updates the adapters; listener and runnable classes given this
 * activity finish each move. Every exit path goes through finishWithPosition, which writes the
 * lists back if anything changed and broadcasts "update_channel" before closing.
 */
package com.jallatix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.adapter.ChannelAdapter;
import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.adapter.MyCustomChannelAdapter;
import com.jallatix.android.base.BaseActivity;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.channeldb.AllChannelDao;
import com.jallatix.android.channeldb.ChannelDao;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.utils.ChannelGridUtils;
import com.jallatix.android.utils.DensityUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.view.CustomDragGrid;
import com.jallatix.android.view.RecommendChannelView;

import java.util.List;

/**
 * Description:我的定制首页
 */
public class CustomChannelActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener 
{
    public CustomDragGrid userGrid;// 用户选择的频道
    public RecommendChannelView recommendGrid;// 用户没有选择的频道

    public static int sSpacing;
    MyCustomChannelAdapter userAdapter;
    ChannelAdapter recommendAdapter;
    /**
     * The last element is always the placeholder added in initData. onItemClick ignores taps on
     * it, and saveChannelChanges removes it before writing.
     */
    public List<ChannelBean> recommendList;// 其它频道列表
    int itemHeight;   // GridView的item高度
    public DragAdapter channelAdapter;
    /**
     * Toggled by the editor button. While false, tapping a user channel exits with its position;
     * while true, the tap moves the channel to the recommended grid.
     */
    private boolean isEditing = false;// 是否处于编辑模式下
    private TextView editHintText;
    private RelativeLayout editLayout;
    private TextView editButtonText;// "编辑"/"完成"的切换按钮文字
    private ImageView backButton,
            menuButton, searchButton;
    private TextView titleView;
    private Context context;
    protected static final String TAG = "CustomChannelActivity";
    private List<ChannelBean> userChannels;
    //数据库相关
    private ChannelDao userDao;
    private AllChannelDao recommendDao;
    private String userId;

    /** 是否锁定 */
    boolean isLocked = false;
    /**
     * Rebuilt on each animateItemMove call, so it only ever holds the latest move.
     */
    private TranslateAnimation moveAnimation;   // 显示移动的动画
	/**
	 * Set to true when the tapped item came from the user grid and false when it came from the
	 * recommended grid. animateItemMove uses it to choose the vertical correction.
	 */
	private boolean isMovingToUser = true;             // 移动方向
    /**
     * Either this or the drag grid's own mIsChangeView flag causes saveChannelChanges to rewrite
     * both tables.
     */
    boolean hasChanged = false;             // 数据是否发生改变
    /**
     * Holds only the most recent snapshot, since each createDragSnapshot call replaces the
     * reference. onDestroy recycles whichever one is held last.
     */
    private Bitmap dragBitmap;
    RelativeLayout recommendLayout;
    private static final int COLUMN_COUNT = 4;
    /**
     * A default that initData overwrites with a pixel value converted from dp. It is added to or
     * subtracted from the target Y in animateItemMove.
     */
    public int itemSpacing = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // Must be called before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);      //去标题栏
        this.context = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycustom_channel);
        
        //获取UserID
        LoginDbHelper helper = new LoginDbHelper(getApplicationContext());// 开启数据
        SQLiteDatabase db = helper.getReadableDatabase();// 用来获取登录的用户Id
        Cursor cursor = db.query("login_info", null, null, null,
                null, null, null);
        // Keeps the userid of the last row. If login_info is empty, userId stays null and is still
        // passed to both DAOs.
        while (cursor.moveToNext()) 
        {
            userId = cursor.getString(cursor.getColumnIndex("userid"));
        }
        LogUtils.i(TAG, "mUserId :" +userId);
        cursor.close();
        db.close();

        //通过UserID对应数据库
        userDao = new ChannelDao(context,userId);    //已选频道数据库
        recommendDao = new AllChannelDao(context,userId);  //备选频道数据库
 
        // bindViews must run first because initData sets adapters on the grids it finds.
        // bindListeners comes last so that no tap arrives before the adapters are set.
        bindViews();
        initData();
        bindListeners();
       
    }

	private void bindViews() 
    {
    	//顶部按钮
    	backButton = (ImageView) findViewById(R.id.tab_iv_black);		 //返回
    	menuButton = (ImageView) findViewById(R.id.tab_iv_menu);		//菜单键
        searchButton = (ImageView) findViewById(R.id.tab_iv_query);		
        searchButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tab_tv_title);
        titleView.setText("我的订制");
        
        
        editHintText = (TextView) findViewById(R.id.tv_editorword);  // 提示语句
        editLayout = (RelativeLayout) findViewById(R.id.rl_tv_editor);
        editButtonText = (TextView) findViewById(R.id.tv_editor);    
        
        // 长按拖动的GridView
        userGrid = (CustomDragGrid) findViewById(R.id.gv_mycustom);
        //推荐频道的GridView
        recommendGrid = (RecommendChannelView) findViewById(R.id.gv_recommend);
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);   //推荐频道整个模块
        
    }
    
    /**
     * 初始化数据库数据
     */
    private void initData() 
    {
    	itemSpacing = ChannelGridUtils.dip2px(this, ChannelGridUtils.itemSpacingDp);
    	
        userChannels = userDao.selectAllChannel();
        recommendList = recommendDao.selectAllChannel();
        
        // The placeholder uses channel id "0" and sits at the end of recommendList.
        ChannelBean otherchannel = new ChannelBean();
        otherchannel.name = "空";
		otherchannel.channelid = "0";
		recommendList.add(otherchannel);
        
        userAdapter = new MyCustomChannelAdapter(this, userChannels);
        userGrid.setAdapter(userAdapter);
        recommendAdapter = new ChannelAdapter(this, recommendList);
        recommendGrid.setAdapter(recommendAdapter);
        
        // ChannelLayoutRunnable runs on the main thread's queue 20 ms later, after onCreate has
        // returned and the grids have adapters.
        new Handler().postDelayed(new ChannelLayoutRunnable(this),20L);
        
    }
    
    /**
     * 初始化监听器
     */
    private void bindListeners() 
    {
        backButton.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        userGrid.setOnItemClickListener(this);
        recommendGrid.setOnItemClickListener(this);

    }
   
    
    /** item点击监听回调 */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
            final int position, long id) 
    {
    	if (!isLocked) 
    	{
    		// 判断点击的是DragGrid还是OtherGridView
            switch (parent.getId()) 
    		{
	            // Position 0 never moves. Outside edit mode, any position, including 0, closes the
	            // screen with that position.
	            case R.id.gv_mycustom:   // 用户选择的入GridView,此项实现点击跳转页面!!!
	            {   
	            	if (!isEditing)   //不是编辑模式状态
	            	{
            			finishWithPosition(position);
	            	}
	            	else     //编辑模式状态
	            	{
	            		hasChanged = true;         //进一步表示数据改变了
	                	isMovingToUser = true;     //移动方向
	                	//主页面的位置为0，所以不可以点击
	                	if (position != 0) 
	                	{
	                		// createDragSnapshot also hides the tapped item's delete icon before
	                		// capturing it, so the icon is not in the bitmap.
	                		final ImageView moveImageView = CustomChannelActivity.this.createDragSnapshot(view);
                			
	                		if (moveImageView != null) 
	                		{
	                			final int childCount = userGrid.getChildCount();
	                			
	                			//删除选中位移动画
	                			userGrid.userDeleteItemMoveAnimation(childCount, position);
	                			final MyCustomChannelAdapter adapter = (MyCustomChannelAdapter) parent.getAdapter();
	                			final ChannelBean channel = adapter.getItem(position);
	                			//删除以后该为0，增加时刚好为1
	                			if(userGrid.getCount()%4 == 1 && userGrid.getCount() >= COLUMN_COUNT)
	                			{
	                				playUpAnimation(channel,view,position,true);
	                				LogUtils.i(TAG, "toUpAnimation(channel, view, position)");
	                			}
	                			//原有item项消失
	                			recommendAdapter.setVisible(false);    
	                			
	                			 // The start point is the window position of the tapped item's
	                			 // text view. The end point is the window position of the
	                			 // recommended grid child at index getFirstVisiblePosition().
	                			 final TextView channelText = (TextView) view.findViewById(R.id.text_item);
	                			 final int[] xy = new int[2];
	                			 channelText.getLocationInWindow(xy);
	                			 //目标item位置
	                			 final int[] destxy = new int[2];
	                			 View lastView = recommendGrid.getChildAt(recommendGrid.getFirstVisiblePosition());
	                			 lastView.getLocationInWindow(destxy);

                				 animateItemMove(moveImageView,xy,destxy,channel,userGrid,position,view);
                				 LogUtils.i(TAG, xy[1]+" ------ "+destxy[1]);
	                			
	                			 //更新整体UI移动
		                		 final int deleteChildCount = recommendGrid.getChildCount();
		                		 // Starts the recommended grid's own item animation over all of
		                		 // its current children, beginning at index 0.
		                		 recommendGrid.otherAddDeleteItemsAnimation(deleteChildCount,0,true);
	                		}
	                	}
	            	}
	                break;
	            }// 推荐频道选择的GridView
	            case R.id.gv_recommend:
	            {
	            	// The last position is the placeholder, so tapping it does nothing.
	            	if (position != recommendList.size() - 1) 
		        	{
	            		final ImageView moveImageView = CustomChannelActivity.this.createDragSnapshot(view);
	            		if (moveImageView != null) 
		        		{
	            			hasChanged = true;
	                	    isMovingToUser = false;

                    
	                	    final ChannelAdapter otherAdapter = (ChannelAdapter) parent.getAdapter();
	                	    final ChannelBean channel = otherAdapter.getItem(position);
	                	                       
	                	    //原有item项消失
	                	    userAdapter.setVisible(false);
	    	    		 		
	    					final TextView channelText = (TextView) view.findViewById(R.id.text_item);
	    	    		 	final int[] xy = new int[2];
	    	    		 	channelText.getLocationInWindow(xy);

	    	    		 	
	                		// 用户频道每行都已排满时，添加之前先增加一行
	    					if(userGrid.getCount()%4 == 0 && userGrid.getCount() >= COLUMN_COUNT)
	    					{
	    						playUpAnimation(channel,view,position,false);
	    						LogUtils.i(TAG, "toUpAnimation(channel, view, position,false)");
	    					}
	    						
	    			

	    	    		 	// The channel enters the user adapter now, but the flight starts from
	    	    		 	// a runnable posted 10 ms later, so the grid has a chance to lay out
	    	    		 	// the new slot first.
	    	    		 	userAdapter.addItem(channel);
	    	    		 	
	    				    LogUtils.i(TAG, userGrid.getChildCount()+"= userGridView.getChildCount() ");
	    					LogUtils.i(TAG, userGrid.getCount()+"= userGridView.getCount() ");
	    					
		                	new Handler().postDelayed(new ChannelItemMoveRunnable(this,moveImageView,xy,channel,position,view),10L);
		        		}
		        	}
	            	break;
	        	}
	            default:
	            {
	            	break;
	            }
    		}
        }
    }

    
    /**
     * Builds a fresh overlay on the decor view, places the snapshot in it at the snapshot's window
     * position, and translates it from startLocation to endLocation. ChannelAnimationListener
     * receives the clicked grid, position, overlay, view and channel to finish the move.
     */
    final void animateItemMove(View moveImageView,int[] startLocation,int[] endLocation,ChannelBean channel,GridView clickGridView,int position,View clickGridChildView)
    {
    	int[] initLocation = new int[2];
        moveImageView.getLocationInWindow(initLocation);
              
        // 得到需要移动的图层
        final ViewGroup moveViewGroup = createOverlayLayout();
        final View mMoveView = attachToGroup(moveViewGroup,moveImageView,initLocation);

        
        if(isMovingToUser == true)  //从用户向推荐移动项目
        {
        	//当用户CustomGrid下面一行项目为一个时，重用动画上移矫情
            if(userGrid.getCount() % 4 == 1 && userGrid.getCount() > COLUMN_COUNT)
            {
            	 // The destination is lifted by one item height plus spacing. For example, a 100
            	 // px item with 30 px spacing gives endY = destY − 130. This check uses > where
            	 // onItemClick uses >=, but the two only differ at a count of 4, which already
            	 // fails the % 4 == 1 test.
            	 moveAnimation = new TranslateAnimation( startLocation[0], endLocation[0], startLocation[1], endLocation[1] - clickGridChildView.getHeight() - itemSpacing);
            	 LogUtils.i(TAG, "当userGridview最后一行为一个时，userGridview镜像 执行的坐标动画");
            }
            else
            {
            	 moveAnimation = new TranslateAnimation( startLocation[0], endLocation[0], startLocation[1], endLocation[1] );
            }        
        }
        else     //从推荐向用户移动项目
        {
        
        	 // With count % 4 == 1 (for example 9 channels, where the last one started a new row),
        	 // the destination moves down by one item height plus spacing. The recommended grid is
        	 // lower by one row in that case.
        	 if( userGrid.getCount() % 4 == 1 )   //当用户GridView每行都为4个时,在非用户GridView才执行坐标动画
        	 {
        		 moveAnimation = new TranslateAnimation( startLocation[0], endLocation[0], startLocation[1], endLocation[1] + clickGridChildView.getHeight() + itemSpacing );
        		 LogUtils.i(TAG, "当userGridview每行都为4个时，otherGridview镜像 执行的坐标动画");
        	 }
        	 else
        	 {
            	 moveAnimation = new TranslateAnimation( startLocation[0], endLocation[0], startLocation[1], endLocation[1] );
        	 }
        }

        // fillAfter on the set keeps the snapshot at its destination after the 550 ms run instead
        // of letting it jump back to its start.
        moveAnimation.setDuration(550L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(true);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is attached after startAnimation. That still works because the animation
        // only begins on the next draw pass, so the start and end callbacks are not missed.
        moveAnimationSet.setAnimationListener(new ChannelAnimationListener(this,clickGridView,position,moveViewGroup,mMoveView,channel));
    }
    
    /**
     * Description:更新其它并为其添加飞入上移动画
     */
    private void playUpAnimation(ChannelBean channel,View view,int position,boolean removeAdapterOnPredraw)
    {
    	//真正实现移动动画
        final ViewTreeObserver observer = recommendGrid.getViewTreeObserver();
        //监听重绘过程
        observer.addOnPreDrawListener(new PreDrawSlideListener(this,observer,removeAdapterOnPredraw,view));
    }
   
    
    
    /**
     * 把移动的VIEW放入对应ViewGroup布局容器
     */
    private View attachToGroup(ViewGroup moveViewGroup,View moveImageView,int[] initLocation)
    {
    	// The snapshot is placed by its margins inside the full-window overlay, so initLocation is
    	// interpreted as window coordinates.
    	moveViewGroup.addView(moveImageView);
        final View mMoveView = moveImageView;

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = initLocation[0];
        mLayoutParams.topMargin = initLocation[1];
        mMoveView.setLayoutParams(mLayoutParams);
        return mMoveView;
    }
    
   
    /**
     * 创建移动的图层
     */
    private ViewGroup createOverlayLayout() 
    {
        // Each call adds a new MATCH_PARENT LinearLayout to the decor view. The snapshot draws
        // above both grids and can cross between them.
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        final LinearLayout overlay = new LinearLayout(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(lp);
        decorView.addView(overlay);

        return overlay;
    }

    /**
     * 创建移动的item
     *
     * @param view 被点击的item
     * @return 含有item截图的ImageView
     */
    private ImageView createDragSnapshot(View view) 
    {
    	//拖动时删除按键消失
    	View deleteImage = view.findViewById(R.id.icon_delete);
    	deleteImage.setVisibility(View.INVISIBLE);
    	
    	// Drops any stale cache so that getDrawingCache renders the view's current state, after
    	// the delete icon has been hidden.
    	view.destroyDrawingCache();
    	view.setDrawingCacheEnabled(true);
    	// Copies the cache bitmap, because disabling the drawing cache on the next line releases
    	// the cached bitmap.
    	dragBitmap = Bitmap.createBitmap(view.getDrawingCache());
    	view.setDrawingCacheEnabled(false);
         
      	ImageView moveImageView = new ImageView(this);
      	moveImageView.setImageBitmap(dragBitmap);
  	 
        return moveImageView;
    }

    /** 点击编辑、返回按钮时的监听回调 */
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            // Each tap flips isEditing, shows or hides the delete icons in the user grid, and
            // swaps the button label and hint text to match.
            case R.id.rl_tv_editor: // 编辑状态和完成状态之间的转换
                if (isEditing) 
                {
                    isEditing = !isEditing;
                    
                    // 更新成不可编辑状态
                    userAdapter.setDeleteVisible(isEditing);
                    editButtonText.setText("编辑");
                    editHintText.setText(getResources().getString(R.string.channel_unedit_text));

                } 
                else 
                {
                    isEditing = !isEditing;
                    // 更新成可编辑状态
                    userAdapter.setDeleteVisible(isEditing);
                    editButtonText.setText("完成");
                    editHintText.setText(getResources().getString(R.string.channel_editing_text));

                }
                break;
            
            case R.id.tab_iv_black:       //返回键的监听
            	// Passes −1 instead of a grid position when the screen is closed with the back
            	// button.
            	finishWithPosition(-1);
            	break;
            default:
                break;
        }
    }
    
    private void finishWithPosition(int backNum) 
    {
    	// A held back key or a tap arriving after finish would save a second time.
    	if (isFinishing()) 
    	{
    		return;
    	}
    	//把数据写入数据库
    	saveChannelChanges();

        Intent intent = new Intent();
    	intent.setAction("update_channel");
    	intent.putExtra("position",backNum);
    	sendBroadcast(intent); // 发送广播        	  					
		finish();
		overridePendingTransition(R.anim.finishcome_activity_animation,R.anim.finishout_activity_animation);
    }
    
    private void saveChannelChanges()
    {
        LogUtils.i(TAG, hasChanged + " --- " + userGrid.mIsChangeView);
        // Both tables are fully replaced from the in-memory lists, rather than changed row by row,
        // whenever either flag is set.
        if (hasChanged == true || userGrid.mIsChangeView == true) 
        {
        	userDao.deleteAllChannel();
        	recommendDao.deleteAllChannel();
        	
			userDao.insertChannelList(userChannels);
			// Removes the placeholder from the in-memory list itself. A second save would drop a
			// real channel, so finishWithPosition runs this at most once per load.
			recommendList.remove(recommendList.size()-1);
        	recommendDao.insertChannelList(recommendList);
        }
    }

    /**
     * 根据子项高度设置GridView的高度
     */
    public void setListViewHeightBasedOnChildren(GridView gridview,Context context) 
    {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridview.getAdapter();
        if (listAdapter == null) 
        {
            return;
        }
        
        // Computes rows as ceil(count / 4) by stepping 4 at a time and measures child 0 with
        // unspecified specs for every row. For example, 10 items give i = 0, 4, 8, so 3 rows and a
        // height of 3h plus 2 gaps of 15 dp.
        int row = 0;
        int totalHeight = 0;
        for (int i = 0; i < gridview.getCount(); i += 4) 
        {// 行数为总数据除以4，因为一行显示4个
            View listItem = gridview.getChildAt(0);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            row++;
            
        }

        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = (row - 1) * DensityUtils.dip2px(context, 15.0F) + totalHeight;// 最后加上分割线的总高度
        gridview.setLayoutParams(params);
    }
    
    /**
     * 最后执行若添加动画则更新动画实现时高度
     *
     * @param gridview 对应
     * @param context  上下文
     * @param userdata 是否为增加一个项目
     */
    public int getChangeViewHeight(GridView gridview,Context context,boolean userdata)
    {
        ListAdapter listAdapter = gridview.getAdapter();
        int position = 0;
        if (listAdapter == null) 
        {
        	return 0;
        }
        
        int row = 0;
        int totalHeight = 0;
        int count = 0;
        
        // Counts one item more or fewer than the adapter holds, so the height matches the grid
        // after the pending add or remove.
        if(userdata == true)  //动画为上移动画,且用户GRIDVIEW为添加一个项目时
        {
        	count = listAdapter.getCount() + 1;
        }
        else    //动画为下移动画,且用户GRIDVIEW为删除一个项目时
        {
        	count = listAdapter.getCount() - 1;
        }
        
        // Uses the itemHeight field instead of measuring a child. For example, with itemHeight
        // 100, an adapter count of 8 and userdata set to true, the count becomes 9, which gives 3
        // rows, 300 px and 2 gaps of 15 dp.
        for (int i = position; i < count; i += 4) 
        {
            totalHeight += itemHeight;   //划过行数乘以高度为总高度
            row++;
            
        }

        totalHeight = (row - 1) * DensityUtils.dip2px(context, 15.0F) + totalHeight;// 最后加上分割线的总高度
        return totalHeight;
    }
    
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // 按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// Back goes through the same save and broadcast path as the back button, and super is
        	// not called. Every key returns false.
        	finishWithPosition(-1);
        }
        return false;

    }

    @Override
    protected void onDestroy() 
    {
    	// Frees the drag grid's bitmap and the last snapshot taken by createDragSnapshot.
    	userGrid.recycleBitmap();
    	if(dragBitmap != null)
    	{
    		dragBitmap.recycle();
            LogUtils.i(TAG, "回收 bitmap");
    	}
    	
        super.onDestroy();
    }
 
    
    
}
