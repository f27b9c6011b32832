/*
 * Shows each TextSizeBean's textTitle as a centred TextView built in code, creating a new view on
 * every bind with 20-pixel vertical padding and a fixed ARGB text colour. getItem returns null and
 * getItemId returns 0 for every row, so selection code must look up the bean in the list it
 * supplied by position.
 */
package com.jallatix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatix.android.bean2.TextSizeBean;

import java.util.List;

public class TextSizeAdapter
  extends BaseAdapter
{
  private List<TextSizeBean> items;
  private Context context;

  public TextSizeAdapter(Context context, List<TextSizeBean> items)
  {
    this.context = context;
    this.items = items;
  }

  @Override
  public int getCount() {
    // The list must be non-null; later changes to it show after the grid or list is refreshed.
    return items.size();
  }

  @Override
  public Object getItem(int arg0) {
    return null;
  }

  @Override
  public long getItemId(int arg0) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView tv = new TextView(context);
    tv.setTextColor(Color.parseColor("#99000000"));
    tv.setPadding(0, 20, 0, 20);
    tv.setGravity(Gravity.CENTER);
    // Only textTitle is displayed; the bean's other fields do not affect the row.
    tv.setText(items.get(position).textTitle);
    return tv;
  }
}
