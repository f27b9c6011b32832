/*
 * After a login broadcast, clears the content fragment's channels and rebuilds its views. It then
 * moves the tab indicator to the first page and asks the main activity's left fragment to reload
 * its image.
 */
package com.jallatix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatix.android.activity.MainUI;
import com.jallatix.android.utils.LogUtils;

// 用户登陆成功的广播接收
class LoginReceiver extends BroadcastReceiver {
    final ContentFragment fragment;

    LoginReceiver(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(fragment.tag, "BroadcastReceiver 接受登陆页面的 的广播 重新加载数据");
        //清空已有数据,重新加载
        fragment.channels.clear();
        fragment.setUpViews();

        //回到第一页
        fragment.mTabIndicator.setCurrentItem(0);

        //调用 MainUI中的方法--->调用LeftFragment中的方法
        ((MainUI) fragment.activity).getLeftFragment().obtainImage();
    }
}
