/*
 * Bottom-anchored dialog with a title, a ListView of choices and a cancel text that dismisses it.
 * The caller supplies the list adapter and the item click listener through setters, which forward
 * to views found in onCreate.
 */
package com.jallatix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatec.srqb.R;

public class SingleChoiceDialog extends Dialog {

    private ListView listView;
    private TextView cancelText;
    private TextView titleText;
    private Context context;

    /**
     * Applies only the given theme; the gravity and the context field are set only by the
     * one-argument constructor.
     */
    public SingleChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    public SingleChoiceDialog(Context context) {

        this(context, R.style.SingleCholiceDialogStyle);
        this.context = context;
        // Anchors the window to the bottom of the screen before it is shown.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, and Dialog runs this on the first show() or create(); the
        // setters below need that to have happened, or their fields are still null.
        setContentView(R.layout.dialog_singlechoice);
        listView = (ListView) findViewById(R.id.lv_choice);
        titleText = (TextView) findViewById(R.id.tv_title);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * The title and bottom texts overwrite what the layout provides.
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setBottomText(String bottom) {
        cancelText.setText(bottom);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listenter) {
        listView.setOnItemClickListener(listenter);
    }


}
