/*
 * Shows one comment in detail, with its replies listed below it. The caller passes the comment sno
 * (PINGLUNSNO) and its news sno (PLNEWSNO) as extras. initData sends two GET requests that run
 * independently: one finds the matching comment and fills the list header through settingInfo, and
 * the other loads the replies into mRows and mList for PersPlAdapter. The bottom bar opens
 * PinglunPopupWindow, whose send button posts a reply and then reloads the replies. Each reply
 * row's like button posts a like and stores a liked flag in preferences under that reply's sno.
 */
package com.peldatec.srqb.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.peldatec.srqb.base.BaseActivity;
import com.peldatec.srqb.bean.AddLikeCommand;
import com.peldatec.srqb.bean.GetCommentsBean;
import com.peldatec.srqb.bean.GetCommentsBean.rows;
import com.peldatec.srqb.bean.PostCommentBean;
import com.peldatec.srqb.db.LoginDBOpenHelper;
import com.peldatec.srqb.utils.PreferenceUtils;
import com.peldatec.srqb.utils.SharePreferenceUtils;
import com.peldatec.srqb.utils.ToastUtil;
import com.peldatec.srqb.view.PinglunPopupWindow;
import com.peldatec.srqb.view.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：评论详情界面
 */
public class PersPinglunActivity extends BaseActivity implements OnItemClickListener{

    private ImageView mBackImageView;
    private ImageView mMenuImageView;
    private ImageView mQueryImageView;
    /**
     * A single BitmapUtils instance loads the header avatar, the news picture and every reply
     * avatar.
     */
    private BitmapUtils mBitmapUtils;
    private TextView mNews_perspl_tv_title;
    private TextView mNews_perspl_tv_createdt;
    /**
     * News sno sent as newsno in the reply query; getView also overwrites it with each drawn row's
     * newSno.
     */
    private String mPLNewSno;
    private String mNick;
    private String mContent;
    private String mTitle;
    private String mImage;
    private String mPicture;
    /**
     * Date of the shown comment, written by the first response; getView reuses this field for each
     * reply's date, so after drawing it holds the last drawn row's value.
     */
    private String mCreateDt;
    private RoundedImageView mNews_perspl_iv_pic;
    private TextView mNews_perspl_tv_content;
    private ListView mLv_perspl_comment;
    /**
     * Reply rows from the latest reply response, indexed by adapter position; each reload replaces
     * the whole list.
     */
    private List<rows> mRows;
    private ImageView mNews_perspl_iv_pic1;
    private TextView mNews_perspl_tv_title1;
    private RelativeLayout mNew_perspl;
    /**
     * Reply total reported by the server; on the first load a value of zero shows the empty-state
     * text.
     */
    private int mCommentNum;
    private FrameLayout mTool_bar_layout;
    /**
     * News sno from the PLNEWSNO extra, sent as newsno in the request that looks up the shown
     * comment.
     */
    private String mPinglunNewSno;
    private PersPlAdapter mAdapter;
    private TextView mTv_pinglun_comment;
    /**
     * Sno of the comment shown, from the PINGLUNSNO extra; it selects the header row, filters the
     * replies and is sent as commentid when replying.
     */
    private String mPinglunSno;
    /**
     * uid of the logged-in user, read from the local login_info table, or null when no row
     * matches; sent with replies and likes.
     */
    private String mUid;
    private PinglunPopupWindow mPinglunPopupWindow;
    /**
     * News sno copied from the matched comment row, not from the intent; it stays null until the
     * first response contains the comment, and both the news tap and the reply post read it.
     */
    private String mNewSno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题,必须在setContentView之前
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psrspinglun);
        // 1.初始化界面
        initView();
        // 2.初始化Data
        initData();
    }
    // 初始化界面
    private void initView() {
        // 初始化返回和菜单按钮
        mBackImageView = (ImageView) findViewById(R.id.tab_iv_black);
        mMenuImageView = (ImageView) findViewById(R.id.tab_iv_menu);
        mBackImageView.setVisibility(View.VISIBLE);
        mMenuImageView.setVisibility(View.GONE);
        // 初始化查询按钮
        mQueryImageView = (ImageView) findViewById(R.id.tab_iv_query);
        mQueryImageView.setVisibility(View.GONE);
        // 初始化列表对象
        mLv_perspl_comment = (ListView) findViewById(R.id.lv_perspl_comment);
        // 添加头布局
        View headView = View.inflate(this, R.layout.new_pers_pl, null);
        // Passing false for isSelectable keeps the header from acting as a list item; ListView
        // wraps the adapter, so getView still receives 0 for the first reply.
        mLv_perspl_comment.addHeaderView(headView, null, false);
        mNews_perspl_iv_pic = (RoundedImageView) findViewById(R.id.news_perspl_iv_pic);
        mNews_perspl_tv_title = (TextView) findViewById(R.id.news_perspl_tv_title);
        mNews_perspl_tv_content = (TextView) findViewById(R.id.news_perspl_tv_content);
        mNews_perspl_tv_createdt = (TextView) findViewById(R.id.news_perspl_tv_createdt);
        mNews_perspl_iv_pic1 = (ImageView) findViewById(R.id.news_perspl_iv_pic1);
        mNews_perspl_tv_title1 = (TextView) findViewById(R.id.news_perspl_tv_title1);
        mNew_perspl = (RelativeLayout) findViewById(R.id.news_perspl);
        // Created after the views are found so that settingInfo and getView can use it once
        // responses arrive.
        mBitmapUtils = new BitmapUtils(this);
        mTool_bar_layout = (FrameLayout) findViewById(R.id.tool_bar_layout);
        mTv_pinglun_comment = (TextView) findViewById(R.id.tv_pinglun_comment);
    }
    // 初始化数据
    private void initData() {
        // 初始化返回按钮点击监听
        mBackImageView.setOnClickListener(new OnClickListener() {
            // 点击时关闭当前界面
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The bottom bar opens the reply popup only when the stored login flag is true; otherwise
        // it sends the user to SelectLoginActivity and nothing is posted.
        mTool_bar_layout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //得到存储的登陆状态
                boolean login = SharePreferenceUtils.getBoolean(getApplicationContext(), "login");
                if (!login) {
                    Intent intent = new Intent(getApplicationContext(), SelectLoginActivity.class);
                    startActivity(intent);
                } else {
                    // A new popup is built on every tap and stored in the field, because
                    // itemsOnClick reads the text field of the popup that is currently showing and
                    // dismisses it.
                    mPinglunPopupWindow = new PinglunPopupWindow(PersPinglunActivity.this, itemsOnClick);
                    // Focusable lets the popup's text field take keyboard input, and adjust-resize
                    // moves the layout up so the field stays visible above the keyboard.
                    mPinglunPopupWindow.setFocusable(true);
                    mPinglunPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘弹出时调整布局
                    //显示
                    mPinglunPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                
            }
        });
        // 初始化第一个新闻条目的点击监听
        mNew_perspl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拼出当前新闻的url
                String url = "http://wx.news-app.example/Front/App/AppReadSingle.aspx?sno=" + mNewSno;
                Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                intent.putExtra("ITEMSNO", mNewSno);
                intent.putExtra("url", url);
                startActivity(intent);
                // Calling finish removes this screen from the back stack, so going back from the
                // news detail does not return here.
                finish();
            }
        });
        // 初始化评论条目数据
        Intent intent = getIntent();
        mPinglunSno = intent.getStringExtra("PINGLUNSNO");
        mPinglunNewSno = intent.getStringExtra("PLNEWSNO");
        System.out.println(mPinglunSno+"====mPinglunSno====mPinglunSno===");
        // 连接数据库，查询登陆用户信息
        LoginDBOpenHelper loginDBOpenHelper = new LoginDBOpenHelper(this);
        SQLiteDatabase loginrReadableDatabase = loginDBOpenHelper.getReadableDatabase();
        // The row is selected where column text equals the literal "uid", and only the uid column
        // (index 1 of the projection) is read.
        Cursor loginCursor = loginrReadableDatabase.query("login_info", new String[] { "text", "uid" }, "text=?",
                new String[] { "uid" }, null, null, null);
        // If several rows match, the last one wins; if none match, mUid stays null and is sent
        // that way.
        while (loginCursor.moveToNext()) {
            mUid = loginCursor.getString(1);
        }
        // 评论页面的展示
        HttpUtils utils = new HttpUtils();
        String url = "http://api.news-app.example/Api/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
        RequestParams params = new RequestParams();
        // Only newsno is sent, so the response lists the comments of the whole news item, and the
        // loop below picks out the shown comment.
        params.addQueryStringParameter("newsno", mPinglunNewSno);
        utils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                System.out.println("网络访问失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("网络访问成功");
                String result = responseInfo.result;
                System.out.println(result);
                Gson gson = new Gson();
                GetCommentsBean getCommentsBean = gson.fromJson(result, GetCommentsBean.class);
                List<rows> rows = getCommentsBean.rows;
                for (int i = 0; i < rows.size(); i++) {
                    String pinglunSno = rows.get(i).Sno;
                    System.out.println(pinglunSno+"=====================评论的sno");
                    // Each row's sno is compared with mPinglunSno, and a match copies the row's
                    // fields and paints the header; for example, rows with sno A, B and C and
                    // mPinglunSno B paint the header once, from row B.
                    if (pinglunSno.equals(mPinglunSno)){
                        System.out.println("+======评论=====+===");
                        mNick = rows.get(i).Nick;
                        mContent = rows.get(i).Content;
                        mTitle = rows.get(i).Title;
                        mImage = rows.get(i).Image;
                        mPicture = rows.get(i).Picture;
                        mCreateDt = rows.get(i).CreateDt;
                        mNewSno = rows.get(i).newSno;
                        
                        // 设置数据
                        settingInfo();
                    }
                }
            }
        });
        //子评论数据的展示
        HttpUtils utils1 = new HttpUtils();
        String url1 = "http://api.news-app.example/Api/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
        RequestParams params1 = new RequestParams();
        // Adding commentsno next to newsno restricts the response to replies of the shown comment.
        mPLNewSno = getIntent().getStringExtra("PLNEWSNO");
        params1.addQueryStringParameter("newsno", mPLNewSno);
        params1.addQueryStringParameter("commentsno", mPinglunSno);
        System.out.println(mUid + "===================mUid===============");
        System.out.println(mPLNewSno + "===================评论新闻mPLNewSno===============");
        System.out.println(mPinglunSno + "===================评论新闻mPinglunSno===============");
        utils1.send(HttpMethod.GET, url1, params1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                System.out.println("网络访问失败");
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("网络访问成功");
                String result = responseInfo.result;
                System.out.println(result + "==============获取的子评论  ===  == ");
                Gson gson = new Gson();
                GetCommentsBean getCommentsBean = gson.fromJson(result, GetCommentsBean.class);
                mCommentNum = getCommentsBean.total;
                // A total of 0 shows the no-comments text, and any other total such as 3 hides it;
                // the list below is filled from rows whatever the total says.
                if (mCommentNum==0) {
                    mTv_pinglun_comment.setVisibility(View.VISIBLE);
                }else {
                    mTv_pinglun_comment.setVisibility(View.GONE);
                }
                // A new adapter is attached first; its count comes from mList, so it grows as each
                // sno is appended, and the notify after every add refreshes the list once per row.
                mAdapter = new PersPlAdapter();
                mLv_perspl_comment.setAdapter(mAdapter);
                mRows = getCommentsBean.rows;
                for (int i = 0; i < mRows.size(); i++) {
                    String newSno = mRows.get(i).Sno;
                    // mList receives the snos in the same order as mRows, which keeps position i
                    // in both lists on the same reply.
                    mList.add(newSno);
                    mAdapter.notifyDataSetChanged();
                }
            }
            
        });
        
    }
    /**
     * Handles clicks inside the reply popup; only the send button (btn_fabiao) does anything, and
     * other ids fall through to the empty default.
     */
    private OnClickListener itemsOnClick = new OnClickListener() { 
        @Override
        public void onClick(View v) { 
            switch (v.getId()) {
                case R.id.btn_fabiao:
                    String mNickname = PreferenceUtils.getString(getApplicationContext(), "nickname");
                    //获取评论内容
                    final String pinglun_text = mPinglunPopupWindow.mEt_pinglun.getText().toString().trim();
                    if(pinglun_text.isEmpty()){//为空时
                        ToastUtil.showShort(getApplicationContext(), "评论不能为空哦!!!");
                    } else {//不为空时
                        final HttpUtils utils = new HttpUtils();
                        String url = "http://api.news-app.example/Api/Comment/PostComment?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
                        final RequestParams params = new RequestParams();
                        // The reply is attached to mNewSno from the matched comment and to
                        // mPinglunSno as commentid; the nickname comes from preferences under the
                        // key "nickname".
                        params.addQueryStringParameter("uid", mUid);
                        params.addQueryStringParameter("nick", mNickname);
                        params.addQueryStringParameter("newid", mNewSno);
                        System.out.println(mNewSno+"====提交评论时的mnewsno");
                        params.addQueryStringParameter("content", pinglun_text);
                        params.addQueryStringParameter("commentid", mPinglunSno);
                        utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            private String mLikeSno;
                            @Override
                            public void onFailure(HttpException e, String msg) {
                                System.out.println("网络访问失败");
                                // The popup closes on failure too, so the typed text is dropped
                                // and the user must reopen the bar to try again.
                                mPinglunPopupWindow.dismiss();
                            }
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                System.out.println(result+"====评论列表");
                                Gson gson = new Gson();
                                PostCommentBean postCommentBean = gson.fromJson(result, PostCommentBean.class);
                                //列表的sno
                                mLikeSno = postCommentBean.Sno;
                                //把对话框消除
                                mPinglunPopupWindow.dismiss();
                                String contnet_url = "http://api.news-app.example/Api/Comment/GetCommentsOfPageData?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
                                // The same params object is reused, so this GET also carries the
                                // uid, nick, newid, content and commentid fields added for the
                                // post, along with newsno and commentsno.
                                params.addQueryStringParameter("newsno", mNewSno);
                                params.addQueryStringParameter("commentsno", mPinglunSno);
                                System.out.println(mNewSno+"====获取子评论时的mNewSno");
                                System.out.println(mPinglunSno+"====获取子评论时的mPinglunSno");
                                utils.send(HttpMethod.GET, contnet_url, params, new RequestCallBack<String>() {
                                    @Override
                                    public void onFailure(HttpException e, String msg) {
                                        System.out.println("网络访问失败");
                                    }
                                    @Override
                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                        String result = responseInfo.result;
                                        System.out.println(result+"===========获取的子评论");
                                        Gson gson = new Gson();
                                        GetCommentsBean getCommentsBean = gson.fromJson(result, GetCommentsBean.class);
                                        mCommentNum = getCommentsBean.total;
                                        // The empty-state text is hidden without checking the
                                        // total, because a reply has just been posted.
                                        mTv_pinglun_comment.setVisibility(View.GONE);
                                        mAdapter = new PersPlAdapter();
                                        mLv_perspl_comment.setAdapter(mAdapter);
                                        mRows = getCommentsBean.rows;
                                        // mList is cleared before refilling so it matches the new
                                        // mRows one to one; otherwise the old snos would stay in
                                        // front of the new ones and shift every position.
                                        mList.clear();
                                        for (int i = 0; i < mRows.size(); i++) {
                                            String newSno = mRows.get(i).Sno;
                                            mList.add(newSno);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        });
                    }
                    break;
                default: 
                    break; 
            } 

        } 
    };
    
    // 设置数据
    private void settingInfo() {
        // Fills the list header from the fields copied out of the matched row: nickname, content
        // and date go to the header texts, and the avatar and the news picture are loaded by
        // BitmapUtils.
        System.out.println(mNick);
        System.out.println(mContent);
        System.out.println(mTitle);
        System.out.println(mImage);
        System.out.println(mPicture);
        System.out.println(mCreateDt);
        // 设置文本信息
        mNews_perspl_tv_title.setText(mNick);
        mNews_perspl_tv_content.setText(mContent);
        mNews_perspl_tv_createdt.setText(mCreateDt);
        // 1.1 设置图片数据
        if (mImage.isEmpty()){
            mNews_perspl_iv_pic.setBackgroundResource(R.drawable.ic_launcher);
        }else {
            mBitmapUtils.display(mNews_perspl_iv_pic, mImage);
        }
        // 设置文本信息
        mNews_perspl_tv_title1.setText(mTitle);
        // 2.1 设置图片数据
        if (mPicture.isEmpty()){
            mNews_perspl_iv_pic1.setBackgroundResource(R.drawable.ic_launcher);
        }else {
            mBitmapUtils.display(mNews_perspl_iv_pic1, mPicture);
        }
    }
    /**
     * Sno of each reply in mRows order; the adapter takes its count and the like keys from here
     * and the displayed fields from mRows, so both lists must be refilled together.
     */
    private ArrayList<String> mList = new ArrayList<String>();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ToastUtil.showShort(getApplicationContext(), position+"===点我了===");
    }
    
    /**
     * Binds replies to list rows: position i draws mRows.get(i) and uses mList.get(i) as the like
     * key, so a list with three snos draws rows 0 to 2.
     */
    class PersPlAdapter extends BaseAdapter {
        /**
         * The holder and the per-row strings are adapter fields that every getView call
         * overwrites; they only describe the row currently being bound.
         */
        private ViewHolder mHolder;
        private String mNewsContent;
        private String mNewsImage;
        private String mNewsNick;
        private int mLikeCount;
        private String mPinglunSon;
        @Override
        public int getCount() {
            // The count depends on mList alone, so a row exists only after its sno has been
            // appended there.
            return mList != null ? mList.size() : 0;
        }
        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            mHolder = null;
            if (convertView == null) {
                convertView = View.inflate(PersPinglunActivity.this, R.layout.item_pers_pinglun,
                        null);
                mHolder = new ViewHolder();
                mHolder.imageView = (RoundedImageView) convertView.findViewById(R.id.item_perspl_iv_pic);
                mHolder.textContent = (TextView) convertView.findViewById(R.id.item_perspl_tv_content);
                mHolder.textNickname = (TextView) convertView.findViewById(R.id.item_perspl_tv_nickname);
                mHolder.textDate = (TextView) convertView.findViewById(R.id.item_perspl_tv_data);
                mHolder.textZanshu = (TextView) convertView.findViewById(R.id.tv_perspinglun_zanshu);
                mHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_perspinglun_zan);
                // The like icon's original background is kept in the holder so a recycled row that
                // showed the liked icon can be restored for a reply that is not liked.
                mHolder.zanBackground = mHolder.iv_zan.getBackground();
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // 设置数据
            mCreateDt = mRows.get(position).CreateDt;
            mNewsContent = mRows.get(position).Content;
            mNewsImage = mRows.get(position).Image;
            mNewsNick = mRows.get(position).Nick;
            mPLNewSno = mRows.get(position).newSno;
            mLikeCount = mRows.get(position).LikeCount;
            // 设置文本信息
            mHolder.textNickname.setText(mNewsNick);
            mHolder.textContent.setText(mNewsContent);
            mHolder.textDate.setText(mCreateDt);
            // 设置点赞数
            mHolder.textZanshu.setText(mLikeCount+"");
            
            // 取出该评论的sno值
            mPinglunSon = mList.get(position);
            // 取出赞的判断值
            boolean liked = PreferenceUtils.getBoolean(getApplicationContext(), mPinglunSon);
            if (liked) {
                mHolder.iv_zan.setBackgroundResource(R.drawable.zan_lan);
            } else {
                // Restoring the saved drawable undoes a liked background left on this view by the
                // previous row it showed.
                mHolder.iv_zan.setBackgroundDrawable(mHolder.zanBackground);
            }
            // 点赞按钮的点击监听
            mHolder.iv_zan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 取出该评论的sno值
                    mPinglunSon = mList.get(position);
                    // The liked icon and the stored flag are set before the request is sent, so
                    // they remain whatever the server replies or if the request fails.
                    v.setBackgroundResource(R.drawable.zan_lan);
                    System.out.println(mPinglunSon + "====mPinglunSon=赞时");
                    
                    
                    // 存储点赞状态
                    PreferenceUtils.setBoolean(getApplicationContext(), mPinglunSon, true);
                    // 网络请求赞的事件
                    HttpUtils utils = new HttpUtils();
                    String url = "http://api.news-app.example/Api/Comment/PostCommentLikeCommand?apiNo=YOUR_API_NO&apiPwd=YOUR_API_PWD";
                    RequestParams params = new RequestParams();
                    params.addQueryStringParameter("uid", mUid);
                    params.addQueryStringParameter("action", "add");
                    // 传递评论的sno
                    params.addQueryStringParameter("commentsno", mPinglunSon);
                    System.out.println(mPinglunSon+"========评论sno");
                    utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String msg) {
                            System.out.println("网络访问失败");
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            System.out.println(result+"=====赞");
                            Gson gson = new Gson();
                            AddLikeCommand addLikeCommand = gson.fromJson(result, AddLikeCommand.class);
                            // A false success from the server is shown as an already-liked toast;
                            // the icon and the stored flag are not reverted.
                            boolean success = addLikeCommand.success;
                            // 点赞失败时提示已经赞过
                            if(!success){
                                ToastUtil.showShort(getApplicationContext(), "你已经赞过了哦!");
                            }
                            
                        }
                    });
                }
            });
            //为图标设置默认值###没图时显示默认图片
            if(mNewsImage.isEmpty()){
                // Clearing the image drawable removes a bitmap left from a recycled row so the
                // big_head background shows through.
                mHolder.imageView.setImageDrawable(null);
                mHolder.imageView.setBackgroundResource(R.drawable.big_head);
            }
            else {
                mBitmapUtils.display(mHolder.imageView, mNewsImage);
            }
            return convertView;
        }
    }
    /**
     * Caches the row views and the like icon's original background, and is stored as the row
     * view's tag for reuse.
     */
    class ViewHolder {
        RoundedImageView imageView;
        TextView textNickname;
        TextView textContent;
        TextView textDate;
        TextView textZanshu;
        ImageView iv_zan;
        Drawable zanBackground;
    }
}
