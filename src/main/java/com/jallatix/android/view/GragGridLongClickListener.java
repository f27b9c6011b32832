/*
 * Starts a drag in a GragGridView on long press. It records the start slot, the grid geometry and
 * the touch offsets on the grid, snapshots the pressed cell into a bitmap for startDrag, and hides
 * the real cell. All drag state lives in the grid's fields, which the swap animation listeners
 * later read and update.
 */
package com.jallatix.android.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.adapter.DragAdapter;
import com.jallatix.android.utils.GlobalConfig;

class GragGridLongClickListener implements AdapterView.OnItemLongClickListener {

    final GragGridView gridView;
    final MotionEvent event;

    GragGridLongClickListener(GragGridView gragGridView, MotionEvent event) {
        this.gridView = gragGridView;
        this.event = event;
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        boolean flag = false;
        // Drags start only while GlobalConfig.debugEnabled is true; otherwise the long press is
        // not consumed.
        if (GlobalConfig.debugEnabled) {

            // Slot 0 stays fixed: its position is recorded but no drag starts.
            if (position == 0) {
                this.gridView.dragPosition = position;
                return flag;
            }
            // Coordinates come from the MotionEvent given at construction, not from this callback.
            int x = (int) event.getX();
            int y = (int) event.getY();
            this.gridView.isDrag = true;
            DragAdapter adapter = (DragAdapter) this.gridView.getAdapter();
            this.gridView.startPosition = position;
            this.gridView.dragPosition = position;

            ViewGroup dragViewGroup = (ViewGroup) this.gridView.getChildAt(this.gridView.dragPosition - this.gridView.getFirstVisiblePosition());
            TextView dragTextView = (TextView) dragViewGroup.findViewById(R.id.name_tv);
            dragTextView.setSelected(true);
            dragTextView.setEnabled(false);

            this.gridView.itemHeight = dragViewGroup.getHeight();
            this.gridView.itemWidth = dragViewGroup.getWidth();
            this.gridView.itemTotalCount = this.gridView.getCount();
            // The row count rounds up: 10 items in 4 columns gives 2 full rows plus a remainder of
            // 2, so 3 rows.
            this.gridView.nRows = this.gridView.itemTotalCount / this.gridView.nColumns;
            this.gridView.Remainder = this.gridView.itemTotalCount % this.gridView.nColumns;
            if (this.gridView.Remainder != 0) {
                this.gridView.nRows = this.gridView.nRows + 1;
            }

            if (this.gridView.dragPosition == AdapterView.INVALID_POSITION
                    || this.gridView.dragPosition == 0 // position 0 is not allowed to move
                    ) {
                return flag;
            }


            // Offset of the grid's window coordinates from the pressed cell's left and top edges.
            this.gridView.win_view_x = this.gridView.windowX - dragViewGroup.getLeft();
            this.gridView.win_view_y = this.gridView.windowY - dragViewGroup.getTop();
            // Raw minus local coordinates gives where the touched view's origin sits on screen.
            this.gridView.dragOffsetX = (int) (event.getRawX() - x);
            this.gridView.dragOffsetY = (int) (event.getRawY() - y);
            this.gridView.dragItemView = dragViewGroup;
            // Refresh the cache, then copy it; the copy made by createBitmap is what startDrag
            // receives for the floating image.
            dragViewGroup.destroyDrawingCache();
            dragViewGroup.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(dragViewGroup.getDrawingCache());

            this.gridView.startDrag(bm, (int) event.getRawX(), (int) event.getRawY());
            this.gridView.hideDropItem();
            // The real cell is hidden so that only the floating copy shows while dragging.
            dragViewGroup.setVisibility(View.INVISIBLE);
            this.gridView.isMoving = false;
            // Stops parent views from intercepting the moves that follow.
            this.gridView.requestDisallowInterceptTouchEvent(true);
            // Returning true consumes the long press.
            return true;
        }
        return flag;
    }

}
