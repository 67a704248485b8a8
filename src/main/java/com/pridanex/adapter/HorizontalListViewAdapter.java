/*
 * Adapter for a horizontal row of category titles, one TextView per title. Views are recycled
 * through convertView, so each call resets the text, the colour list and the selection. Only
 * position 0 is marked selected, so the first title shows in the selected colour.
 */
package com.pridanex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridanex.main.R;

/**
 * 横向分类标题列表的适配器
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private String[] titles;
	private LayoutInflater inflater;
	// 选中的标题为蓝色，其余为灰色
	private ColorStateList colors = new ColorStateList(
			new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
			new int[] { 0xff2a9be8, 0xff666666 });

	public HorizontalListViewAdapter(Activity activity, Context context, String[] titles) {
		this.titles = titles;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = (TextView) inflater.inflate(R.layout.horizontal_list_item, parent, false);
		}
		tv.setText(titles[position]);
		tv.setTextColor(colors);
		tv.setSelected(position == 0);
		return tv;
	}
}
