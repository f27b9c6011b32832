/*
 * Holds the server endpoint addresses and one preference key used across the app as String
 * constants. Every endpoint is BASE_SERVER followed by a controller/action path and the same apiNo
 * and apiPwd query parameters. The request target and credentials therefore sit in one place, and
 * each address already begins a query string. CONTENT_URL points at the web page host instead and
 * ends with "sno=", so a news serial is concatenated straight onto it, as XiaoxiFragment does.
 * TEXT_SIZE is not an address but a key name.
 */
package com.peldatec.srqb.utils;

/**
 * Interface fields are implicitly public static final, and each of these is built only from
 * literals and BASE_SERVER, so all are compile-time constants. Java inlines them into the classes
 * that read them, so changing a value means recompiling those callers. Example:
 * GET_MYCOMMENTREPLYS is BASE_SERVER plus "/Comment/GetMyCommentReplys" plus the apiNo/apiPwd
 * pair. Any further parameter must join that existing query string rather than start a new one.
 * Changing BASE_SERVER moves every endpoint except CONTENT_URL.
 */
public interface Constants {
	
	//服务器基址
	public static final String BASE_SERVER = "http://api.news.example/Api";
			
	//广播地址
	public static final String BASE_CONTENT_NEWS = BASE_SERVER + "/News/GetNewsPageDataOfClient?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//综合频道（全部频道）
	public static final String ALL_ITEMS = BASE_SERVER + "/Channel/GetAllChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//精选频道
	public static final String JINGXUAN_ITEMS = BASE_SERVER + "/Channel/GetAllTopChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//当前拥有频道
	public static final String GET_CHANNEL = BASE_SERVER + "/Channel/GetAllSubChannels?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//添加频道
	public static final String ADD_CHANNEL = BASE_SERVER + "/Channel/AddSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//删除频道
	public static final String REMOVE_CHANNEL = BASE_SERVER + "/Channel/RemoveSubChannel?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//软件版本信息
	public static final String GET_VERSION_INFO = BASE_SERVER + "/Help/GetNewestVersionInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//身份证登录
	public static final String MOBLIEDEVICELOGIN = BASE_SERVER + "/Members/MoblieDeviceLogin?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//QQ登录
	public static final String MOBILELOGINWITHQQ = BASE_SERVER + "/Members/MobileLoginWithQQ?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//验证码验证
	public static final String VERIFYMSGCODE = BASE_SERVER + "/Members/VerifyMsgCode?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//验证码获取
	public static final String GET_MSGCODE = BASE_SERVER + "/Members/GetMsgCode?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//将手机号与设备HANDLE和UID保存在服务端
	public static final String PUSH = BASE_SERVER + "/Members/BindMemberPhoneId?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//用户注册
	public static final String ACCOUNTREGISTER = BASE_SERVER + "/Members/AccountRegister?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//完善用户信息
	public static final String USERDATA = BASE_SERVER + "/Members/UpdateMemberInfo?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//修改头像
	public static final String UPLOAD_IMAGES = BASE_SERVER + "/Members/UpdateUserHead?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//取得用户昵称、用户图像、用户签名信息
	public static final String GET_USERNICKNHEADNSIGN = BASE_SERVER + "/Members/GetUserNickNHeadNSign?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//获取用户UID
	public static final String GET_USERUID = BASE_SERVER + "/Members/FindUserSnoByPhone?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//获取我收藏过的新闻
	public static final String GET_MYCOLLECTED = BASE_SERVER + "/Members/GetMyCollectedPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//删除收藏过的新闻
	public static final String REMOVE_MYCOLLECTED = BASE_SERVER + "/Members/DeleteMyCollected?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//添加阅读记录
	public static final String ADDVIEWEDLOG = BASE_SERVER + "/Log/AddViewedLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//获取新闻点赞数、评论数、是否喜欢
	public static final String GET_COMMENTS = BASE_SERVER + "/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";

	//添加新闻点赞数、评论数、是否喜欢
	public static final String ADD_AND_DEL_LIKE = BASE_SERVER + "/Comment/PostCommentLikeCommand?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//发表评论
	public static final String POST_COMMENT = BASE_SERVER + "/Comment/PostComment?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//热门搜索索引
	public static final String GET_HOTSEARCH = BASE_SERVER + "/Search/GetHotSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//搜索关键字
	public static final String ADD_KEYWORD = BASE_SERVER + "/Search/GetKeyWordOfNewsSearch?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//文本显示大小
	public static final String TEXT_SIZE = "text_size";
	
	//添加分享记录
	public static final String ADD_SHARE_LOG = BASE_SERVER + "/Log/AddShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//分享记录
	public static final String GET_SHARE_LOG = BASE_SERVER + "/Log/GetShareLogOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//查看历史记录
	public static final String GET_VIEWEDLOG = BASE_SERVER + "/Log/GetViewedLogPageJson?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//清除浏览记录
	public static final String CLEAR_SHARE_LOG = BASE_SERVER + "/Log/ClearShareLog?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//关于我们/用户帮助
	public static final String GET_MESSAGE = BASE_SERVER + "/Help/GetMessage?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//反馈留言
	public static final String SUBMIT_FEEDBACK = BASE_SERVER + "/Help/PostFeedBack?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//我的消息评论及回复
	public static final String GET_MYCOMMENTREPLYS = BASE_SERVER + "/Comment/GetMyCommentReplys?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
	
	//网页具体内容的URL地址
	public static final String CONTENT_URL = "http://wx.news.example/Front/App/AppReadSingle.aspx?sno=";
}
