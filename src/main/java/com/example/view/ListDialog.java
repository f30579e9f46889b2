/*
 * Lets the user pick entries from a fixed array of options, writing each tick straight into the
 * target list it shares with the fragment. In single mode a pick replaces the whole selection;
 * otherwise picks accumulate. Cancel restores the list to how it was when the dialog was created.
 * OK shows and refreshes the fragment's ListView, then tells the fragment to scroll down and
 * recheck.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.HuPanFirstFragment;
import com.example.hfdemo.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends Dialog implements OnClickListener {

	private static final String TAG = ListDialog.class.getSimpleName();
	private Button btn_cancel;
	private Button btn_ok;
	private ListView list;
	private String source[];
	private List<String> target, before;
	private boolean single;
	private ListView targetListView;
	private HuPanFirstFragment fragment;

	/**
	 * target is changed in place, so it must be the list behind targetListView's adapter for OK's
	 * refresh to show the picks.
	 */
	public ListDialog(Context context, boolean single, String[] source, List<String> target, ListView targetListView, HuPanFirstFragment fragment) {
		super(context, R.style.dialog_style);
		this.single = single;
		this.source = source;
		this.target = target;
		this.targetListView = targetListView;
		this.fragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_teacher);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		list = (ListView) findViewById(R.id.teacher_list);
		// The adapter reads the same target list, so each row's tick mirrors the current
		// selection.
		ListAdapter adapter = new MyAdapter(getContext(), source, target);
		list.setAdapter(adapter);
		// target changes on every click; cancel puts back what it held when the dialog opened.
		before = new ArrayList<String>(target);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "当前条目被点击");
				// The tag is the holder set in MyAdapter.getView.
				ListViewHolder viewHolder = (ListViewHolder) view.getTag();
				boolean isChecked = viewHolder.item_cb.isChecked();
				// A ticked row is unticked and its text removed from target; an unticked row is
				// added.
				if (isChecked) {
					Log.d(TAG, "删除当前条目");
					target.remove(viewHolder.item_tv.getText());
					viewHolder.item_cb.setChecked(false);
				} else {
					Log.d(TAG, "添加当前条目");
					if (!single) {
						target.add((String) viewHolder.item_tv.getText());
						viewHolder.item_cb.setChecked(true);
					} else {
						// Clearing first keeps at most one entry, and the refresh redraws the
						// other rows so an earlier tick disappears. Multi mode does not need the
						// refresh, since only the clicked row changes.
						target.clear();
						target.add((String) viewHolder.item_tv.getText());
						viewHolder.item_cb.setChecked(true);
						((MyAdapter)parent.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			Log.d(TAG, "取消选择");
			target.clear();
			target.addAll(before);
			dismiss();
			break;
		case R.id.btn_ok:
			Log.d(TAG, "确定选择");
			// The list is only ever made visible here, never hidden, even when the selection is
			// empty.
			if (target.size() > 0) {
				targetListView.setVisibility(View.VISIBLE);
			}
			((BaseAdapter)targetListView.getAdapter()).notifyDataSetChanged();
			dismiss();
			fragment.slideToBottom();
			fragment.check();
			break;
		default:
			break;
		}
	}

	// 自定义Adapter
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private String[] source;
		private List<String> target;

		public MyAdapter(Context cnt, String[] source, List<String> target) {
			mInflater = LayoutInflater.from(cnt);
			this.source = source;
			this.target = target;
		}

		@Override
		public int getCount() {
			return source.length;
		}

		@Override
		public Object getItem(int position) {
			return source[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is inflated and built only for new rows; recycled rows keep the one they
			// already have.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_view_multiple_choice_item, parent, false);
				ListViewHolder tag = new ListViewHolder();
				tag.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				tag.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(tag);
			}
			ListViewHolder viewHolder = (ListViewHolder) convertView.getTag();
			String item = source[position];
			viewHolder.item_tv.setText(item);
			// The tick is recomputed from target each time, since a recycled row may carry another
			// option's state.
			viewHolder.item_cb.setChecked(target.contains(item));
			return convertView;
		}
	}

	private static class ListViewHolder {
		public CheckBox item_cb;
		public TextView item_tv;
	}

}
