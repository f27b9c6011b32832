/*
 * Handles load-more pages for PinglunActivity, driven by a RefreshHandler that owns pageIndex and
 * requestComments. A successful page advances pageIndex and counts items whose commentid already
 * appears in receivedBodies. It drops that many items, adds the rest to activity.comments, and
 * either stops load-more or, with more than three repeats, requests another page. A body without
 * "成功" disables pull-to-load. A 401 retries through NewsListTokenRetry.
 */
package com.jallatix.android.activity;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean2.MyCommentListBean;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.ToastHelper;

import java.util.List;
import java.util.regex.Pattern;

class NewsListCallback extends RequestCallBack<String> {


	final PinglunActivity.RefreshHandler refreshHandler;

	NewsListCallback(PinglunActivity.RefreshHandler refreshHandler2) {
		this.refreshHandler = refreshHandler2;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		int code = error.getExceptionCode();

		LogUtils.i("PinglunActivity", "获取News列表   请求失败 ："+error.getExceptionCode());
		LogUtils.i("PinglunActivity", "请求失败 ：状态码 ="+error.getExceptionCode());
		if (code == 401) {
			ConfigPrefs.setBoolean(refreshHandler.activity.getApplicationContext(), "get_token", true);
			BaseApplication app = (BaseApplication) refreshHandler.activity.getApplication();
			app.getAccessToken();
			app.setOnTokenRequestListener(new NewsListTokenRetry(NewsListCallback.this));
		}
		// This runs on every failure, 401 included, so the indicator stops while the token refresh
		// is pending.
		refreshHandler.activity.listView.stopLoadMore();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		LogUtils.i("PinglunActivity", "获取News列表  请求成功 ："+responseInfo.result);
		String result = responseInfo.result;
		if (result.contains("成功")) {
			// pageIndex advances before filtering, so a follow-up requestComments asks for the
			// next page.
			refreshHandler.pageIndex++;

			Gson g = new Gson();

			MyCommentListBean commentListBean = g.fromJson(result, MyCommentListBean.class);

			List<MyCommentListBean.CommentListBean> moreComments = commentListBean.commentlist ;
			int repeatCount = 0;
			for(MyCommentListBean.CommentListBean listBean:moreComments){
				 // An item counts as repeated if its commentid appears as a whole token in the text of
				 // earlier response bodies.
				 if(Pattern.compile("(?<![\\w.-])" + Pattern.quote(listBean.commentid) + "(?![\\w.-])")
						 .matcher(refreshHandler.activity.receivedBodies.toString()).find()){
					 repeatCount++;
				 }
			}
			if(repeatCount>0){
				
				for(int i=0;i<repeatCount;i++){
					// Removal is by position: with 2 repeats, the first two items are dropped
					// whatever their ids.
					moreComments.remove(0);
				}
				LogUtils.i("PinglunActivity", "重复数据="+repeatCount);
				// This branch neither notifies the adapter nor calls stopLoadMore; another page is
				// requested immediately.
				if(repeatCount>3){
					LogUtils.i("PinglunActivity", "重复数据过多，再发一次请求获取更多数据，加入列表数目="+moreComments.size());
					refreshHandler.activity.comments.addAll(moreComments);
					refreshHandler.requestComments();
				}else{
					LogUtils.i("PinglunActivity", "去除重复数="+repeatCount+" ，刷新列表,加入列表数目="+moreComments.size());
					refreshHandler.activity.comments.addAll(moreComments);
					refreshHandler.activity.commentAdapter.notifyDataSetChanged();
					refreshHandler.activity.listView.stopLoadMore();
				}
				
			}else{
				LogUtils.i("PinglunActivity", "无重复数据，刷新列表,加入列表数目="+moreComments.size());
				refreshHandler.activity.comments.addAll(moreComments);
				refreshHandler.activity.commentAdapter.notifyDataSetChanged();
				refreshHandler.activity.listView.stopLoadMore();
			}

		} else {
			ToastHelper.showShort(refreshHandler.activity,"没有更多");
			refreshHandler.activity.listView.setPullLoadEnable(false);
			refreshHandler.activity.listView.stopLoadMore();
		}

		// The body is appended last, so the repeat check above compares only against earlier
		// bodies.
		refreshHandler.activity.receivedBodies.append(result);
	}

}
