/*
 * A layout that inflates a network-refresh prompt into itself and passes taps on its text to an
 * OnRefreshNetListener; with no listener, taps do nothing.
 */
package com.jallatix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;

public class NetWorkView extends LinearLayout {

    private TextView mTv_RefreshNet;
    OnRefreshNetListener listener;

    public NetWorkView(Context context) {
        super(context);
        initView(context);
    }

    public NetWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With this as root the layout is attached directly and inflate returns this view.
        View mView = inflate(context, R.layout.view_network, this);
        mTv_RefreshNet = (TextView) mView.findViewById(R.id.tv_refreshnet);
        mTv_RefreshNet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.refreshNet();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; null turns taps off.
     */
    public void setOnRefreshNetListener(OnRefreshNetListener listener) {
        this.listener = listener;
    }

    public interface OnRefreshNetListener {
        void refreshNet();
    }
}
