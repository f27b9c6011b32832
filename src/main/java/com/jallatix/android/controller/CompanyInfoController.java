/*
 * Shows one channel's list of company articles in a pull-to-refresh list, filling it first from
 * the local NewsDao cache and then from a JSON POST endpoint. initData must run after createView,
 * because it sets listeners on the views that createView finds; initList then decides between
 * cached rows and a server request by how many cached rows exist. A pull-down refresh merges new
 * server rows in at the top. LoadHandler's load-more path reads further cached pages and asks the
 * server only when the cache runs short. newsList is the single data source for ItemAdapter, and
 * seenArticleIds holds its JSON so later pages can skip rows already shown.
 */
package com.jallatix.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatec.srqb.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallatix.android.activity.CompanyDetailActivity;
import com.jallatix.android.activity.CompanyNumActivity;
import com.jallatix.android.application.BaseApplication;
import com.jallatix.android.bean.ChannelBean;
import com.jallatix.android.bean2.CompanyInfoBean;
import com.jallatix.android.channeldb.LoginDbHelper;
import com.jallatix.android.channeldb.NewsDao;
import com.jallatix.android.utils.ConfigPrefs;
import com.jallatix.android.utils.DateUtils;
import com.jallatix.android.utils.ImageLoadUtils;
import com.jallatix.android.utils.LogUtils;
import com.jallatix.android.utils.NewConstants;
import com.jallatix.swipe.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Acts as the click listener for the retry layout and the item listener for the list, so both
 * handlers live in this class.
 */
public class CompanyInfoController extends BaseController implements View.OnClickListener, AdapterView.OnItemClickListener {
  protected static final String TAG = "CompanyInfoController";
  protected static final int TYPE_NONE = 0;
  protected static final int TYPE_LEFT_PIC = 1;
  protected static final int TYPE_THREE_PIC = 2;

  /**
   * Layout style codes compared against newsListType. The third style is written as LAYOUT_TWO +
   * 1, that is 3, and any other value falls back to the "one" layouts.
   */
  private static final int LAYOUT_ONE = 1;
  private static final int LAYOUT_TWO = 2;

  //存放刷新和加载 的newsList
  List<CompanyInfoBean.CorpListBean> newsList = new ArrayList<CompanyInfoBean.CorpListBean>();
  /**
   * Holds refreshed rows between duplicate filtering and insertion at the head of newsList; it is
   * cleared after each refresh.
   */
  List<CompanyInfoBean.CorpListBean> pendingList = new ArrayList<CompanyInfoBean.CorpListBean>();
  //加载更多用到
  private List<CompanyInfoBean.CorpListBean> loadMoreList = new ArrayList<CompanyInfoBean.CorpListBean>();
  //登录用户
  private String userId;

  private FrameLayout parentLayout;
  XListView listView;
  private LinearLayout loadingLayout;
  private LinearLayout noInfoLayout;
  private LinearLayout noNetLayout;

  private ImageLoader imageLoader;//图片加载器
  private DisplayImageOptions displayOptions;//图片显示配置器

  /**
   * bindImageLayout derives every image width from this value, so setWindowsMetrics should be
   * called before rows are bound.
   */
  private int screenWidth = 0;//屏幕宽度 --动态修改图片宽高
  private int screenHeight = 0;//屏幕高度

  ChannelBean channel;// 频道实体
  /**
   * Starts at 2 because initList already shows cache page 1. loadMoreNews advances it as pages are
   * used and recomputes it before asking the server.
   */
  int loadPageIndex = 2;//加载页数
  /**
   * Page index sent by pull-down refresh requests; normal requests always send page 1.
   */
  int refreshPageIndex = 1;//刷新页数
  private int pageSize = 20;// 每页20条
  /**
   * JSON text of the rows already shown. An article counts as seen if its id is an articleid value
   * in this text, so it is rebuilt from newsList after each list change.
   */
  StringBuffer seenArticleIds;//将已经加载过的文章id保存
  boolean isLoading = false;// 标记上拉加载是否 正在加载中
  private ImageLoader cachedImageLoader;
  ItemAdapter adapter;
  private HttpUtils httpUtils;
  /**
   * Cache access scoped to this controller's channel id, which the constructor passes in.
   */
  final NewsDao newsDao;
  /**
   * Receives refresh and load-more messages on the thread that created it in initData.
   */
  Handler loadHandler;
  private List<CompanyInfoBean.CorpListBean> cachedList;
  /**
   * Row being bound by getView. bindImageLayout and loadImages read this field rather than a
   * parameter, so they hold valid data only during a getView call.
   */
  private CompanyInfoBean.CorpListBean currentItem;
  private BaseApplication application;
  Gson gson;
  /**
   * Wall-clock milliseconds of the last handled corp-list response, set at the end of
   * handleCorpListResponse.
   */
  long lastRefreshTime = 0L;

  /**
   * Current row layout style (1, 2 or 3). Changing it makes getView re-inflate any recycled row
   * whose holder records a different style.
   */
  private int newsListType = 1;// 内容列表布局

  /**
   * channel must be non-null, because its id is read here to scope the cache.
   */
  public CompanyInfoController(Context context, ChannelBean channel) {
    super(context);
    this.channel = channel;
    newsDao = new NewsDao(context, channel.channelid);
  }

  @Override
  protected View createView(Context context) {
    // Keeps the list and the three status layouts that updateStateView toggles. Every row shares
    // the image loader and display options taken from the application object.
    View view = View.inflate(context, R.layout.companyinfo_controller, null);
    parentLayout = (FrameLayout) view.findViewById(R.id.controller_fl_parent);
    listView = (XListView) view.findViewById(R.id.controller_lv_list);
    loadingLayout = (LinearLayout) view.findViewById(R.id.controller_ll_pgbar);
    noInfoLayout = (LinearLayout) view.findViewById(R.id.controller_ll_noinfo);
    noNetLayout = (LinearLayout) view.findViewById(R.id.controller_ll_linknet);
    BaseApplication application = (BaseApplication) this.context.getApplicationContext();
    this.imageLoader = application.imageLoader;
    this.displayOptions = application.displayImageOptions;
    return view;
  }

  /**
   * 初始化数据
   */
  @Override
  public void initData() {
    // Sets up the HTTP client, Gson and the handler, reads the logged-in user id and then fills
    // the list.
    application = (BaseApplication) context.getApplicationContext();
    cachedImageLoader = application.imageLoader;
    httpUtils = new HttpUtils();
    gson = new Gson();
    seenArticleIds = new StringBuffer();
    loadHandler = new LoadHandler();
    loadUserId();
    initList();
    //加载数据时, 点击重新加载
    noNetLayout.setOnClickListener(this);
    listView.setOnItemClickListener(this);
  }

  /**
   * Reads userid from the first row of login_info. With no rows, userId keeps its previous value,
   * which is null before the first call.
   */
  private void loadUserId() {
    LoginDbHelper dbHelper = new LoginDbHelper(context);
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    Cursor cursor = db.query("login_info", null, null, null, null, null, null);
    if (cursor.moveToNext()) {
      userId = cursor.getString(cursor.getColumnIndex("userid"));
    }
    cursor.close();
    db.close();
  }


  /**
   * 初始化将要显示的频道列表
   */
  private void initList() {
    //设置适配器, 上下拉刷新前提必须有适配器
    adapter = new ItemAdapter();
    listView.setAdapter(adapter);

    listView.setPullRefreshEnable(true);
    listView.setPullLoadEnable(true);
    //根据设置获取是否为晚上
    boolean currentTheme = ConfigPrefs.getBoolean(context, "theme_style", true);
    // The footer text colour follows the theme_style preference, which defaults to true, the day
    // branch in applyTheme.
    listView.mFooterView.setFootTextColorStyle(currentTheme);
    //在缓存中取第一页, 通过NewsDao查询数据库
    cachedList = newsDao.selectNewsDataBetweenNum(1);
    // newsList is still empty here, so the loading view shows until a branch below switches to the
    // list or a response arrives.
    updateStateView(State.ON_LOADING);
    if (cachedList.size() >= 10) {//当缓存条目不少于十条
      // Replaces the list object rather than copying into it; the adapter reads the newsList field
      // on every call, so it sees the new list.
      newsList = cachedList;
      adapter.notifyDataSetChanged();//当数据不为空时才能调, 否则只能setAdapter
      updateStateView(State.SHOW_LIST);
      //同时加入到  list中去
      seenArticleIds.append(gson.toJson(newsList));
    } else if (cachedList.size() < 10 && cachedList.size() >= 5) {
      newsList = cachedList;
      adapter.notifyDataSetChanged();//当数据不为空时才能调, 否则只能setAdapter
      updateStateView(State.SHOW_LIST);
      // Seeds seenArticleIds with the cached rows so loadMoreNews filters them out.
      seenArticleIds.append(gson.toJson(newsList));
      //向服务器重新请求数据
      requestCorpList(false);
    } else {
      //数据库中缓存不足, 再去向服务器访问
      requestCorpList(false);
    }

    //下拉刷新
    listView.setXListViewListener(new CompanyInfoRefreshListener(this));
  }

  /**
   * topped 为 true 时为下拉刷新, 为 false 时为正常请求列表
   *
   * @param topped 是否为下拉刷新
   */
  void requestCorpList(final boolean topped) {
    // Builds a POST whose body is a JSON object of user, app, channel, page and page size, with
    // the stored token as a bearer header. The response goes to CompanyInfoRefreshCallback along
    // with the same topped flag.
    String token = ConfigPrefs.getString(context, "token", null);
    RequestParams params = new RequestParams();
    params.addHeader("Authorization", "Bearer " + token);
    Map<String, String> map = new HashMap<String, String>();
    map.put("userid", userId);
    map.put("appid", "YOUR_APP_ID");
    map.put("channelid", channel.channelid);
    // Non-refresh requests always ask for page 1, since handleCorpListResponse replaces the whole
    // list with that result.
    if (topped) {
      map.put("pageindex", String.valueOf(refreshPageIndex));
    } else {
      map.put("pageindex", "1");
    }
    map.put("pagesize", String.valueOf(pageSize));
    // Every map value is a string, so pagesize is sent as "20", not as a number.
    JSONObject jsonObject = new JSONObject(map);
    try {
      params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      // Every Java platform supports UTF-8, so this branch only prints the trace.
      e.printStackTrace();
    }
    LogUtils.info(TAG, userId + "　－－　YOUR_APP_ID  --- " + channel.channelid + " --- " + pageSize);
    LogUtils.info(TAG, jsonObject.toString());
    httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/corp/channelcorplist", params, new CompanyInfoRefreshCallback(this, topped));

  }

  /**
   * JSON 解析方法
   *
   * @param strJson strJson
   * @param topped topped
   */
  final void handleCorpListResponse(String strJson, boolean topped) {
    // Parses the whole body into CompanyInfoBean; corplist holds the rows both branches use.
    CompanyInfoBean companyInfoBean = gson.fromJson(strJson, CompanyInfoBean.class);
    // Refresh path: keeps only rows whose articleid is not already in newsList, puts them at the
    // top, stores them in the cache and rebuilds the seen-ids text.
    if (topped) {//新闻刷新
      List<CompanyInfoBean.CorpListBean> corpList = companyInfoBean.corplist;
      List<CompanyInfoBean.CorpListBean> temps = new ArrayList<CompanyInfoBean.CorpListBean>();
      int repeatCount = 0;
      // Each returned row is compared with every shown row. For example, 20 returned rows of which
      // 3 match shown ids leave 17 to add.
      for (CompanyInfoBean.CorpListBean news : corpList) {//去掉重复的内容
        // An exact id comparison against the rows already shown.
        for (CompanyInfoBean.CorpListBean shown : newsList) {
          if (TextUtils.equals(shown.articleid, news.articleid)) {
            temps.add(news);
            repeatCount++;
            break;
          }
        }
      }
      // Removes the matched rows after the loop, because removing them inside the for-each over
      // corpList would throw a ConcurrentModificationException.
      corpList.removeAll(temps);
      temps.clear();
      seenArticleIds.append(strJson);
      pendingList.addAll(corpList);
      LogUtils.info(TAG, "刷新数据 =" + corpList.size() + "条");
      // Inserting at index 0 keeps the server order of the new rows and places them above the rows
      // already shown.
      newsList.addAll(0, pendingList);
      //将刷新到的新数据存入数据库
      newsDao.insertNewsByIndexs(pendingList);
      pendingList.clear();
      //将刷新过的Id重新保存
      seenArticleIds.delete(0, seenArticleIds.length());
      seenArticleIds.append(gson.toJson(newsList));
      adapter.notifyDataSetChanged();
      listView.stopRefresh();
      // Load-more stays enabled only while at least 20 rows, one page, are shown.
      if (newsList.size() >= 20) {
        listView.setPullLoadEnable(true);
      } else {
        listView.setPullLoadEnable(false);
      }
    } else {//分类列表切换
      // Normal path: the server page replaces newsList outright and is written to the cache, so
      // earlier rows leave the view.
      newsList = companyInfoBean.corplist;
      //访问网络, 存入到数据库中
      newsDao.insertNewsByIndexs(newsList);
      //数据改变, 通知刷新
      adapter.notifyDataSetChanged();
      updateStateView(State.SHOW_LIST);
      listView.stopRefresh();
      //将服务器, 获取的新闻Id 存上
      seenArticleIds.delete(0, seenArticleIds.length());
      //拼接成字符串
      String json = gson.toJson(newsList);
      seenArticleIds.append(json);
      if (newsList.size() >= 20) {
        listView.setPullLoadEnable(true);
      } else {
        listView.setPullLoadEnable(false);
      }
    }
    lastRefreshTime = System.currentTimeMillis();
  }


  /**
   * Asks the news-list endpoint for page loadPageIndex, with the same body shape as
   * requestCorpList. CompanyInfoListCallback receives the reply along with this controller.
   */
  protected void requestNewsList() {
    String token = ConfigPrefs.getString(context, "token", null);
    RequestParams params = new RequestParams();
    params.addHeader("Authorization", "Bearer " + token);
    Map<String, String> map = new HashMap<String, String>();
    map.put("userid", userId);
    map.put("appid", "YOUR_APP_ID");
    map.put("channelid", channel.channelid);
    map.put("pageindex", String.valueOf(loadPageIndex));
    map.put("pagesize", String.valueOf(pageSize));
    JSONObject jsonObject = new JSONObject(map);
    try {
      params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    //存放到将要传的Param
    httpUtils.send(HttpRequest.HttpMethod.POST, "https://backend.example/api/app/channelnewslist", params, new CompanyInfoListCallback(this));
  }

  /**
   * 更新状态
   */
  void updateStateView(State state) {
    // Switches on the enum's int value, so the case labels must match the numbers given in State.
    switch (state.getEnumValue()) {
      case 0:
        listView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        noInfoLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        break;
      // The loading, no-info and no-network views replace the list only while newsList is empty;
      // when rows are present, these states leave the visible list as it is.
      case 1:
        if (newsList.size() <= 0) {
          listView.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.VISIBLE);
          noInfoLayout.setVisibility(View.GONE);
          noNetLayout.setVisibility(View.GONE);
        }
        break;
      case 2:
        if (newsList.size() <= 0) {
          listView.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.GONE);
          noInfoLayout.setVisibility(View.VISIBLE);
          noNetLayout.setVisibility(View.GONE);
        }
        break;
      case 3:
        if (newsList.size() <= 0) {
          listView.setVisibility(View.GONE);
          loadingLayout.setVisibility(View.GONE);
          noInfoLayout.setVisibility(View.GONE);
          noNetLayout.setVisibility(View.VISIBLE);
        }
        break;

    }
  }

  public void setWindowsMetrics(int width, int height) {
    this.screenWidth = width;
    this.screenHeight = height;
  }


  /**
   * 设置新闻列表的布局
   *
   * @param newsListType
   */
  public void setNewsListType(int newsListType) {
    // Stored first so getView sees the new style. Only styles 2 and 3 change the container
    // background and set a 20-pixel divider, with the colour chosen by the theme_style preference.
    this.newsListType = newsListType;
    boolean currentTheme = ConfigPrefs.getBoolean(context, "theme_style", true);
    if (newsListType == LAYOUT_TWO) {
      if (currentTheme) {//白天
        LogUtils.info(TAG, "白天");
        parentLayout.setBackgroundColor(Color.parseColor("#33E0E0E0"));
        listView.setDivider(context.getResources().getDrawable(R.drawable.shape_divider));
        listView.setDividerHeight(20);
      } else {
        LogUtils.info(TAG, "晚上");
        parentLayout.setBackgroundColor(Color.parseColor("#774b4b4b"));
        listView.setDivider(context.getResources().getDrawable(R.drawable.shape_divider));
        listView.setDividerHeight(20);
      }
    } else if (newsListType == LAYOUT_TWO + 1) {
      // Style 3 also removes the list padding, which bindImageLayout subtracts when sizing images.
      listView.setPadding(0, 0, 0, 0);
      if (currentTheme) {//白天
        parentLayout.setBackgroundColor(Color.parseColor("#33E0E0E0"));
        listView.setDivider(context.getResources().getDrawable(R.drawable.shape_divider));
        listView.setDividerHeight(20);
      } else {
        parentLayout.setBackgroundColor(Color.parseColor("#774b4b4b"));
        listView.setDivider(context.getResources().getDrawable(R.drawable.shape_divider));
        listView.setDividerHeight(20);
      }
    }

  }

  @Override
  public void onClick(View view) {
    // Only the no-network layout has this listener. Tapping it shows loading if the list is empty
    // and requests page 1 again.
    switch (view.getId()) {
      case R.id.controller_ll_linknet:
        //点击访问网络,  新闻分类
        updateStateView(State.ON_LOADING);
        requestCorpList(false);
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // Position 0 is ignored and other positions are shifted down by one to index newsList, so
    // position 3 opens newsList.get(2).
    if (i != 0) {
      String index = newsList.get(i - 1).articleid;
      Intent intent = new Intent(context, CompanyDetailActivity.class);
      // Passes a true flag, the row's articleid and the channel id to the detail screen.
      intent.putExtra("company_id", true);
      intent.putExtra("company_info", index);
      intent.putExtra("company_channel_id", channel.channelid);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
    }
  }

  @Override
  public void notifyAdapter() {
    boolean currentTheme = ConfigPrefs.getBoolean(context, "theme_style", true);
    setNewsListType(NewConstants.defaultLayoutType);//设置 新闻列表样式 数据
    listView.mFooterView.setFootTextColorStyle(currentTheme);
    adapter.notifyDataSetChanged();
  }

  /**
   * 显示页面状态
   */
  public enum State {
    /**
     * 显示列表界面
     */
    SHOW_LIST(0),
    /**
     * 显示正在加载
     */
    ON_LOADING(1),
    /**
     * 显示没有内容界面
     */
    NO_INFO(2),
    /**
     * 显示没有网络
     */
    NO_NET(3);

    /**
     * Int code matched by updateStateView's switch cases.
     */
    private final int value;

    State(int value) {
      this.value = value;
    }

    public int getEnumValue() {
      return value;
    }
  }

  /**
   * Binds newsList to the list. The picture kind (three) times the layout style (three) selects
   * one of nine row layouts.
   */
  class ItemAdapter extends BaseAdapter {
    public static final int VIEW_TYPE_NO_PIC = 0;//无图
    public static final int VIEW_TYPE_LEFT_PIC = 1;//一张图
    public static final int VIEW_TYPE_THREE_PIC = 2;//三张图

    @Override
    public int getCount() {
      return newsList != null ? newsList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
      return newsList != null ? newsList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
      return i;
    }

    /**
     * Three view types, so the ListView recycles a row only for another row of the same picture
     * kind.
     */
    @Override
    public int getViewTypeCount() {
      return 3;
    }

    @Override
    public int getItemViewType(int position) {
      // Every fifth position (0, 5, 10, ...) is text-only. Other rows are three-picture when
      // imageurl splits into more than two comma parts, one-picture when coverurl is non-empty,
      // and text-only otherwise. For example, imageurl "a,b,c" gives 2 at position 3 but 0 at
      // position 5.
      int type = 0;
      if (position % 5 == 0) {
        type = VIEW_TYPE_NO_PIC;
      } else {
        String imageurl = newsList.get(position).imageurl;

        // "".split(",") yields one element, so a null or empty imageurl falls through to the
        // coverurl check.
        if(imageurl==null){
          imageurl="";
        }
        LogUtils.info(TAG, imageurl.split(",").length + "  imageurl  ");
        if (imageurl.split(",").length > 2)//图片数组
        {
          type = VIEW_TYPE_THREE_PIC;
        } else {
          if (TextUtils.isEmpty(newsList.get(position).coverurl)) {
            type = VIEW_TYPE_NO_PIC;
          } else {
            type = VIEW_TYPE_LEFT_PIC;
          }

        }
      }

      return type;
    }


    @Override
    public void notifyDataSetChanged() {
      // Each data change re-enables scrolling on the list before the rows refresh.
      listView.setListViewCanScroll(true);
      super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
      // Sets the shared currentItem that the binding helpers below read.
      currentItem = newsList.get(position);
      int type = getItemViewType(position);
      LogUtils.info(TAG, type + " --- 类型");
      ViewHolder holder;
      // A recycled row is reused only when its holder was built for the current layout style;
      // otherwise a fresh view is inflated.
      if (view == null || ((ViewHolder) view.getTag()).listType != newsListType) {
        holder = new ViewHolder();
        holder.listType = newsListType;
        switch (type) {
          case VIEW_TYPE_NO_PIC://无图
            if (newsListType == LAYOUT_TWO) {
              view = View.inflate(context, R.layout.company_item_nopic_two, null);
            } else if (newsListType == LAYOUT_TWO + 1) {
              view = View.inflate(context, R.layout.company_item_nopic_three, null);
            } else {
              view = View.inflate(context, R.layout.company_item_nopic_one, null);
            }
            break;
          case VIEW_TYPE_LEFT_PIC://单图
            if (newsListType == LAYOUT_TWO) {
              view = View.inflate(context, R.layout.company_item_leftpic_two, null);
            } else if (newsListType == LAYOUT_TWO + 1) {
              view = View.inflate(context, R.layout.company_item_leftpic_three, null);
            } else {
              view = View.inflate(context, R.layout.company_item_leftpic_one, null);
            }
            break;
          case VIEW_TYPE_THREE_PIC://三图
            if (newsListType == LAYOUT_TWO) {
              view = View.inflate(context, R.layout.company_item_threepic_two, null);
            } else if (newsListType == LAYOUT_TWO + 1) {
              view = View.inflate(context, R.layout.company_item_threepic_three, null);
            } else {
              view = View.inflate(context, R.layout.company_item_threepic_one, null);
            }
            // Only three-picture layouts have the image group and its three views. For other types
            // these holder fields stay null, and the helpers touch them only when type is 2.
            holder.imageGroup = (LinearLayout) view.findViewById(R.id.comp_item_imagegroup);
            holder.pic1 = (ImageView) view.findViewById(R.id.comp_item_img_newpic_one);
            holder.pic2 = (ImageView) view.findViewById(R.id.comp_item_img_newpic_two);
            holder.pic3 = (ImageView) view.findViewById(R.id.comp_item_img_newpic_three);
            break;
          default:
            if (newsListType == LAYOUT_TWO) {
              view = View.inflate(context, R.layout.company_item_nopic_two, null);
            } else if (newsListType == LAYOUT_TWO + 1) {
              view = View.inflate(context, R.layout.company_item_nopic_three, null);
            } else {
              view = View.inflate(context, R.layout.company_item_nopic_one, null);
            }
            break;
        }
        // These views are looked up in every layout; lineView must exist in each one, since it is
        // used unconditionally below.
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.comp_item_ll_parent);
        holder.newsImage = (ImageView) view.findViewById(R.id.comp_item_img_newpic);
        holder.logoImage = (ImageView) view.findViewById(R.id.comp_item_img_logo);
        holder.titleView = (TextView) view.findViewById(R.id.comp_item_tv_title);
        holder.logoText = (TextView) view.findViewById(R.id.comp_item_tv_logo);
        holder.timeView = (TextView) view.findViewById(R.id.comp_item_tv_time);
        holder.attentionLayout = (LinearLayout) view.findViewById(R.id.comp_item_ll_attention);
        holder.lineView = view.findViewById(R.id.comp_view_line);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      // The separator line shows for styles 2 and 3; applyTheme may hide it again in night mode.
      if (newsListType == LAYOUT_TWO || newsListType == LAYOUT_TWO + 1) {
        holder.lineView.setVisibility(View.VISIBLE);
      } else {
        holder.lineView.setVisibility(View.GONE);
      }
      //显示数据
      holder.logoText.setText(currentItem.corpname);
      holder.titleView.setText(currentItem.articletitle);
      if (TextUtils.isEmpty(currentItem.corplogo)) {
        holder.logoImage.setImageResource(R.drawable.loding);//设置默认的logo
      } else {
        imageLoader.displayImage(currentItem.corplogo.trim(), holder.logoImage, displayOptions);
      }
      holder.timeView.setText(DateUtils.getTimeFormatText(currentItem.timedt));
      //动态修改图片的宽高
      bindImageLayout(currentItem, holder, type);
      //加载图片
      loadImages(holder, type);
      // Theme and text size are applied on every bind, because a recycled row keeps the styles of
      // its previous item.
      applyTheme(holder);
      applyTextSize(holder);

      // A new listener on each bind captures this row's position, so the attention area opens the
      // company page for the corppid of its own row.
      holder.attentionLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(context, CompanyNumActivity.class);
          intent.putExtra("corppid", newsList.get(position).corppid);
          intent.putExtra("channelid", channel.channelid);
          context.startActivity(intent);
          ((Activity) context).overridePendingTransition(R.anim.push_left_in2, R.anim.push_left_out);
        }
      });
      return view;
    }

    /**
     * 动态设置列表项ImageView的宽高
     *
     * @param holder
     */
    private void bindImageLayout(CompanyInfoBean.CorpListBean currentBean, ViewHolder holder, int type) {
      //获取 内容部分的 listView的 内边距
      int parentPadding1 = listView.getPaddingLeft();
      // Works on currentItem, not currentBean, and replaces a null imageurl on the bean with "" so
      // the split below cannot fail.
      int parentPadding2 = listView.getPaddingRight();
      if (currentItem.imageurl == null) {
        currentItem.imageurl = "";
      }
      if (currentItem.imageurl.split(",").length > 2) {//如果是包含多章图的
        if (type == 2) {
          holder.imageGroup.setVisibility(View.VISIBLE);
          holder.newsImage.setVisibility(View.GONE);
          LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) holder.pic1.getLayoutParams();
          // Three thumbnails share the width left after list padding and 30 pixels of gaps (two
          // 15-pixel right margins), at a 16:10 ratio. For example, width 1080 with no padding
          // gives (1080-30)/3 = 350 wide and 350*10/16 = 218 high.
          params1.width = (screenWidth - parentPadding1 - parentPadding2 - 30) / 3;
          params1.height = params1.width * 10 / 16;
          params1.setMargins(0, 0, 15, 0);
          holder.pic1.setLayoutParams(params1);
          //动态设置第二个ImageView
          LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.pic2.getLayoutParams();
          params2.width = params1.width;
          params2.height = params1.height;
          params2.setMargins(0, 0, 15, 0);
          holder.pic2.setLayoutParams(params2);

          // The third thumbnail has no right margin, so plain ViewGroup params are enough.
          ViewGroup.LayoutParams params3 = holder.pic3.getLayoutParams();
          params3.width = params1.width;
          params3.height = params1.height;
          holder.pic3.setLayoutParams(params3);
        } else {//其他
          // Multi-image rows at every fifth position use another layout; if they have a cover, it
          // shows at full width in 16:9.
          if (!TextUtils.isEmpty(currentItem.coverurl)) {
            holder.newsImage.setVisibility(View.VISIBLE);

            holder.newsImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.newsImage.getLayoutParams();
            params.width = (screenWidth - parentPadding1 - parentPadding2);
            params.height = params.width * 9 / 16;
            holder.newsImage.setLayoutParams(params);
          }
        }
      } else {//处理单图和没有图的情况
        if (TextUtils.isEmpty(currentItem.coverurl)) {//无图
          holder.newsImage.setVisibility(View.GONE);
          if (type == 2) {
            holder.imageGroup.setVisibility(View.GONE);
          }
        } else {//单图
          // Text-only layouts with a cover get a full-width 16:9 image, for example 1080 wide and
          // 1080*9/16 = 607 high. One-picture layouts get a thumbnail the same size as in the
          // three-picture rows.
          if (type == 0) {//如果有图
            holder.newsImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.newsImage.getLayoutParams();
            //计算比例
            params.width = (screenWidth - parentPadding1 - parentPadding2);
            params.height = params.width * 9 / 16;
            holder.newsImage.setLayoutParams(params);
          } else if (type == 1) {
            holder.newsImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = holder.newsImage.getLayoutParams();
            params.width = (screenWidth - parentPadding1 - parentPadding2 - 30) / 3;
            params.height = params.width * 10 / 16;
            holder.newsImage.setLayoutParams(params);
          }
        }
      }

    }

    /**
     * The setting_img_model_int preference picks the mode. Modes 0 and 1 load the cover and, for
     * three-picture rows, the first three imageurl parts. Mode 2 loads them only on Wi-Fi and
     * shows the placeholder otherwise. Other values leave the images unchanged.
     */
    private void loadImages(ViewHolder holder, int type) {
      //同步以前的 设置图片加载模式
      int settingImgMode = ConfigPrefs.getInt(context, "setting_img_model_int", 0);
      boolean isWifiConnected = ImageLoadUtils.getWifiConnected(context);
      switch (settingImgMode) {
        case 0:
          //图片一直加载
          if (currentItem.coverurl != null || !TextUtils.isEmpty(currentItem.coverurl)) {
            imageLoader.displayImage(currentItem.coverurl.trim(), holder.newsImage, displayOptions);
          }
          if (type == 2) {
            if (currentItem.imageurl != null || !TextUtils.isEmpty(currentItem.imageurl)) {
              // Type 2 is chosen only when there are more than two parts, so indexes 0 to 2 exist.
              String[] splitImage = currentItem.imageurl.split(",");
              imageLoader.displayImage(splitImage[0].trim(), holder.pic1, displayOptions);
              imageLoader.displayImage(splitImage[1].trim(), holder.pic2, displayOptions);
              imageLoader.displayImage(splitImage[2].trim(), holder.pic3, displayOptions);
            }
          }
          break;
        case 1:
          if (isWifiConnected) {//当前接入Wifi
            if (currentItem.coverurl != null || !TextUtils.isEmpty(currentItem.coverurl)) {
              imageLoader.displayImage(currentItem.coverurl.trim(), holder.newsImage, displayOptions);
            }
            if (type == 2) {
              if (currentItem.imageurl != null || !TextUtils.isEmpty(currentItem.imageurl)) {
                String[] splitImage = currentItem.imageurl.split(",");
                imageLoader.displayImage(splitImage[0].trim(), holder.pic1, displayOptions);
                imageLoader.displayImage(splitImage[1].trim(), holder.pic2, displayOptions);
                imageLoader.displayImage(splitImage[2].trim(), holder.pic3, displayOptions);
              }
            }
          } else {
            if (currentItem.coverurl != null || !TextUtils.isEmpty(currentItem.coverurl)) {
              imageLoader.displayImage(currentItem.coverurl.trim(), holder.newsImage, displayOptions);
            }
            if (type == 2) {
              if (currentItem.imageurl != null || !TextUtils.isEmpty(currentItem.imageurl)) {
                String[] splitImage = currentItem.imageurl.split(",");
                imageLoader.displayImage(splitImage[0].trim(), holder.pic1, displayOptions);
                imageLoader.displayImage(splitImage[1].trim(), holder.pic2, displayOptions);
                imageLoader.displayImage(splitImage[2].trim(), holder.pic3, displayOptions);
              }
            }
          }
          break;
        case 2:
          if (isWifiConnected) {
            if (currentItem.coverurl != null || !TextUtils.isEmpty(currentItem.coverurl)) {
              imageLoader.displayImage(currentItem.coverurl.trim(), holder.newsImage, displayOptions);//加载图片
            }
            if (type == 2) {
              if (currentItem.imageurl != null || !TextUtils.isEmpty(currentItem.imageurl)) {
                String[] splitImage = currentItem.imageurl.split(",");
                imageLoader.displayImage(splitImage[0].trim(), holder.pic1, displayOptions);
                imageLoader.displayImage(splitImage[1].trim(), holder.pic2, displayOptions);
                imageLoader.displayImage(splitImage[2].trim(), holder.pic3, displayOptions);
              }
            }
          } else {
            // Without Wi-Fi, every image slot gets the placeholder drawable instead of a network
            // load.
            holder.newsImage.setImageResource(R.drawable.loding);//设置默认
            if (type == 2) {
              holder.pic1.setImageResource(R.drawable.loding);//设置默认
              holder.pic2.setImageResource(R.drawable.loding);//设置默认
              holder.pic3.setImageResource(R.drawable.loding);//设置默认
            }
          }
          break;
      }
    }

    /**
     * Text styles follow theme_style, which defaults to true, the day styles.
     */
    private void applyTheme(ViewHolder holder) {
      boolean currentTheme = ConfigPrefs.getBoolean(context, "theme_style", true);
      if (currentTheme) {
        //白天黑夜
        holder.titleView.setTextAppearance(context, R.style.day_newsList_title_textstyle);
        holder.logoText.setTextAppearance(context, R.style.day_newsList_timeResource_textstyle);
        holder.timeView.setTextAppearance(context, R.style.day_newsList_timeResource_textstyle);
        if (newsListType == LAYOUT_TWO || newsListType == LAYOUT_TWO + 1) {
          ((LinearLayout) holder.lineView.getParent()).setBackgroundColor(Color.parseColor("#ffffff"));
          holder.lineView.setVisibility(View.VISIBLE);
        }

      } else {
        holder.titleView.setTextAppearance(context, R.style.night_newsList_title_textstyle);
        holder.logoText.setTextAppearance(context, R.style.night_newsList_timeResource_textstyle);
        holder.timeView.setTextAppearance(context, R.style.night_newsList_timeResource_textstyle);
        if (newsListType == LAYOUT_TWO || newsListType == LAYOUT_TWO + 1) {
          ((LinearLayout) holder.lineView.getParent()).setBackgroundColor(Color.parseColor("#33E0E0E0"));
          holder.lineView.setVisibility(View.GONE);
        }
      }
    }

    /**
     * setTextSize(float) uses sp units, so a stored 16 gives 16sp; 0 keeps the size set by the
     * layout.
     */
    private void applyTextSize(ViewHolder holder) {
      //更新文字大小
      int currentTextSize = ConfigPrefs.getInt(context, "setting_textsize", 0);
      if (currentTextSize != 0) {
        //0则不修改
        holder.titleView.setTextSize(currentTextSize);
      }
    }

  }

  /**
   * Caches the row's views; listType records the layout style the row was inflated for.
   */
  class ViewHolder {
    LinearLayout itemLayout;
    ImageView newsImage;//新闻 右边图片  // 1张小图的时候
    ImageView logoImage;//新闻 左边logo
    TextView titleView;
    TextView logoText;
    TextView timeView;
    /**
     * Set only for three-picture layouts and null otherwise.
     */
    LinearLayout imageGroup;//多图的时候
    ImageView pic1;
    ImageView pic2;
    ImageView pic3;
    LinearLayout attentionLayout;
    View lineView;
    int listType;
  }

  /**
   * 处理下拉刷新和上拉加载更多
   */
  public class LoadHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      // what 1 refreshes with page refreshPageIndex, what 2 loads more, and other values are
      // ignored.
      switch (msg.what) {
        case 1://下啦刷新
          requestCorpList(true);
          break;
        case 2://上拉加载更多
          loadMoreNews();
          break;
      }

      super.handleMessage(msg);
    }

    /**
     * Gathers at least 5 unseen rows from cached pages, starting at loadPageIndex and recursing up
     * to page 5. For example, pages 2 and 3 yielding 2 and then 4 new rows reach 6, which are
     * appended. If fewer than 5 remain after page 5, the server is asked instead.
     */
    private void loadMoreNews() {

      List<CompanyInfoBean.CorpListBean> cacheNews = newsDao.selectNewsDataBetweenNum(loadPageIndex);
      List<CompanyInfoBean.CorpListBean> btemps = new ArrayList<CompanyInfoBean.CorpListBean>();
      for (CompanyInfoBean.CorpListBean news : cacheNews) {//去掉重复的内容
        // Checked against the JSON of the shown rows plus the rows gathered earlier in this round.
        if (containsIdValue(seenArticleIds.toString(), "articleid", news.articleid)) {
          btemps.add(news);
        }
      }
      cacheNews.removeAll(btemps);
      //将除去的加载更多的list
      loadMoreList.addAll(cacheNews);
      if (loadMoreList.size() < 5) {
        //未加载过的news不足5条,再从数据库中提取
        if (loadPageIndex < 5) {
          loadPageIndex++;
          // Adding the gathered rows to seenArticleIds makes the next page's check skip them too.
          seenArticleIds.append(gson.toJson(loadMoreList));
          loadMoreNews();
        } else {//当本地缓存不足的时候
          // The partial cache result is dropped, and the server is asked for the page after the
          // rows shown instead.
          loadMoreList.clear();
          // Asks for the page after the rows shown. For example, 45 rows give 45/20+1 = 3.
          loadPageIndex = newsList.size() / pageSize + 1;
          requestNewsList();//向服务器请求数据
        }
      } else {
        // The next load-more starts from the following cached page.
        loadPageIndex++;
        newsList.addAll(loadMoreList);
        //将加载过的提出来存一下
        seenArticleIds.delete(0, seenArticleIds.length());
        seenArticleIds.append(gson.toJson(newsList));
        loadMoreList.clear();
        adapter.notifyDataSetChanged();
        // Ends the footer's loading state after the new rows are shown.
        listView.stopLoadMore();

      }

    }

  }


}
