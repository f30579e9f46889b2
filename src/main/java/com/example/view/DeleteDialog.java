/*
 * Asks the user to confirm removing one entry from a list shown in the fragment's ListView. On
 * confirmation it removes the entry, refreshes the adapter, hides the list once it is empty and
 * tells the fragment to recheck and scroll down. Cancel only closes the dialog.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.HuPanFirstFragment;
import com.example.hfdemo.R;

import java.util.List;

public class DeleteDialog extends Dialog implements OnClickListener {

	private static final String TAG = DeleteDialog.class.getSimpleName();
	private List<String> target;
	private int pos;
	private BaseAdapter targetAdapter;
	private HuPanFirstFragment fragment;
	private ListView targetListView;
	
	public DeleteDialog(Context context) {
		super(context, R.style.dialog_style);
	}

	/**
	 * pos is an index into target, which must be the list behind targetAdapter so the refresh
	 * shows the removal.
	 */
	public DeleteDialog(Context context, int pos, List<String> target, BaseAdapter targetAdapter, ListView targetListView, HuPanFirstFragment fragment){
		this(context);
		this.pos = pos;
		this.target = target;
		this.targetAdapter = targetAdapter;
		this.targetListView = targetListView;
		this.fragment = fragment;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_select_teacher);
		// Reuses the selection layout with its list hidden, leaving only the title and the two
		// buttons.
		findViewById(R.id.teacher_list).setVisibility(View.GONE);
		((TextView)findViewById(R.id.textView_title)).setText("确定删除吗？");
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			Log.d(TAG, "取消删除");
			dismiss();
			break;
		case R.id.btn_ok:
			Log.d(TAG, "确定删除");
			// Because pos is an int, this removes by index, so pos must lie in 0..size-1.
			target.remove(pos);
			targetAdapter.notifyDataSetChanged();
			if(target.size() <= 0){
				targetListView.setVisibility(View.GONE);
			}
			dismiss();
			fragment.check();
			fragment.slideToBottom();
			break;
		default:
			break;
		}

	}

}
