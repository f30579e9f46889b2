/*
 * Turns a list of strings into plain text rows built in code. A tapped row is reported to the
 * owner through the given Handler, with no listener interface involved. Recycled rows keep their
 * styling and get new text and a new click handler on each bind.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 弹出选择框的列表适配器：点击一行时向handler发送what=1的消息，data里的"selIndex"是行号.
 */
public class PopWindowAdapter extends BaseAdapter {

	private Context context;
	private Handler handler;
	private List<String> list;

	public PopWindowAdapter(Context context, Handler handler, List<String> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list only hands back views this adapter created, so a recycled view is always one of
		// these TextViews.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(context);
			// 12dp converted to pixels, e.g. 24px at density 2.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.BLACK);
			// AbsListView.LayoutParams, because the row's parent is a list view.
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(list.get(position));
		// Set again on every bind, so a recycled row reports its current position rather than the
		// one it was first built for.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap sends a fresh message with its own Bundle; the handler receives it on
				// its own looper's thread.
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return textView;
	}

}
