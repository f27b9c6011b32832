/*
 * Reacts to an avatar broadcast by reloading the content fragment's avatar, then asking the
 * hosting activity's left fragment to fetch its image, so both places show the new picture.
 */
package com.jallatix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallatix.android.activity.MainUI;
import com.jallatix.android.utils.LogUtils;

class AvatarReceiver extends BroadcastReceiver {
    final ContentFragment fragment;

    AvatarReceiver(ContentFragment contentFragment) {
        fragment = contentFragment;
    }

    /**
     * fragment.activity must be a MainUI, because it is cast to reach the left fragment.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(fragment.tag, "BroadcastReceiver 刷新 头像UI");
        //再次加载头像
        fragment.loadUserAvatar();

        //重新请求侧滑菜单界面,刷新头像
        //调用 MainUI中的方法--->调用LeftFragment中的方法
        ((MainUI) fragment.activity).getLeftFragment().obtainImage();
    }
}
