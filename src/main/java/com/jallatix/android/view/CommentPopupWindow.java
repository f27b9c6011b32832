/*
 * Builds a full-width bottom popup from the pinglun_popupwindow layout, which holds an EditText
 * and a confirm button. The caller's click listener goes only to the confirm button and reads the
 * typed text through the public commentEdit field. Touches outside the inner panel are handed to
 * CommentOutsideTouchDismisser.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.peldatec.srqb.R;

public class CommentPopupWindow extends PopupWindow {
    /**
     * Package-visible so CommentOutsideTouchDismisser can find pop_layout inside it.
     */
    View contentView;
    private Button confirmButton;
    public EditText commentEdit;

    public CommentPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        //导入布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pinglun_popupwindow, null);
        confirmButton = (Button) contentView.findViewById(R.id.btn_fabiao);
        commentEdit = (EditText) contentView.findViewById(R.id.et_pinglun);
        confirmButton.setOnClickListener(itemsOnClick);
        //设置视窗显示的内容
        setContentView(contentView);
        //设置视窗的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置视窗的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置整个视窗可被点击及点击PopupWindow以外的区域
        setFocusable(true);
        //设置动画效果
        setAnimationStyle(R.style.SingleCholiceAnimationStyle);
        // 0x000000 has zero alpha, so this background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        setBackgroundDrawable(cd);
        // A touch listener on the root closes the popup when a release lands above the panel.
        contentView.setOnTouchListener(new CommentOutsideTouchDismisser(this));
    }
}
