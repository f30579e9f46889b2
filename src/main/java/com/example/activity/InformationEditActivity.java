/*
 * Edits the current user's profile on a clone of MyCaches.user. Text fields and four pickers are
 * filled from the cached user. Each picker opens a PopupWindow listing one string array, and
 * PopWindowAdapter reports the chosen row through the Handler to handleMessage, which writes it
 * into selectView. Confirming copies every field into the clone and posts it as JSON to
 * MyUrl.addUser. Only a "success" reply replaces MyCaches.user, sets result 1001 and closes the
 * screen.
 */
package com.example.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.PopWindowAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class InformationEditActivity extends Activity implements
		View.OnClickListener, Handler.Callback{
	/**
	 * A clone, so edits leave the shared cached user untouched until the server accepts them; if
	 * cloning fails it stays null.
	 */
	private User user;
	private PopupWindow popupwindow;
	private Handler handler;
	private Button bt;
	private TextView selectSex, selectyuanxi, selectzhuanye, selectnianji,
			selectView;
	private TextView name, qq, phone;
	private String[] yuanxi;
	private String[] sex, zhuanye, nianji;
	private List<String> titleList;
	private PopWindowAdapter windowAdapter = null;
	private AbHttpQueue ab;
	private AbHttpItem item;
	/**
	 * Server reply written in get() and read in update(); only the exact string "success" counts
	 * as saved.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
		setContentView(R.layout.activity_information_edit);
		try {
			user = (User) MyCaches.user.clone();
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}
		bt = (Button) findViewById(R.id.bt);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		qq = (TextView) findViewById(R.id.qq);
		selectSex = (TextView) findViewById(R.id.selectSex);
		selectzhuanye = (TextView) findViewById(R.id.selectzhuanye);
		selectyuanxi = (TextView) findViewById(R.id.selectyuanxi);
		selectnianji = (TextView) findViewById(R.id.selectnianji);
		selectSex.setOnClickListener(this);
		selectzhuanye.setOnClickListener(this);
		selectyuanxi.setOnClickListener(this);
		selectnianji.setOnClickListener(this);

		yuanxi = getResources().getStringArray(R.array.xueyuan);
		sex = getResources().getStringArray(R.array.sex);
		zhuanye = getResources().getStringArray(R.array.zhuanye);
		nianji = getResources().getStringArray(R.array.nianji);
		bt.setText("确认修改");
		initText();
		ab = AbHttpQueue.getInstance();
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(InformationEditActivity.this, "正在修改", Toast.LENGTH_LONG).show();
				getText();
				item = new AbHttpItem();
				item.callback = new AbHttpCallback() {
					
					@Override
					public void update() {
						// On success the edited clone becomes the shared user, and result 1001
						// tells the caller the profile changed.
						if(result.equals("success")){
							Toast.makeText(InformationEditActivity.this, "修改成功", Toast.LENGTH_LONG).show();
							MyCaches.user = user;
							setResult(1001);
							finish();
						}else{
							Toast.makeText(InformationEditActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void get() {
						JSONObject json = JsonUtill.toJson(user);
						result = JsonUtill.getResult(MyUrl.addUser, json);
					}
				};
				ab.download(item);
			}
		});

	}

	private void initText() {
		User u = MyCaches.user;
		name.setText(u.getName());
		selectSex.setText(u.getSex() + "");
		selectyuanxi.setText(u.getDepartment());
		selectnianji.setText(u.getGrade());
		selectzhuanye.setText(u.getMajor());
		phone.setText(u.getPhone());
		qq.setText(u.getQq());

	}

	private void getText() {
		user.setName(name.getText().toString());
		// Sex is stored as a single char, so only the first character of the picker text is kept.
		user.setSex(selectSex.getText().toString().charAt(0));
		user.setDepartment(selectyuanxi.getText().toString());
		user.setGrade(selectnianji.getText().toString());
		user.setMajor(selectzhuanye.getText().toString());
		user.setPhone(phone.getText().toString());
		user.setQq(qq.getText().toString());
	}


	public void showWindow(View v, int index) {
		// A tap while the popup is showing just closes it; otherwise a fresh window is built each
		// time, because the touch listener below clears popupwindow.
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initmPopupWindowView(index);
			popupwindow.showAsDropDown(v, 0, 5);
		}
	}

	public void initmPopupWindowView(int index) {
		// Handler(this) routes the adapter's messages to handleMessage on this activity.
		handler = new Handler(this);
		View customView = getLayoutInflater().inflate(
				R.layout.popview_item, null, false);
		customView.setBackgroundColor(Color.WHITE);
		customView.setAlpha(1.0f);
		popupwindow = new PopupWindow(customView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupwindow.setOutsideTouchable(true);
		// A background drawable lets the popup react to outside touches and the back key.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		customView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup content dismisses it and nulls the field, so the next
				// showWindow builds a new one.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);
		titleList = new ArrayList<String>();
		// index picks the array: 0 yuanxi, 1 sex, 2 zhuanye, 3 nianji, matching the cases in
		// onClick.
		switch (index) {
		case 0:
			for (int i = 0; i < yuanxi.length; i++) {
				titleList.add(yuanxi[i]);
			}
			break;
		case 1:
			for (int i = 0; i < sex.length; i++) {
				titleList.add(sex[i]);
			}
			break;
		case 2:
			for (int i = 0; i < zhuanye.length; i++) {
				titleList.add(zhuanye[i]);
			}
			break;
		case 3:
			for (int i = 0; i < nianji.length; i++) {
				titleList.add(nianji[i]);
			}
			break;
		default:
			break;
		}
		windowAdapter = new PopWindowAdapter(this, handler, titleList);
		listview.setAdapter(windowAdapter);
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle data = message.getData();
		switch (message.what) {
		case 1:
			// selIndex indexes titleList, which holds the list of the popup currently open, so the
			// choice lands in the field that opened it.
			int position = data.getInt("selIndex");
			selectView.setText(titleList.get(position).toString());
			popupwindow.dismiss();

			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectSex:
			showWindow(v, 1);
			break;
		case R.id.selectyuanxi:
			showWindow(v, 0);
			break;
		case R.id.selectnianji:
			showWindow(v, 3);
			break;
		case R.id.selectzhuanye:
			showWindow(v, 2);
			break;
		default:
			break;
		}
		// Assigned after showWindow but before any row can be chosen, so handleMessage writes into
		// the tapped field.
		selectView = (TextView) v;
	}

	@Override
	public void onBackPressed() {
			// finish comes first so the back animation applies to this activity closing.
			finish();
			overridePendingTransition(R.anim.back_dync_out_to_left,
				R.anim.back_dync_in_from_right);
	}

	public void back(View view) {
		onBackPressed();
	}

}
