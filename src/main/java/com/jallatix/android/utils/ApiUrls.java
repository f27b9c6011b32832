/*
 * Collects, as interface constants, the HTTP endpoint addresses the app calls, plus two string
 * keys. Every endpoint except the reading page and the keyword search is built by appending a path
 * to baseApiUrl. Each of those carries apiNo and apiPwd in a query string that is already open, so
 * callers add further parameters with a leading ampersand. Interface fields are implicitly public
 * static final, and these concatenations use only constants, so each value is a compile-time
 * constant inlined into the classes that read it.
 */
package com.jallatix.android.utils;

public interface ApiUrls {

    /**
     * Shared root of the API paths, so changing it moves every derived URL. Classes compiled
     * against the old value keep the inlined string until they are recompiled.
     */
    String baseApiUrl = "http://api.newsapp.example/Api";
    String versionInfoUrl = baseApiUrl + "/Help/GetNewestVersionInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    /**
     * Ends with an open sno= parameter, so the caller appends the identifier directly, as in
     * readSingleUrl + sno. It has no apiNo or apiPwd and uses a different host than baseApiUrl.
     */
    String readSingleUrl = "http://wx.newsapp.example/Front/App/AppReadSingle.aspx?sno=";
    String newsPageUrl = baseApiUrl + "/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String topChannelsUrl = baseApiUrl + "/Channel/GetAllTopChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String allChannelsUrl = baseApiUrl + "/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String bindPhoneUrl = baseApiUrl + "/Members/BindMemberPhoneId?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String subChannelsUrl = baseApiUrl + "/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String addSubChannelUrl = baseApiUrl + "/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String removeSubChannelUrl = baseApiUrl + "/Channel/RemoveSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    String addViewedLogUrl = baseApiUrl + "/Log/AddViewedLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String viewedLogPageUrl = baseApiUrl + "/Log/GetViewedLogPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String addCollectedUrl = baseApiUrl + "/Members/AddCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    String myCollectedPageUrl = baseApiUrl + "/Members/GetMyCollectedPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String deleteCollectedUrl = baseApiUrl + "/Members/DeleteMyCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    String feedbackUrl = baseApiUrl + "/Help/PostFeedBack?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String commentsPageUrl = baseApiUrl + "/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String postCommentUrl = baseApiUrl + "/Comment/PostComment?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String commentLikeUrl = baseApiUrl + "/Comment/PostCommentLikeCommand?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    String messageUrl = baseApiUrl + "/Help/GetMessage?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    //QQ登录
    String qqLoginUrl = baseApiUrl + "/Members/MobileLoginWithQQ?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //根据电话查找用户
    String findUserByPhoneUrl = baseApiUrl + "/Members/FindUserSnoByPhone?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    //获取验证码
    String msgCodeUrl = baseApiUrl + "/Members/GetMsgCode?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //验证码校验
    String verifyMsgCodeUrl = baseApiUrl + "/Members/VerifyMsgCode?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //注册或填写个人信息接口
    String registerUrl = baseApiUrl + "/Members/AccountRegister?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //登录
    String deviceLoginUrl = baseApiUrl + "/Members/MoblieDeviceLogin?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //添加分享记录
    String addShareLogUrl = baseApiUrl + "/Log/AddShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    //分享记录-分页数据
    String shareLogPageUrl = baseApiUrl + "/Log/GetShareLogOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    //清除线上分享日志
    String clearShareLogUrl = baseApiUrl + "/Log/ClearShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //新闻根据关键字搜索
    String newsKeywordSearchUrl = "http://api.newsapp.example/ApiSearch/GetKeyWordOfNewsSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //获取热门搜索关键字
    String hotSearchUrl = baseApiUrl + "/Search/GetHotSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //我的评论回复
    String myCommentRepliesUrl = baseApiUrl + "/Comment/GetMyCommentReplys?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    //用户信息更新
    String updateMemberInfoUrl = baseApiUrl + "/Members/UpdateMemberInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //用户头像上传
    String updateUserHeadUrl = baseApiUrl + "/Members/UpdateUserHead?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
    //获取用户信息
    String userProfileUrl = baseApiUrl + "/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

    /**
     * Unlike the URL fields, this and updatePicKey are bare key strings with no host, path or
     * query part.
     */
    String textSizeKey = "text_size";

    String updatePicKey = "update.ui.pic";
}
