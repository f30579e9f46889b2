/*
 * Collects a consultation booking: a theme, a date, one or more teachers, and students entered one
 * by one or picked as classes. A separate activity supplies the theme through onActivityResult,
 * and setDate supplies the date. The dialogs receive the shared selection lists, their views and
 * this fragment. The listeners and onActivityResult call check(), which turns the submit button on
 * only when every part is filled in. Submitting enqueues an AbHttpItem: its get() builds an
 * Appointment from these fields, sends it as JSON and stores the reply in res, and its update()
 * shows a toast based on res.
 */
package com.example.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.adapter.StudentAdapter;
import com.example.data.Appointment;
import com.example.data.User;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.view.DeleteDialog;
import com.example.view.InputDialog;
import com.example.view.ListDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.TimeDialog;
import com.obrovel.activity.ConsulationThemeInputActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONObject;

public class HuPanFirstFragment extends Fragment implements View.OnClickListener{

	/** 进入到输入咨询主题页 */
	public static final int INPUT_THEME_REQUEST_CODE=1000;
	private static final String TAG = HuPanFirstFragment.class.getSimpleName();

	/** 用于显示咨询的主题 */
	private TextView textView_consultation_theme;
	/** 用于显示咨询时间 */
	private TextView textView_consultation_time; 

	/** 老师人数的单人／多人选项按钮 */
	private Button btn_many_1,btn_personal_1;
	/** 选择老师按钮，只有选择了选项后才显示 */
	private Button btn_select_teacher;
	/**
	 * Starts as false, so the first press of btn_personal_1 counts as a mode change and clears any
	 * teachers already chosen.
	 */
	private boolean teacher_type;//true表示一对一,false表示一对多
	/**
	 * Backs teacherAdapter directly, so every change to it needs notifyDataSetChanged; upData also
	 * joins it into the teacher string.
	 */
	private List<String> selectedTeachers=new ArrayList<String>();
	private ListViewForScrollView selectedList;

	/** 学生或班级区域的显示／隐藏按钮 */
	private Button btn_many_2,btn_personal_2,btn_class;
	/** 已选择项所在的界面,当选择完咨询项目后才可显示 */
	private ListView student_or_class_list;
	/** 选择学生按钮,当选择完咨询项目后才可显示 */
	private Button btn_select_class; 
	
	/** 提交预约按钮,可以设置可否提交信息,以及点击所触发的事件 */
	private Button btn_make_appointment;
	/** 用于
	 * 1.0为未选状态
	 * 2.1为单人方式,2为多人方式,3为班级方式*/
	private int student_type;

	/** 监听事件为选择老师做出的响应*/
	private View.OnClickListener many_personal_listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The list is cleared only when the mode really changes, because a multi-teacher
			// choice cannot carry over to one-to-one; pressing the active option again keeps the
			// list.
			switch(v.getId()){
			case R.id.btn_personal_1:
				btn_many_1.setSelected(false);
				v.setSelected(true); 
				if(!teacher_type){//由多对一转换为一对一
					teacher_type=true;
					selectedTeachers.clear();
					teacherAdapter.notifyDataSetChanged();
					selectedList.setVisibility(View.GONE);
				}
				Log.d(TAG, "选择了一人选项");
				break;
			case R.id.btn_many_1:
				btn_personal_1.setSelected(false);
				v.setSelected(true);
				if(teacher_type){//由一对一转换为多对一
					teacher_type=false;
					selectedTeachers.clear();
					teacherAdapter.notifyDataSetChanged();
					selectedList.setVisibility(View.GONE);
				}
				Log.d(TAG, "选择了多人选项");
				break;
			}
			// check() runs again because clearing the teachers can make a ready form incomplete.
			btn_select_teacher.setVisibility(View.VISIBLE);
			check();
			slideToBottom();
		}
	};
	private ArrayAdapter<String> teacherAdapter;
	/** 监听事件为人数选择做出的响应*/
	private View.OnClickListener appointmentListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three are cleared and then only the pressed one is selected, so the buttons act
			// as one radio group.
			btn_many_2.setSelected(false);
			btn_personal_2.setSelected(false);
			btn_class.setSelected(false);
			switch(v.getId()){
			case R.id.btn_personal_2:
				Log.d(TAG, "进行学生单人选择");
				// student_type starts at 0, meaning none chosen. Changing the type clears
				// selectedStudents and passes the new type to the adapter; pressing the current
				// type again keeps its entries.
				if(student_type!=1){
					student_type=1;
					studentAdapter.setStudent_type(student_type);
					selectedStudents.clear();
					studentAdapter.notifyDataSetChanged();
					student_or_class_list.setVisibility(View.VISIBLE);
				}
				btn_personal_2.setSelected(true);
				// In single mode the add button is hidden, so entries are edited only through item
				// clicks on the list.
				btn_select_class.setVisibility(View.GONE);

				break;
			case R.id.btn_many_2:
				Log.d(TAG, "进行学生多人选择");
				if(student_type!=2){
					student_type=2;
					studentAdapter.setStudent_type(student_type);
					selectedStudents.clear();
					studentAdapter.notifyDataSetChanged();
					student_or_class_list.setVisibility(View.VISIBLE);
				}
				btn_select_class.setText("添加咨询人");
				btn_many_2.setSelected(true);
				btn_select_class.setVisibility(View.VISIBLE);

				break;
			case R.id.btn_class: 
				Log.d(TAG, "进行班级选择");
				if(student_type!=3){
					student_type=3;
					studentAdapter.setStudent_type(student_type);
					selectedStudents.clear();
					studentAdapter.notifyDataSetChanged();
					// In class mode the student list is hidden and classes are picked through
					// btn_select_class.
					student_or_class_list.setVisibility(View.GONE);

				}
				btn_class.setSelected(true);
				btn_select_class.setText("请选择班级");
				btn_select_class.setVisibility(View.VISIBLE);

				break;
			}
			slideToBottom();
			check();
		}
	};
	private ScrollView content;
	private Handler handler=new Handler();

	/** 监听事件为选择老师做出的响应*/
	private View.OnClickListener select_teacher=new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			// teacher_type is passed so the dialog knows whether one or several teachers may be
			// picked from the R.array.planets_array options.
			new ListDialog(getActivity(),teacher_type,getResources().getStringArray(R.array.planets_array),selectedTeachers, selectedList,HuPanFirstFragment.this).show();
		}
	};
	/** 监听事件为点击选择咨询时间或主题做出的响应*/
	private View.OnClickListener layoutListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.consultation_time_container) {
				// The date field is set only through setDate, which the time dialog can reach
				// through the fragment reference it receives.
				new TimeDialog(getActivity(), textView_consultation_time,HuPanFirstFragment.this).show();
			}else if (v.getId()==R.id.consultation_theme_container) {
				Intent intent=new Intent(getActivity(),ConsulationThemeInputActivity.class);
				// The request is started on the host activity, so the result reaches that
				// activity; onActivityResult here sees the theme only if the activity passes it
				// on.
				getActivity().startActivityForResult(intent, INPUT_THEME_REQUEST_CODE);
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.hunpan_first, container,false);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** 预约之前需要检测的日期和主题*/
	private Calendar date;
	private String theme;
	/** 定义一个全局变量,用于将User对象发送给StudentAdapter.*/
	private User user;
	private StudentAdapter studentAdapter;
	private List<String> selectedStudents=new ArrayList<String>();


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Copies only the name, phone and major of the cached user into a separate User for
		// StudentAdapter and InputDialog; id and grade are not copied.
		user=new User();
		user.setName(MyCaches.user.getName());
		user.setPhone(MyCaches.user.getPhone());
		user.setMajor(MyCaches.user.getMajor());

		view.findViewById(R.id.consultation_theme_container).setOnClickListener(layoutListener);
		view.findViewById(R.id.consultation_time_container).setOnClickListener(layoutListener);

		/** 显示咨询主题的文本*/
		textView_consultation_theme=(TextView) view.findViewById(R.id.textView_consultation_theme);
		/** 显示咨询日期的文本*/
		textView_consultation_time=(TextView) view.findViewById(R.id.textView_consultation_time);


		/** 为携带一对多信息的两组按钮绑定监听事件*/
		//teacher部分的按钮
		btn_many_1=(Button) view.findViewById(R.id.btn_many_1);
		btn_personal_1=(Button) view.findViewById(R.id.btn_personal_1);

		btn_many_1.setOnClickListener(many_personal_listener);
		btn_personal_1.setOnClickListener(many_personal_listener);

		/** 提供选择老师功能,以listView形式进行展示*/
		btn_select_teacher=(Button) view.findViewById(R.id.btn_select_teacher);
		btn_select_teacher.setOnClickListener(select_teacher);
		selectedList=(ListViewForScrollView) view.findViewById(R.id.selected_teacher_list);
		// The adapter wraps selectedTeachers itself, so the dialogs' changes show after a data-set
		// notification.
		teacherAdapter=new ArrayAdapter<String>(getActivity(), R.layout.list_view_text_item,R.id.item_tv,selectedTeachers);
		selectedList.setAdapter(teacherAdapter);
		selectedList.setLongClickable(true);
		selectedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d(TAG, "长按删除当前条目");
				DeleteDialog dialog=new DeleteDialog(getActivity(), position, selectedTeachers,teacherAdapter,selectedList,HuPanFirstFragment.this);
				dialog.show();
				return false;
			}
		});
		/** 为携带学生信息的三组按钮绑定监听事件,以及通过按钮选择学生工能绑定事件*/
		//student部分的按钮
		btn_many_2=(Button) view.findViewById(R.id.btn_many_2);
		btn_class=(Button) view.findViewById(R.id.btn_class);
		btn_personal_2=(Button) view.findViewById(R.id.btn_personal_2);
		btn_many_2.setOnClickListener(appointmentListener);
		btn_class.setOnClickListener(appointmentListener);
		btn_personal_2.setOnClickListener(appointmentListener);

		student_or_class_list=(ListView) view.findViewById(R.id.student_or_class_list);
		/** 提供选择班级或学生的界面,以listView形式进行展示*/
		studentAdapter=new StudentAdapter(getActivity(), selectedStudents,user);
		student_or_class_list.setAdapter(studentAdapter);

		/**为单独一组能选择班级或者录入学生信息的按钮添加监听事件*/
		btn_select_class=(Button) view.findViewById(R.id.btn_select_class);
		btn_select_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(student_type==3){
					new ListDialog(getActivity(),true,getResources().getStringArray(R.array.classes),selectedStudents,student_or_class_list,HuPanFirstFragment.this).show();
				}else{
					new InputDialog(getActivity(),selectedStudents.size()+1, selectedStudents, studentAdapter,user,HuPanFirstFragment.this).show(); 
				}
			}
		});
		content=(ScrollView) view.findViewById(R.id.content);
		/** 给予提交按钮最初的不可点击状态*/
		btn_make_appointment=(Button) view.findViewById(R.id.btn_make_appointment);
		// Selected stands for the inactive look; check() always sets selected and clickable to
		// opposite values.
		btn_make_appointment.setSelected(true);
		btn_make_appointment.setClickable(false);


		student_or_class_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("list", "进行学生删除操作");
				// Row 0 is never offered for deletion. A press that offers it is used up, so no
				// item click follows.
				if(position!=0)
				{
					// Adapter rows are offset by one from selectedStudents, so row 2 deletes list
					// index 1.
					DeleteDialog dialog=new DeleteDialog(getActivity(), position-1, selectedStudents,studentAdapter,student_or_class_list,HuPanFirstFragment.this);
					dialog.show();
				}
				return position!=0;
			}

		});
		student_or_class_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Log.d("list", "学生信息修改");
				if (student_type==1 || student_type==2) 
				{
					// The row position goes to InputDialog unchanged. The add button passes
					// size()+1, the next row: with two students in rows 1 and 2 it passes 3.
					new InputDialog(getActivity(),position, selectedStudents, studentAdapter, user,HuPanFirstFragment.this).show();
				}
				else if(student_type==3){
					// In class mode, clicking any row reopens the class picker instead of editing
					// that row.
					new ListDialog(getActivity(),true,getResources().getStringArray(R.array.classes),selectedStudents,student_or_class_list,HuPanFirstFragment.this).show();
				}
			}
		});
		btn_make_appointment.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The form is checked again on click, so an incomplete form is never sent even if
				// the button is still clickable.
				if(check()){
					//点击后即可提交相关信息
					Log.d(TAG, "可以提交预约的信息了");
					upData(); 
				}
			}
		});
	}
	/**
	 * Written by the queued item's get() and read by its update(), so it links the two halves of
	 * one request.
	 */
	private String res;
	@Override
	public void onClick(View v) { 
		
	} 
	
	private void upData(){
		AbHttpItem item=new AbHttpItem();
		// update() reads res, which is assigned in get(), so it depends on the queue running get()
		// before update().
		item.callback=new AbHttpCallback() {
			@Override
			public void update() {
				if (res.equals("wrong")) { 
					Toast.makeText(getActivity(), "预约失败,请重试!", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(getActivity(), "预约成功", Toast.LENGTH_LONG).show();
				}
			}   

			@Override
			public void get() {
				SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");

				Appointment at=new Appointment();
				at.setUid(MyCaches.user.getId());
				// Both dates use yyyy-MM-dd, so the chosen time of day is dropped and pubTime
				// holds only today's date.
				at.setTime(df.format(date.getTime()));
				at.setTheme(theme);

				String time=df.format(new Date());
				at.setPubTime(time);
				String names="";
				String teachers="";
				// Every name gets a comma after it, the last one included: ["A","B"] becomes
				// "A,B,". The teacher string is built the same way.
				for (String n : selectedStudents) {
					names+=n+",";
				}
				for (String t : selectedTeachers) {
					teachers+=t+",";
				}
				at.setNames(names);
				at.setTeacherName(teachers);
				JSONObject json=JsonUtill.toJson(at);
				res = JsonUtill.getResult(MyUrl.addAppointment, json);
			}
		};
		AbHttpQueue.getInstance().download(item);
	}
	
	List<HashMap<String, String>> list;
	/**
	 * Builds a one-row list whose single map holds the cached user's name, grade, major and phone.
	 */
	private List<HashMap<String, String>> getData(){
		list= new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map=new HashMap<String,String>();
		map.put("name", MyCaches.user.getName());
		map.put("grade", MyCaches.user.getGrade());
		map.put("major", MyCaches.user.getMajor());
		map.put("phone", MyCaches.user.getPhone());
		list.add(map);
		return list;
	}


	/**
	 * 将ScrollView的内部View滑动到ScrollView的底部View
	 * @param scroll
	 * @param inner
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		// The scroll is posted so that it runs after pending layout work, when measured heights
		// are current.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// Scrolls just far enough to show the end of inner: inner 1200 and scroll 800 give
				// 400. A shorter inner gives a negative value, which is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * 返回子视图view的高度
	 * @param view
	 * @return
	 */
	public static int getHeight(View view) {
		// An UNSPECIFIED spec with size 0 lets the view report its natural height, free of any
		// limit from its parent.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/** 接收输入的咨询主题并显示*/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "进入到HuPanFirstFragment requestCode = "+requestCode+
				" resultCode = "+resultCode);
		// Only an OK result with the theme request code is used; a null theme leaves the displayed
		// text and the readiness state unchanged.
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==HuPanFirstFragment.INPUT_THEME_REQUEST_CODE) {
				/** 获取选择的咨询的主题*/
				theme=data.getStringExtra("theme");
				Log.d(TAG, "输入的咨询主题是："+theme);
				if(theme!=null){
					textView_consultation_theme.setText(theme);
					check();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void slideToBottom(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the handler so the scroll happens after the visibility changes just
				// made have been laid out.
				content.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}
	/**该方法实时检测信息是否完成,按钮的样式会随之而改变*/
	public boolean check(){
		// The theme is read from the text view, not from the theme field. The order of the tests
		// is theme and date, then at least one teacher, then the students. With student type 1 or
		// 2, an empty student list still passes: for type 2 with no students and one teacher
		// chosen, the form is ready. Type 3 needs at least one class, and type 0 never passes.
		boolean isReady=true;
		String theme=textView_consultation_theme.getText().toString();
		Log.d(TAG, "进行信息完成度进行验证");
		if (!TextUtils.isEmpty(theme)&&date!=null) {
			if ((!selectedTeachers.isEmpty())) {
				if ((student_type!=3||!selectedStudents.isEmpty())&&student_type!=0) {
					Log.d(TAG, "需要完成的预约信息已经填写完成");
					btn_make_appointment.setSelected(false);
					btn_make_appointment.setClickable(true); 
				}
				else {
					isReady=false;
					btn_make_appointment.setSelected(true);
					btn_make_appointment.setClickable(false);
				}
			}else {
				isReady=false;
				btn_make_appointment.setSelected(true);
				btn_make_appointment.setClickable(false);
			}
		}
		else {
			isReady=false;
			btn_make_appointment.setSelected(true);
			btn_make_appointment.setClickable(false);
		}

		return isReady;
	} 

	/** 设置咨询日期*/
	public void setDate(Calendar date) {
		// Does not call check(), so the caller must re-run it for the new date to enable
		// submitting.
		this.date = date;
	}

}
