/*
 * Edits the fragment's data from a text-entry dialog, with position choosing what OK changes. 0
 * updates the name, major and phone of targetUser. 1 through the adapter's count replaces or
 * appends an entry of target by name. Any other value appends the name to target. After any OK the
 * adapter is refreshed and the fragment is told to recheck and scroll down.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.example.data.User;
import com.example.fragment.HuPanFirstFragment;
import com.example.hfdemo.R;

import java.util.List;

public class InputDialog extends Dialog implements OnClickListener {
	
	private final static String TAG = "InputDialog";
	private EditText edit_input_name;
	private EditText edit_input_class;
	private EditText edit_input_phone;
	private Button btn_cancel;
	private Button btn_ok;
	private List<String> target;
	private BaseAdapter targetAdapter;
	private HuPanFirstFragment fragment;
	private User targetUser;
	private int position;

	public InputDialog(Context context, int position, List<String> target, BaseAdapter targetAdapter, User targetUser, HuPanFirstFragment fragment) {
		super(context, R.style.dialog_style);
		this.target = target;
		this.targetAdapter = targetAdapter;
		this.targetUser = targetUser;
		this.position = position;
		this.fragment = fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_input);
		
		edit_input_name = (EditText) findViewById(R.id.edit_input_name);
		edit_input_class = (EditText) findViewById(R.id.edit_input_class);
		edit_input_phone = (EditText) findViewById(R.id.edit_input_phone);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_cancel.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		
		Log.d(TAG, "position = " + position);
		Log.d(TAG, "adapter count is " + targetAdapter.getCount());
		// Entry-list positions need only a name, so the class and phone fields are hidden for 1
		// through the count.
		if(position > 0 && position <= targetAdapter.getCount()){//只输入名字时隐藏班级和电话
			edit_input_class.setVisibility(View.GONE);
			edit_input_phone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			if(position == 0){//修改联系人
				String name = edit_input_name.getText().toString();
				String major = edit_input_class.getText().toString();
				String phone = edit_input_phone.getText().toString();
				// An empty field keeps the user's current value, so only the fields that were
				// typed in change.
				targetUser.setName(TextUtils.isEmpty(name) ? targetUser.getName() : name);
				targetUser.setMajor(TextUtils.isEmpty(major) ? targetUser.getMajor() : major);
				targetUser.setPhone(TextUtils.isEmpty(phone) ? targetUser.getPhone() : phone);
			}else if(position > 0 && position <= targetAdapter.getCount()){//修改首部参与人
				String newItem = edit_input_name.getText().toString();
				// This unbraced if guards the whole if/else below, so an empty name changes
				// nothing.
				if(!TextUtils.isEmpty(newItem))
				if(position == targetAdapter.getCount()){//如果是在listview末尾添加
					target.add(newItem);
				}else{//修改指定的item；position > 0
					// Positions are one-based here, so position 2 replaces index 1.
					target.set(position - 1, newItem);
				}
			}else{//添加末尾参与人
				String item = edit_input_name.getText().toString();
				if(!TextUtils.isEmpty(item))
				target.add(item);
			}
			// Runs on every OK, even when nothing was changed.
			targetAdapter.notifyDataSetChanged();
			fragment.check();
			fragment.slideToBottom();
			dismiss();
			break;
		default:
			break;
		}
	}

}
