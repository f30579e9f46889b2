/*
 * Draws a Monday-to-Friday timetable for one grade and major. It fills five column layouts with
 * coloured course blocks and white blocks for free periods. onCreate sizes the header cells in
 * initlayout, then queues an AbHttpItem. That item's get callback replaces courses with the server
 * result through getFromUrl, and its update callback redraws with init or shows a failure toast.
 * The refresh text queues the same item again. The two spinners rewrite grade and major, which
 * getFromUrl reads to build both the request and the cache key.
 */
package com.obrovel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.Course;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 *  获取课表并且显示课表，默认显示当前用户的grade和major所对应的课表。
 *  获取课表的结构如下：
 *  课程名+课程类型(学科)+地点+教室+老师+day(周几)+start(开始节)+end(结束节)
 *  由此属性生成对应的课表的界面样式
 */
public class CourseActivity extends Activity {
	private ArrayList<Course> courses;
	/**
	 * Both fields start from the cached user. Each later selection in MyListen overwrites them.
	 */
	private String grade=MyCaches.user.getGrade();
	private String major=MyCaches.user.getMajor();
	private AbHttpQueue ab=AbHttpQueue.getInstance();
	private AbHttpItem item;
	private ImageView btn_backButton;
	/**
	 * weekwid is the width of one day column and jiehei the height of one period row. initlayout
	 * sets both, and init needs them through setClass and setNoclass.
	 */
	private int weekwid,jiehei;
	LinearLayout monlinear,tueslinear,wednlinear,thurlinear,frilinear;
	/**
	 * Index 0, white, is kept for free periods. Courses cycle through indexes 1 to 7.
	 */
	private int[] colors = { Color.rgb(255, 255, 255), Color.rgb(240, 150, 9),
			Color.rgb(140, 191, 38), Color.rgb(0, 171, 169),
			Color.rgb(153, 108, 51), Color.rgb(59, 146, 188),
			Color.rgb(213, 77, 52), Color.rgb(204, 204, 204)};//定义颜色模板;
	private TextView course_refresh;
	/**
	 * Colour of the 3 dp separator strip that setClass and setNoclass add before every block.
	 */
	private int fengecolor=Color.rgb(221, 221, 221);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//设置转场特效
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right,
				R.anim.new_dync_out_to_left);
		setContentView(R.layout.activity_course);	
		// Must run before any drawing, because it computes jiehei and weekwid.
		initlayout();
		/*
		 * 返回至主Activity界面
		 */
		btn_backButton = (ImageView) findViewById(R.id.schedule_back);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
		btn_backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		       finish();
		       overridePendingTransition(R.anim.back_dync_out_to_left,R.anim.back_dync_in_from_right); 
				
			}
		});
		monlinear=(LinearLayout)findViewById(R.id.monlinear);
		tueslinear=(LinearLayout)findViewById(R.id.tueslinear);
		wednlinear=(LinearLayout)findViewById(R.id.wednlinear);
		thurlinear=(LinearLayout)findViewById(R.id.thurlinear);
		frilinear=(LinearLayout)findViewById(R.id.frilinear);
		course_refresh=(TextView)findViewById(R.id.course_refresh);
		course_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在更新", Toast.LENGTH_SHORT).show();
				ab.download(item);
			}
			});
		// This cached list is not drawn here. Once get() runs it replaces the field with the
		// download result, which may be null.
		this.courses = getFromSD();
		// The item is built within onCreate, so it exists before any refresh click can be handled.
		item=new AbHttpItem();
		item.callback=new AbHttpCallback() {
			
			@Override
			public void update() {
				// courses holds whatever get() last assigned. A null from a failed download leads
				// to the toast, not a redraw.
				if (CourseActivity.this.courses != null) {
					init();
				}else {
					Toast.makeText(getApplicationContext(), "更新失败!", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void get() {
				CourseActivity.this.courses=getFromUrl();
				
			}
		};
		ab.download(item);
		
	}
	
	/**
	 * Rebuilds every column from courses in list order. class1_end[d] holds the last period drawn
	 * for day d, and class2_start[d] holds the start of the current course. Each gap before a
	 * course is filled with a free block. Example for Monday courses 3-4 then 7-8: the first has
	 * end 0 and start 3, so periods 1-2 are left free and end becomes 4. The second gives 7-4=3>1,
	 * so periods 5-6 are left free before it.
	 */
	private void init() {
		removeview();
		int[] class1_end = new int[5];
		for (int i = 0; i < class1_end.length; i++) {
			class1_end[i] = 0;// 初始化为每天第一门课程节数end=0;
		}
		int[] class2_start = new int[5];
		for (int i = 0; i < class2_start.length; i++) {
			class2_start[i] = 0;// 初始化为每天第一门课程节数start=0;
		}
		int weekday=0;
		int colorindex=1;
		for (Course course : courses) {
			// 分步处理每天的课
			if (colorindex>colors.length-1) {
				colorindex=1;
			}//循环使用颜色，跳过空闲用的白色
			// A day string matching none of the five leaves day at monlinear. It also leaves
			// weekday at its value from the previous course, or 0 for the first.
			LinearLayout day=monlinear;
			String days=course.getDay();
			if ("周一".equals(days)) {
				day=monlinear;
				weekday=0;
			}else if ("周二".equals(days)){
				day=tueslinear;
				weekday=1;
			}else if ("周三".equals(days)){
				day=wednlinear;
				weekday=2;
			}else if ("周四".equals(days)){
				day=thurlinear;
				weekday=3;
			}else if ("周五".equals(days)){
				day=frilinear;
				weekday=4;	
			}
			class2_start[weekday]=course.getStart();
			// Periods start at 1, so 0 means nothing has been drawn in this column yet.
			if (class1_end[weekday] == 0) {
				if (course.getStart() == 1) {
					// 第一节课就有了
					class1_end[weekday] = course.getEnd();
					setClass(day, course.getCourse_name(),course.getPlace(), 
							course.getClass_room(), course.getTeacher(), 
							course.getStart(), course.getEnd(), colorindex);//第一次有课就设置  
				} else {
					// 第一节课没有
					setNoclass(day,1,course.getStart()-1);
					setClass(day, course.getCourse_name(),course.getPlace(), 
							course.getClass_room(), course.getTeacher(),course.getStart(), 
							course.getEnd(), colorindex);//第一次有课就设置
					class1_end[weekday] = course.getEnd();
				}
			} else {//后面有课，判断是否相邻。
				// A difference of 1 means the periods are adjacent, e.g. end 2 and start 3, so no
				// free block is added.
				if (class2_start[weekday] - class1_end[weekday]> 1) {
					setNoclass(day, (class1_end[weekday] + 1),
							(class2_start[weekday] - 1));
					setClass(day, course.getCourse_name(),course.getPlace(), 
							course.getClass_room(), course.getTeacher(),course.getStart(), 
							course.getEnd(), colorindex);//不相邻先补空闲再设置 
				} else {
					// 不为空闲，且相连
					setClass(day, course.getCourse_name(),course.getPlace(), 
							course.getClass_room(), course.getTeacher(),course.getStart(), 
							course.getEnd(), colorindex);
				}//再次有课的话，改变课程最后一节的课程。
				class1_end[weekday] = course.getEnd();
			}
			colorindex++;
			}
	}
	/**
	 * 主要是更新先对当前布局的内容进行清理之后再进行更新
	 */
	private void removeview() {
		int count1=monlinear.getChildCount();
		for (int i = count1 - 1; i > 0; i--) {//保留头部
		Log.i("childcount", String.valueOf(i));
		monlinear.removeViewAt(i);
		}
		int count2=tueslinear.getChildCount();
		for (int i = count2 - 1; i > 0; i--) {
		Log.i("childcount", String.valueOf(i));
		tueslinear.removeViewAt(i);
		}
		int count3=wednlinear.getChildCount();
		for (int i = count3 - 1; i > 0; i--) {
		Log.i("childcount", String.valueOf(i));
		wednlinear.removeViewAt(i);
		}
		int count4=thurlinear.getChildCount();
		for (int i = count4 - 1; i > 0; i--) {
		Log.i("childcount", String.valueOf(i));
		thurlinear.removeViewAt(i);
		}
		int count5=frilinear.getChildCount();
		for (int i = count5 - 1; i > 0; i--) {
		Log.i("childcount", String.valueOf(i));
		frilinear.removeViewAt(i);
		}
		}
	//从SD卡中取课表信息
	private ArrayList<Course> getFromSD() {
		
		// The cache is keyed by the user id plus MyUrl.course, grade and major, the same key
		// getFromUrl writes. With no cached data the result is an empty list.
		JSONArray jsons=JsonUtill.getJsonsFromSD(MyCaches.user.getId(), 
				MyUrl.course + grade + major);
		
		ArrayList<Course> cs=new ArrayList<>();
		if (jsons!=null) {
			cs=JsonUtill.getGson().fromJson(jsons.toString(), 
					new TypeToken<List<Course>>(){}.getType());
		}
		return cs;
	}
	//从服务器上获取课表，并且写入SD
		private ArrayList<Course> getFromUrl() {
				// The request body is {"grade":…, "major":…}, posted via JsonUtill.getJsons to
				// MyUrl.downCourse.
				JSONObject json = new JSONObject();
				json.put("grade", this.grade);
				json.put("major", major);
				JSONArray jsons=JsonUtill.getJsons(MyUrl.downCourse,json);
				ArrayList<Course> cs=null;
				if (jsons!=null) {
				// The cache is written only when the server returns data, so a failed download
				// leaves the previous file and gives null.
				JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(),
						MyUrl.course + grade + major,jsons);
				cs=JsonUtill.getGson().fromJson(jsons.toString(), 
						new TypeToken<List<Course>>(){}.getType());	
				}
			return cs;
			}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void initlayout(){
		 DisplayMetrics metric = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(metric);
		 int widthpx= metric.widthPixels;  // 屏幕宽度（像素）
		 int heightpx=metric.heightPixels;
		// The screen width minus dip2px(32) is split into five day columns. For example, on a 1080
		// px screen where dip2px gives 96, each column is 196 px.
		weekwid=(widthpx-DataChange.dip2px(this,32))/5;
		TextView monday=(TextView)findViewById(R.id.monday);
		TextView tuesday=(TextView)findViewById(R.id.tuesday);
		TextView wednsday=(TextView)findViewById(R.id.wednesday);
		TextView thurday=(TextView)findViewById(R.id.thurday);
		TextView friday=(TextView)findViewById(R.id.friday);
		monday.setWidth(weekwid);
		tuesday.setWidth(weekwid);
		wednsday.setWidth(weekwid);
		thurday.setWidth(weekwid);
		friday.setWidth(weekwid);
		// The remaining height after dip2px(188) is split into eight period rows, matching the
		// eight period labels below.
		jiehei=(heightpx-DataChange.dip2px(this,188))/8;
		TextView yijie=(TextView)findViewById(R.id.textview_yi);
		yijie.setHeight(jiehei);
		TextView erjie=(TextView)findViewById(R.id.textview_er);
		erjie.setHeight(jiehei);
		TextView sanjie=(TextView)findViewById(R.id.textview_san);
		sanjie.setHeight(jiehei);
		TextView sijie=(TextView)findViewById(R.id.textview_si);
		sijie.setHeight(jiehei);
		TextView wujie=(TextView)findViewById(R.id.textview_wu);
		wujie.setHeight(jiehei);
		TextView liujie=(TextView)findViewById(R.id.textview_liu);
		liujie.setHeight(jiehei);
		TextView qijie=(TextView)findViewById(R.id.textview_qi);
		qijie.setHeight(jiehei);
		TextView bajie=(TextView)findViewById(R.id.textview_ba);
		bajie.setHeight(jiehei);
		Spinner s=(Spinner)findViewById(R.id.spinner1);
		 List<String> gradelist = new ArrayList<>();  
		 Calendar cal=Calendar.getInstance();
		 int year=cal.get(Calendar.YEAR);
		 // Calendar.MONTH is zero-based, so 10 or more means November or December. In November of
		 // year Y the list is Y-3 to Y; otherwise it is Y-4 to Y-1.
		 int month=cal.get(Calendar.MONTH);
		 if (month>=10) {//11月起包含当年的年级
			 gradelist.add(String.valueOf(year-3));
			 gradelist.add(String.valueOf(year-2));
			 gradelist.add(String.valueOf(year-1));
			 gradelist.add(String.valueOf(year));
		}else {//否则从前一年的年级算起
			 gradelist.add(String.valueOf(year-4));
			 gradelist.add(String.valueOf(year-3));
			 gradelist.add(String.valueOf(year-2));
			 gradelist.add(String.valueOf(year-1));
		}
		 ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.spinner_select, gradelist);   
		 s.setOnItemSelectedListener(new MyListen(0));		 
		 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 s.setAdapter(adapter);
		 s.setSelection( gradelist.indexOf(MyCaches.user.getGrade()),true);
		 String[] str= getResources().getStringArray(R.array.class_array);
		 Spinner s2=(Spinner)findViewById(R.id.spinner2);
		 ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,R.array.class_array
				 ,R.layout.spinner_select);
		 adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 s2.setAdapter(adapter2);
		 // getPosition falls back to 0, the first major in the array, when the user's major is not
		 // listed.
		 int position=getPosition(str, MyCaches.user.getMajor());
		 s2.setSelection(position,true);
		 s2.setOnItemSelectedListener(new MyListen(1));		 
		}
	/**
	 * Linear search with equals that returns the first matching index, or 0 when nothing matches.
	 */
	private int getPosition(String[] ss,String s) {
		for (int i = 0; i < ss.length; i++) {
			if (ss[i].equals(s)) {
				return i;
			}
		}
		return 0;
	}
	/**
	 * Type 0 writes grade and any other type writes major. Selecting does not reload anything. The
	 * new values are used at the next ab.download(item), when getFromUrl reads the fields.
	 */
	class MyListen implements AdapterView.OnItemSelectedListener{
		
		int type;
		MyListen(int type){
			this.type=type;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (type==0) {
				grade=parent.getItemAtPosition(position).toString();		
			}else {
				major=parent.getItemAtPosition(position).toString();
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	/**
	 * A block covering start to end gets a minimum height of (end-start+1)*jiehei plus
	 * dip2px(3*(end-start)), which makes room for the separators the single rows would have had.
	 * Periods 3-4, for example, give 2*jiehei + dip2px(3). When start > end no minimum height is
	 * set.
	 */
	@SuppressLint("InflateParams")
	 void setClass(LinearLayout ll,String lesson_name,String lesson_academic,String 
			 lesson_classroom,String lesson_teacher,int lesson_start,int lesson_end,int color){
			LayoutInflater inflater=LayoutInflater.from(this);
			View view=inflater.inflate(R.layout.class_item, null);
			int fenge=DataChange.dip2px(this,3*(lesson_end-lesson_start));
			if (lesson_start<lesson_end) {
				view.setMinimumHeight((lesson_end-lesson_start+1)*jiehei+fenge);
			}else if (lesson_start==lesson_end) {
				view.setMinimumHeight(jiehei);
			}
			view.setBackgroundColor(colors[color]);	
			((TextView)view.findViewById(R.id.lesson_name)).setText(lesson_name);
			((TextView)view.findViewById(R.id.lesson_academic)).setText(lesson_academic);
			((TextView)view.findViewById(R.id.lesson_classroom)).setText(lesson_classroom);
			((TextView)view.findViewById(R.id.lesson_teacher)).setText(lesson_teacher);
			TextView blank1=new TextView(this);
			blank1.setHeight(DataChange.dip2px(this, 3));
			blank1.setBackgroundColor(fengecolor);
			ll.addView(blank1);
			ll.addView(view);
		}
		/**
		 * Same height rule as setClass, but the height is fixed with setHeight and the block is a
		 * white TextView.
		 */
		void setNoclass(LinearLayout ll,int start,int end){
			TextView blank=new TextView(this);
			int fenge=DataChange.dip2px(this,3*(end-start));
			if (start<end) {
				blank.setHeight((end-start+1)*jiehei+fenge);
			}else if (start==end) {
				blank.setHeight(jiehei);
			}
			blank.setBackgroundColor(colors[0]);
			TextView blank1=new TextView(this);
			blank1.setHeight(DataChange.dip2px(this, 3));
			blank1.setBackgroundColor(fengecolor);
			ll.addView(blank1);
			ll.addView(blank);
		}

		/**
		 * Plays the same exit animation as the back image.
		 */
		@Override
	    public void onBackPressed() {
	        finish();
	        overridePendingTransition(R.anim.back_dync_out_to_left,
					R.anim.back_dync_in_from_right); 
	 }

}
