/*
 * Holds step two of the sign-up form: free-text fields for name, QQ and phone, plus four selector
 * fields whose values come from popup lists. Clicking a selector records it as selectView and
 * opens a PopupWindow whose list is filled from one of four string-array resources.
 * PopWindowAdapter reports the chosen row through this fragment's Handler, and handleMessage
 * writes that row into selectView. The getters read the current view text on every call and
 * substitute a default for blanks, so they reflect the screen at the moment the activity calls
 * them.
 */
package com.obrovel.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.hfdemo.R;
import com.example.view.PopWindowAdapter;

import java.util.ArrayList;
import java.util.List;

public class RegisterSecondFragment extends Fragment implements Callback ,OnClickListener{

	private TextView selectSex, selectzhuanye, selectyuanxi, name, selectnianji, qq, phone;
	private String sexString, yuanXiString, nainjiString, zhuanYeString;

	/**
	 * @return the yuanXiString
	 */
	public String getYuanXiString() {
		// The value is re-read from the view on every call, so anything passed to setYuanXiString
		// is overwritten here and never returned; the same holds for the other setter and getter
		// pairs. Blank text becomes a fixed placeholder.
		yuanXiString = selectyuanxi.getText().toString();
		if (TextUtils.isEmpty(yuanXiString))
			yuanXiString = "未填写";
		return yuanXiString;
	}

	/**
	 * @param yuanXiString
	 *            the yuanXiString to set
	 */
	public void setYuanXiString(String yuanXiString) {
		this.yuanXiString = yuanXiString;
	}

	/**
	 * @return the nainjiString
	 */
	public String getNainjiString() {
		nainjiString = selectnianji.getText().toString();
		if (TextUtils.isEmpty(nainjiString))
			nainjiString = "未填写";
		return nainjiString;
	}

	/**
	 * @param nainjiString
	 *            the nainjiString to set
	 */
	public void setNainjiString(String nainjiString) {
		this.nainjiString = nainjiString;
	}

	/**
	 * @return the zhuanYeString
	 */
	public String getZhuanYeString() {
		zhuanYeString = selectzhuanye.getText().toString();
		if (TextUtils.isEmpty(zhuanYeString))
			zhuanYeString = "未填写";
		return zhuanYeString;
	}

	/**
	 * @param zhuanYeString
	 *            the zhuanYeString to set
	 */
	public void setZhuanYeString(String zhuanYeString) {
		this.zhuanYeString = zhuanYeString;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		String namestr = name.getText().toString();
		if (TextUtils.isEmpty(namestr))
			namestr = "未填写";
		return namestr;
	}

	/**
	 * @return the qq
	 */
	public String getQq() {
		String qqstr = qq.getText().toString();
		if (TextUtils.isEmpty(qqstr))
			qqstr = "未填写";
		return qqstr;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		String phonestr = phone.getText().toString();
		if (TextUtils.isEmpty(phonestr))
			phonestr = "未填写";
		return phonestr;
	}

	/**
	 * @return the sexString
	 */
	public String getSexString() {
		// Unlike the other getters, a blank selection falls back to a default sex value instead of
		// the placeholder, so the result is never empty. The activity relies on this when it takes
		// the first character.
		sexString = selectSex.getText().toString();
		if (TextUtils.isEmpty(selectSex.getText().toString())) {
			sexString = "男";
		}
		return sexString;
	}

	/**
	 * @param sexString
	 *            the sexString to set
	 */
	public void setSexString(String sexString) {
		this.sexString = sexString;
	}

	/**
	 * Rebuilt by initmPopupWindowView each time a popup opens, and set to null when a touch on its
	 * content dismisses it.
	 */
	private PopupWindow popupwindow;
	/**
	 * Option lists loaded once in onViewCreated from string-array resources; initmPopupWindowView
	 * copies one of them into titleList.
	 */
	private String[] yuanxi, sex, zhuanye, nianji;

	private PopWindowAdapter windowAdapter = null;

	private Handler handler;
	/**
	 * Rows of the popup that is currently open. handleMessage turns the selected index back into
	 * text through this list, so it must match the adapter's data.
	 */
	private List<String> titleList;
	/**
	 * The selector that was clicked last; handleMessage writes the chosen option into it.
	 */
	private TextView selectView;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		selectSex = (TextView) view.findViewById(R.id.selectSex);
		selectzhuanye = (TextView) view.findViewById(R.id.selectzhuanye);
		selectyuanxi = (TextView) view.findViewById(R.id.selectyuanxi);
		selectnianji = (TextView) view.findViewById(R.id.selectnianji);
		qq = (TextView) view.findViewById(R.id.qq);
		phone = (TextView) view.findViewById(R.id.phone);
		name = (TextView) view.findViewById(R.id.name);

		// Only the four selectors get click handlers; name, QQ and phone are edited directly.
		selectSex.setOnClickListener(this);
		selectzhuanye.setOnClickListener(this);
		selectyuanxi.setOnClickListener(this);
		selectnianji.setOnClickListener(this);
		yuanxi = getResources().getStringArray(R.array.xueyuan);
		sex = getResources().getStringArray(R.array.sex);
		zhuanye = getResources().getStringArray(R.array.zhuanye);
		nianji = getResources().getStringArray(R.array.nianji);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_second, container, false);
	}

	/**
	 * Works as a toggle. If a popup is showing, it is dismissed and nothing new opens; otherwise a
	 * fresh popup is built for the flag and dropped 5 pixels below the clicked view.
	 */
	public void showWindow(View v, int flag) {
		if (popupwindow != null && popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			initmPopupWindowView(flag);
			popupwindow.showAsDropDown(v, 0, 5);
		}
	}

	/**
	 * Each call creates a new Handler with this fragment as its Callback, so selections reported
	 * by PopWindowAdapter arrive in handleMessage. It also creates a new full-screen PopupWindow
	 * filled with the list for the given flag.
	 */
	public void initmPopupWindowView(int flag) {
		// 获取自定义布局文件popview_item.xml的视图
		handler = new Handler(this);
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.popview_item, null, false);
		customView.setBackgroundColor(Color.WHITE);
		customView.setAlpha(1.0f);
		// 创建全屏的PopupWindow实例
		popupwindow = new PopupWindow(customView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// A PopupWindow dismisses on outside touches only when it has a background, so an empty
		// BitmapDrawable is set along with setOutsideTouchable.
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		customView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				// Returning false leaves the touch unconsumed after the popup is dismissed.
				return false;
			}
		});

		ListView listview = (ListView) customView
				.findViewById(R.id.listView_select);

		titleList = new ArrayList<String>();
		// Flag 0 uses yuanxi, 1 uses sex, 2 uses zhuanye and 3 uses nianji, matching the codes
		// that onClick passes; any other flag gives an empty list.
		switch (flag) {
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
		// 加载数据
		windowAdapter = new PopWindowAdapter(getActivity(), handler, titleList); // 自定义适配器
		listview.setAdapter(windowAdapter); // 设置适配器
	}

	@Override
	public boolean handleMessage(Message msg) {

		Bundle bundle = msg.getData(); // 得到消息中的Bundle

		// Only what == 1 is handled. The "selIndex" int in the bundle indexes titleList, so index
		// 2 puts the third listed option into selectView, and then the popup closes.
		switch (msg.what) { // 判断Message对象
		case 1:

			int selectedIndex = bundle.getInt("selIndex");
			selectView.setText(titleList.get(selectedIndex).toString());
			popupwindow.dismiss();
			break;

		default:
			break;
		}

		// Returning false lets the Handler run its own handleMessage afterwards, which does
		// nothing for a plain Handler.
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
		// Assigned after showWindow on every click, including ids outside the switch;
		// handleMessage relies on it pointing at the selector that opened the popup.
		selectView = (TextView) v;
	}
}
