/*
 * Handles the reply to an article list request for CompanyNumActivity, either a first load or a
 * further page depending on refresh. A successful body goes to bindArticleList, and for a further
 * page pageIndex is advanced first. An unsuccessful body ends the load-more spinner and, for a
 * further page, turns off pull-to-load. A 401 refreshes the token and repeats loadArticles with
 * the same refresh flag.
 */
package com.jallatix.android.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

class CompanyListCallback extends RequestCallBack<String> {

    final CompanyNumActivity activity;
    /**
     * Selects page-append handling; RetryCompanyListTokenListener passes it back to loadArticles
     * on retry.
     */
    final boolean refresh;

    CompanyListCallback(CompanyNumActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtils.i("CompanyNumActivity", "请求列表失败：" + error.getExceptionCode());
        if (error.getExceptionCode() == 401) {
            ConfigPrefs.setBoolean(activity.getApplicationContext(),
                    "get_token", true);
            BaseApplication app = (BaseApplication) activity.getApplicationContext();
            app.getAccessToken();
            app.setOnTokenRequestListener(new RetryCompanyListTokenListener(this));
        } else {
            activity.listView.stopLoadMore();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {
        String result = info.result;

        LogUtils.i("CompanyNumActivity", activity.channelId + "请求列表结果：" + result);
        if (result.contains("成功")) {
            if (refresh) {
                activity.pageIndex++;
            }
            activity.bindArticleList(result, refresh);
        } else {
            if (refresh) {
                ToastHelper.showShort(activity.getApplicationContext(), "没有更多");
                activity.listView.setPullLoadEnable(false);
            }
            activity.listView.stopLoadMore();
        }

        // Runs after both branches so the list state is shown whether or not articles arrived.
        activity.setCurrentState(CompanyNumActivity.State.SHOW_LIST);
    }
}
