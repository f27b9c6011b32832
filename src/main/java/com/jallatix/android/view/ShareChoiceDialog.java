/*
 * Builds the share sheet in code: a title, a ViewPager with one four-column GridView per page of
 * logos, a row of page dots and a cancel button, shown full width at the bottom of the screen. The
 * pager's height is fixed from the fullest page, because the pager does not size itself to its
 * content. The pager and dots sit in package-visible fields, and SharePageChangeListener receives
 * this dialog.
 */
package com.jallatix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.jallatix.android.utils.DensityUtils;
import com.peldatec.srqb.R;

import java.util.List;

/**
 * 分享面板：每页一格平台（每行 COLUMNS 个），下面是页码圆点和取消。
 * 点击平台后由 ShareItemClickListener 关闭面板并分享到该平台。
 */
public class ShareChoiceDialog extends Dialog {
    private static final int COLUMNS = 4;
    /**
     * Fixed cell height in dp, used both for each cell and for the pager height.
     */
    private static final int CELL_HEIGHT_DP = 72;

    final Context context;
    /** 每页一个 CustomerLogo 列表 */
    final List<List<CustomerLogo>> pages;
    /**
     * Share payload from the caller, kept as given.
     */
    final String shareTitle;
    final String shareContent;
    final String shareImageUrl;
    final String shareUrl;
    ViewPager viewPager;
    LinearLayout dotLayout;

    public ShareChoiceDialog(Context context, List<List<CustomerLogo>> pages, String title, String content, String imageUrl, String url) {
        super(context, R.style.SingleCholiceDialogStyle);
        this.context = context;
        this.pages = pages;
        this.shareTitle = title;
        this.shareContent = content;
        this.shareImageUrl = imageUrl;
        this.shareUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 12 dp in pixels, reused for title, dot and cancel padding.
        int padding = DensityUtils.dip2px(context, 12);

        TextView titleView = newText("分享到");
        titleView.setPadding(padding, padding, padding, 0);
        root.addView(titleView);

        // 行数按最大的一页计算，ViewPager 不会自己量出高度
        int maxCount = 0;
        for (List<CustomerLogo> page : pages) {
            maxCount = Math.max(maxCount, page.size());
        }
        // Ceiling division: pages of 8 and 2 logos give (8 + 3) / 4 = 2 rows, so 2 × 72 dp; an
        // empty page list still gives 1 row.
        int rows = Math.max(1, (maxCount + COLUMNS - 1) / COLUMNS);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setOnPageChangeListener(new SharePageChangeListener(this));
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                rows * DensityUtils.dip2px(context, CELL_HEIGHT_DP)));

        dotLayout = new LinearLayout(context);
        dotLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(context);
            // The pager opens on page 0, so only the first dot starts checked.
            dot.setImageResource(i == 0 ? R.drawable.ssdk_oks_classic_check_checked : R.drawable.ssdk_oks_classic_check_default);
            // Integer division: each dot gets a third of the padding on both sides.
            dot.setPadding(padding / 3, 0, padding / 3, 0);
            dotLayout.addView(dot);
        }
        root.addView(dotLayout);

        TextView cancelView = newText("取消");
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancelView);

        setContentView(root);
        Window window = getWindow();
        // Bottom gravity and full width make the dialog a sheet along the screen's lower edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView newText(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /** 平台的中文名 */
    private static String displayName(String platform) {
        if ("Wechat".equals(platform)) return "微信好友";
        if ("WechatMoments".equals(platform)) return "微信朋友圈";
        if ("WechatFavorite".equals(platform)) return "微信收藏";
        if ("SinaWeibo".equals(platform)) return "新浪微博";
        if ("QQ".equals(platform)) return "QQ";
        if ("QZone".equals(platform)) return "QQ空间";
        if ("TencentWeibo".equals(platform)) return "腾讯微博";
        if ("Renren".equals(platform)) return "人人网";
        if ("ShortMessage".equals(platform)) return "短信";
        if ("Email".equals(platform)) return "邮件";
        return platform;
    }

    /**
     * 每页一个 GridView
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Lets code holding only the pager adapter reach the dialog.
         */
        final ShareChoiceDialog dialog = ShareChoiceDialog.this;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the GridView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new grid is built for each page the pager instantiates and removed again in
            // destroyItem.
            GridView gridView = new GridView(context);
            gridView.setNumColumns(COLUMNS);
            gridView.setAdapter(new LogoAdapter(pages.get(position)));
            // The listener is given this pager adapter, through which the dialog is reachable.
            gridView.setOnItemClickListener(new ShareItemClickListener(this));
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 一页中的平台
     */
    private class LogoAdapter extends BaseAdapter {
        final List<CustomerLogo> logos;

        LogoAdapter(List<CustomerLogo> logos) {
            this.logos = logos;
        }

        @Override
        public int getCount() {
            return logos.size();
        }

        @Override
        public Object getItem(int position) {
            return logos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are always TextViews built below, so a recycled view can be cast.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = newText(null);
                // Same height as the pager's row height, so the computed rows fit without
                // scrolling.
                cell.setHeight(DensityUtils.dip2px(context, CELL_HEIGHT_DP));
            }
            // Recycled cells are relabelled every time, so no old platform name shows.
            cell.setText(displayName(logos.get(position).label));
            return cell;
        }
    }
}
