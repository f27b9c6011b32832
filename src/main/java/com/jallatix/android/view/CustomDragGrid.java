/*
 * A GridView whose items can be long-pressed and dragged. A touch down records the point and
 * installs a DragStartListener as the long-click listener, and startDrag shows an enlarged
 * snapshot in its own window. Touch moves then reposition that window and slide the items between
 * the start slot and the slot under the finger with translate animations. Release removes the
 * snapshot and tells the adapter to show the dropped item. The position fields and LastAnimationID
 * are shared with the listener objects that receive this grid, and userDeleteItemMoveAnimation
 * slides the items after a deleted slot back with slower animations.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.adapter.MyCustomChannelAdapter;
import com.jallatix.android.utils.ChannelGridUtils;
import com.jallatix.android.utils.LogUtils;

public class CustomDragGrid extends GridView {

	private static final String TAG = "DragGrid";
	/**
	 * The floating snapshot is non-null only between startDrag and stopDrag, and onTouchEvent uses
	 * it to decide whether a drag is in progress.
	 */
	private View dragImageView = null;
	ViewGroup dragItemView = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	// 
	int dragOffsetX;
	int dragOffsetY;
	public int dragPosition;
	int dropPosition;
	int startPosition;
	
	/**
	 * The row-wrap checks in OnMove and userDeleteItemMoveAnimation use the literals 4 and 3 (the
	 * last column index), not this field.
	 */
	int nColumns = 4;//每行的列数，应该是4
	int itemTotalCount;//总共的item个数
	int nRows;//行数
	int itemWidth;
	int itemHeight;
	
	private int holdPosition;//拖动着经过时候的所在位置
	public int downX;
	public int downY;
	public int windowX;
	public int windowY;
	int win_view_x;//拖动view基于拖动view的x、y坐标  按压时 是离该拖动view的左上角边框的位置距离
	int win_view_y;
	Bitmap mDragBitmap;
	
	/**
	 * This factor is applied to the snapshot's size, so a 200 x 100 bitmap is shown at 220 x 110.
	 */
	private double dragScale = 1.1;
	private int mHorizontalSpacing = 15;
	private int mVerticalSpacing = 15;
	public boolean mIsChangeView = false;
	int Remainder;
	private int movePosition;
	boolean isMoving = false;
	/**
	 * It holds the toString of the animation on the drop-slot item (OnMove) or on the item just
	 * before the switch slot (userDeleteItemMoveAnimation).
	 */
	String LastAnimationID;
	
	Vibrator mVibrator;
	
	public CustomDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public CustomDragGrid(Context context) {
		super(context);
		init(context);
	}
	
	public CustomDragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Every constructor calls this, so the spacing is already in pixels before any animation
	 * offset is computed.
	 */
	public void init(Context context){
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动的
		mHorizontalSpacing = ChannelGridUtils.dip2px(context, mHorizontalSpacing);
		mVerticalSpacing = ChannelGridUtils.dip2px(context, mVerticalSpacing);
	}
	/*
	 * 按下时记录坐标，并设置长按监听以便开始拖动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each down stores its point and replaces the long-click listener, so a long press always
		// starts from the latest down event.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			windowX = (int) ev.getX();
			windowY = (int) ev.getY();
			setOnItemClickListener(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
	/*
	 * 拖动中先交给父类处理，再按动作移动、放下拖动的镜像
	 */
	@Override
	@SuppressWarnings("unused")
	public boolean onTouchEvent(MotionEvent ev) {
		// 没有正在拖动的镜像时直接交给父类处理
		if (dragImageView == null || dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		super.onTouchEvent(ev);
		int action = ev.getAction();
		int x = (int) ev.getX();// 触点相对dragGrid的x坐标
		int y = (int) ev.getY();// 触点相对dragGrid的y坐标
		
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			windowX = (int) ev.getX();
			downY = y;
			windowY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The snapshot window uses raw screen coordinates, but the item lookup uses
			// grid-relative ones, and OnMove is skipped while isMoving is set.
			onDrag(x, y, (int) ev.getRawX(), (int) ev.getRawY());
			if(!isMoving){
				OnMove(x,y);
			}
			if (pointToPosition(x, y) != INVALID_POSITION) {
			}
			break;
		case MotionEvent.ACTION_UP:
			// Removing the snapshot clears dragImageView, so later events in this gesture go
			// straight to the GridView, and the parent may then intercept touches again.
			stopDrag();
			onDrop(x, y);
			requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	// 拖动时让镜像跟随手指移动
	private void onDrag(int x, int y, int rawx, int rawy) {
		if (dragImageView != null) {
			windowParams.alpha = 1.0f;
			// Subtracting the finger's offset inside the item keeps the snapshot under the same
			// point; for example, raw x 500 with win_view_x 40 places it at 460.
			windowParams.x = rawx - win_view_x;
			windowParams.y = rawy - win_view_y;
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
	}
	
	// 拖动最后释放手指一级松开会改变显示
	private void onDrop(int x, int y) {
		// Releasing outside every item gives INVALID_POSITION, which is still stored as
		// dropPosition.
		int tempPosition = pointToPosition(x, y);// 释放的开始到结束的view的position
		dropPosition = tempPosition;
		// The adapter must be a MyCustomChannelAdapter, otherwise this cast throws
		// ClassCastException.
		MyCustomChannelAdapter adapter = (MyCustomChannelAdapter) this.getAdapter();
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
	}
	/*
	 * 按下时设置长按监听，长按后开始拖动
	 */
	public void setOnItemClickListener(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		LogUtils.info(TAG, x+","+y);
		setOnItemLongClickListener(new DragStartListener(this, event, x, y));
	}
	
	public void startDrag(Bitmap bm, int x, int y) {
		// Removing any earlier snapshot first keeps at most one overlay window at a time.
		stopDrag();//在拖动开始时 ，如果拖动前有其他拖动的view，则停止其他的，重新绘制真正的要拖动的view，把拖动的view绘制到dragImageView；
		windowParams = new WindowManager.LayoutParams();
		// Top-left gravity makes x and y the screen offsets of the window's corner.
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = x - win_view_x;
		windowParams.y = y - win_view_y;
		
		LogUtils.info(TAG, "x = "+x);
		LogUtils.info(TAG, "y = "+y);
		LogUtils.info(TAG, "位置x"+windowParams.x);
		LogUtils.info(TAG, "位置y"+windowParams.y);
		
		windowParams.width = (int) (dragScale * bm.getWidth());
		windowParams.height = (int) (dragScale * bm.getHeight());
		// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the grid, which keeps
		// receiving the move and up events.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.windowAnimations = 0;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService("window");
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}

	// 删除其他的正在拖动的view
	private void stopDrag() {
		if (dragImageView != null) {
			windowManager.removeView(dragImageView);
			dragImageView = null;
		}
	}
	//在测量view的时候 会测量多次
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    // 放下时不显示被拖动的item
    final void hideDropItem() {
    	((MyCustomChannelAdapter) getAdapter()).setShowDropItem(false);
    }
    
    // 拖动经过其他item时，让中间的item依次平移让位
    public void OnMove(int x, int y) {	//移动位置做简单动画 
        int tempPosition = pointToPosition(x, y);
        // Position 0 is never a drop target, and hovering over the dragged slot itself does
        // nothing.
        if(tempPosition >= 1 && tempPosition != dragPosition && tempPosition != INVALID_POSITION ){
        	dropPosition = tempPosition;
        	// dragPosition is reset to startPosition, so the count below is the distance from the
        	// slot where the drag began.
        	if(dragPosition != startPosition){
        		dragPosition = startPosition;
        	}
     		
            int moveCount;//移动的次数
            if(dragPosition != startPosition && dragPosition == dropPosition){
            	moveCount = 0;//移动的次数0
            }else{
            	moveCount = dropPosition - dragPosition;
            }

            if (moveCount != 0) {
            	 int mAbsmoveCount = Math.abs(moveCount);//移动的次数
            	if(tempPosition != dragPosition){
	            	((ViewGroup)getChildAt(dragPosition)).setVisibility(View.INVISIBLE);
			        // Offsets are fractions of an item's own size: a 30 px spacing on a 150 px
			        // wide item gives 30/150 + 1 = 1.2, one cell plus the gap.
			        float horizontalOffset = (float) mHorizontalSpacing/itemWidth + 1;//动画位移百分比  往右走
			        float verticalOffset = (float) mVerticalSpacing/itemHeight + 1;//往上走
		            for(int i=0;i<mAbsmoveCount;i++){	//对每一个要移动的item,except the 本次拖动的item
		            	float deltaX;
		            	float deltaY;
						// For example, with dragPosition 1 and drop slot 6, slots 2 to 6 move.
						// Slots 2 and 3 share row 0 and step left, slot 4 starts a new row and
						// jumps 3 cells right and up to the row above, and slots 5 and 6 step
						// left.
						if(moveCount>0){//左移
							holdPosition = dragPosition + i + 1;
							if (dragPosition/nColumns == holdPosition/nColumns) {//往左走，并且dragPosition和holdPosition在同一行
								deltaX = -horizontalOffset;//相对中间点往左走
								deltaY = 0;
							}else{
								if((holdPosition)%4 == 0){
			                        int lineCount = 3;	//一行列的个数
			                        deltaX = lineCount * horizontalOffset;
			                        deltaY = -verticalOffset;//返回初始位置再往上移动一位
			                     }else{
			                        deltaY = 0;
			                        deltaX = -horizontalOffset;
			                     }
							}
						}else{
							// When dragging backward, the items between the drop and drag slots
							// move right. An item in the last column (holdPosition + 1 divisible
							// by 4) wraps down to the start of the next row.
							holdPosition = dragPosition - i - 1;
							if (dragPosition/nColumns == holdPosition/nColumns) {//往右走，并且dragPosition和holdPosition在同一行
								deltaX = horizontalOffset;
								deltaY = 0;
							}else{
								if((holdPosition + 1)%4 == 0){
			                        int lineCount = 3;	//一行列的个数
			                        deltaX = -lineCount * horizontalOffset;
			                        deltaY = verticalOffset;
			                     }else{
			                        deltaY = 0;
			                        deltaX = horizontalOffset;
			                    }
							}
						}
						
						ViewGroup moveView = (ViewGroup) getChildAt(holdPosition);
		                Animation moveAnimation = getMoveAnimation(deltaX, deltaY, true);
		                moveView.startAnimation(moveAnimation);

		                if(holdPosition == dropPosition){
		                	LastAnimationID = moveAnimation.toString();
		                }
		                // Each moved item gets its own CustomDragGridAnimListener bound to this
		                // grid.
		                moveAnimation.setAnimationListener(new CustomDragGridAnimListener(this));
		            }
            	}
            }
        }
    }
    
    public Animation getMoveAnimation(float deltaX, float deltaY,boolean isVis) {
        // RELATIVE_TO_SELF makes deltaX and deltaY multiples of the view's own width and height,
        // and fill-after keeps the view drawn at the end point once the animation finishes.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, 
        		Animation.RELATIVE_TO_SELF, deltaX, Animation.RELATIVE_TO_SELF, 
        		0.0F, Animation.RELATIVE_TO_SELF, deltaY);
        animation.setFillAfter(true);
        // Drag shifts run for 200 ms and delete shifts for 530 ms.
        if(isVis){
        	animation.setDuration(200L);
        }else{
        	animation.setDuration(530L);
        }
        return (animation);
    }

    public void userDeleteItemMoveAnimation(int switchPosition, int deletePosition) {
    	// Child 0's size serves as the cell size for every offset, and its text_item is disabled.
    	ViewGroup deleteView = (ViewGroup) getChildAt(0);
    	((TextView) deleteView.findViewById(R.id.text_item)).setEnabled(false);
    	int deleteHeight = deleteView.getHeight();
    	int deleteWidth = deleteView.getWidth();
        // For example, deleting slot 2 with switchPosition 7 gives moveCount 4, which moves slots
        // 3 to 6. Slot 4 begins a row, so it jumps 3 cells right and one row up, while the others
        // step left.
        int moveCount = switchPosition - deletePosition - 1;
        int mAbsmoveCount = Math.abs(moveCount);//移动的次数
        ((ViewGroup)getChildAt(deletePosition)).setVisibility(View.INVISIBLE);
		float horizontalOffset = (float) mHorizontalSpacing/deleteWidth + 1;//动画位移百分比  往右走
        float verticalOffset = (float) mVerticalSpacing/deleteHeight + 1;//往上走
         for(int i=0;i<mAbsmoveCount;i++){
         	float deltaX;
         	float deltaY;
         	if(moveCount>0){
        		movePosition = deletePosition + i + 1;
        		if (deletePosition/nColumns == movePosition/nColumns) {//同一行时相对中间点往左走
        			deltaY = 0;
        			deltaX = -horizontalOffset;
        		}else if((movePosition)%4 == 0){
                    int lineCount = 3;//一行列的个数  在遍历当前行数文件夹图标时，要减去第四个文件夹到下一排的距离
                    deltaX = lineCount * horizontalOffset;
                    deltaY = -verticalOffset;//返回初始位置再往上移动一位
                }else{
                   deltaY = 0;
                   deltaX = -horizontalOffset;
                }
         	}else{
         		deltaY = verticalOffset;
         		deltaX = horizontalOffset;
         	}
         	
         	ViewGroup moveView = (ViewGroup) getChildAt(movePosition);
         	Animation moveAnimation = getMoveAnimation(deltaX, deltaY, false);
         	moveView.startAnimation(moveAnimation);
         	// The animation on the slot just before switchPosition, the last one in the loop when
         	// moveCount is positive, is recorded in LastAnimationID.
         	if(movePosition == switchPosition - 1){
            	LastAnimationID = moveAnimation.toString();
            }
            
     		moveAnimation.setAnimationListener(new DeleteAnimationListener(this));
         }
         
    }
    
    public void recycleBitmap(){
		// Recycling frees the snapshot bitmap's pixels, so it can't be drawn after this.
		if(mDragBitmap != null){
			mDragBitmap.recycle();
		}
    }
}
