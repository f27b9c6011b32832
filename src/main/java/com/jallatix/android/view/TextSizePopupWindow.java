/*
 * Builds a full-width bottom popup offering four text-size radio buttons and a cancel button. The
 * saved choice under "text_size" in ConfigPrefs decides which radio is drawn as checked. Clicks on
 * any radio go to the caller's listener, cancel just dismisses, and releases above the inner panel
 * are handled by SettingOutsideTouchDismisser.
 */
package com.jallatix.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.jallatix.android.utils.ConfigPrefs;

public class TextSizePopupWindow extends PopupWindow {
    /**
     * Package-visible so SettingOutsideTouchDismisser can find pop_layout in it.
     */
    View contentView;
    private RadioButton smallRadio;
    private RadioButton mediumRadio;
    private RadioButton largeRadio;
    private RadioButton extraLargeRadio;
    private Button cancelButton;
    private TextView title;

    public TextSizePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        //导入布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.setting_popupwindow, null);
        smallRadio = (RadioButton) contentView.findViewById(R.id.rb_font_size_xiao);
        mediumRadio = (RadioButton) contentView.findViewById(R.id.rb_font_size_zhong);
        largeRadio = (RadioButton) contentView.findViewById(R.id.rb_font_size_da);
        extraLargeRadio = (RadioButton) contentView.findViewById(R.id.rb_font_size_teda);
        // The stored value is compared against the radio buttons' resource ids, so the long is
        // narrowed to int for the switch.
        long textSize = ConfigPrefs.getLong(context, "text_size", 2131493292L);
        // Only the matching radio gets the checked background and white text; a value matching
        // none of the ids leaves all four in their layout style.
        switch ((int) textSize) {
            case R.id.rb_font_size_xiao:
                smallRadio.setBackgroundResource(R.drawable.bg_choice_btn_checked);
                smallRadio.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.rb_font_size_zhong:
                mediumRadio.setBackgroundResource(R.drawable.bg_choice_btn_checked);
                mediumRadio.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.rb_font_size_da:
                largeRadio.setBackgroundResource(R.drawable.bg_choice_btn_checked);
                largeRadio.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.rb_font_size_teda:
                extraLargeRadio.setBackgroundResource(R.drawable.bg_choice_btn_checked);
                extraLargeRadio.setTextColor(context.getResources().getColor(R.color.white));
                break;
        }
        cancelButton = (Button) contentView.findViewById(R.id.btn_quxiao);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSizePopupWindow.this.dismiss();
            }
        });
        // The caller's listener must tell the sizes apart by the clicked view; this popup neither
        // saves the choice nor dismisses itself on these clicks.
        smallRadio.setOnClickListener(itemsOnClick);
        mediumRadio.setOnClickListener(itemsOnClick);
        largeRadio.setOnClickListener(itemsOnClick);
        extraLargeRadio.setOnClickListener(itemsOnClick);
        //设置视窗显示的内容
        setContentView(contentView);
        //设置视窗的宽度
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置视窗的高度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置整个视窗可被点击及点击PopupWindow以外的区域
        setFocusable(true);
        // 0xB0000000 is black at alpha 0xB0 (176 of 255), giving the window a translucent dark
        // background.
        setBackgroundDrawable(new ColorDrawable(0xB0000000));
        // Releases on the area above the panel close the popup.
        contentView.setOnTouchListener(new SettingOutsideTouchDismisser(this));
    }
}
