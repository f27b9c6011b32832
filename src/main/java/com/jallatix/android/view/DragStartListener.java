/*
 * Starts a drag in CustomDragGrid when an item is long-pressed: it writes the start position, item
 * size and row count into the grid's shared fields. It then snapshots the pressed item as a bitmap
 * and passes it to the grid's startDrag at the touch point given at construction. Finally it hides
 * the original item.
 */
package com.jallatix.android.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldatec.srqb.R;

// 长按事件   拖拽的初始设置
class DragStartListener implements AdapterView.OnItemLongClickListener {
    final CustomDragGrid grid;
    /**
     * Touch event given at construction; its local and raw coordinates give the grid's offset on
     * screen.
     */
    final MotionEvent event;
    final int downX;
    final int downY;

    DragStartListener(CustomDragGrid grid, MotionEvent event, int downX, int downY) {
        this.grid = grid;
        this.event = event;
        this.downX = downX;
        this.downY = downY;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        grid.mIsChangeView = true;
        int x = (int) event.getX();
        int y = (int) event.getY();

        grid.startPosition = position;
        grid.dragPosition = grid.startPosition;

        // Position 0 is never draggable, and returning false leaves the long press unconsumed.
        if (grid.startPosition < 1) {
            return false;
        }

        // Child indices count only on-screen items, so the adapter position is shifted by the
        // first visible position.
        ViewGroup dragger = (ViewGroup) grid.getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());
        TextView textView = (TextView) dragger.findViewById(R.id.text_item);
        textView.setEnabled(false);

        grid.itemHeight = dragger.getHeight();
        grid.itemWidth = dragger.getWidth();


        grid.itemTotalCount = grid.getCount();


        // Rows are rounded up: 10 items in 4 columns give 2 full rows with remainder 2, so nRows
        // becomes 3.
        grid.nRows = grid.itemTotalCount / grid.nColumns;
        grid.Remainder = grid.itemTotalCount % grid.nColumns;

        if (grid.Remainder != 0)
            grid.nRows = grid.nRows + 1;
        else
            grid.nRows = grid.nRows;


        if (grid.dragPosition == AdapterView.INVALID_POSITION) {
            return false;
        }
        grid.win_view_x = grid.windowX - dragger.getLeft();
        grid.win_view_y = grid.windowY - dragger.getTop();
        grid.dragOffsetX = (int) (event.getRawX() - x);
        grid.dragOffsetY = (int) (event.getRawY() - y);


        grid.dragItemView = dragger;


        // Clearing the cache first forces a fresh snapshot that includes the text disabled above.
        dragger.destroyDrawingCache();
        dragger.setDrawingCacheEnabled(true);
        grid.mDragBitmap = Bitmap.createBitmap(dragger.getDrawingCache());
        grid.mVibrator.vibrate(50);
        grid.startDrag(grid.mDragBitmap, downX, downY);
        grid.hideDropItem();
        dragger.setVisibility(View.INVISIBLE);
        grid.isMoving = false;

        // Keeps parent views from taking the following move events while the drag runs.
        grid.requestDisallowInterceptTouchEvent(true);

        return true;
    }
}
