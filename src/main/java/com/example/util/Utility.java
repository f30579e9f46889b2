/*
 * Sizes a ListView so it can show every row at once. It adds up an estimated height for each row
 * and the dividers between rows, then writes the sum into the view's layout params. Each row's
 * estimate is its measured height multiplied by an estimated number of text lines in its pl_item
 * TextView.
 */
package com.example.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.hfdemo.R;

public class Utility {
	//根据数据动态设置listview的高度
	@SuppressLint("NewApi")
	public static  void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter(); 
        // With no adapter there are no rows to measure, so the layout params are left unchanged.
        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len ; i++) { 
            // Each row view must be a LinearLayout that holds a TextView with id pl_item, or these
            // casts fail.
            LinearLayout listItem = (LinearLayout) listAdapter.getView(i, null, listView);
            // Passing 0, 0 measures with an unspecified size, so getMeasuredHeight gives the row's
            // natural height.
            listItem.measure(0, 0);
            TextView tv = (TextView) listItem.findViewById(R.id.pl_item);
            int textlen = 0;
            
   
            for(int j=0;j < tv.getText().toString().length();j++){
            char c = tv.getText().toString().charAt(j);
            if(c < 0x0000 || c > 0x00FF) {//判断该字符是否是中文字符
//              中文字符占用空间高于数字、字母，这里一个中文字符按两个英文字符长度计算
                textlen++;
            }
        }
        // Adding the full length counts every character once more, so each flagged character
        // counts twice: 10 flagged characters plus 5 letters give 25.
        textlen+=tv.getText().toString().length();
           
         
          // A partial line counts as a whole one, and short text counts as one line: 90 gives 3
          // lines, 42 gives 1 and 30 gives 1.
          int  linenum = textlen / 42;    //字数除以每行字数得到行数
          int remainder = textlen % 42;
          if(linenum > 0 ){
          if(remainder>0)linenum++;
          }else{linenum=1;}
          
          Log.v("liming", "尺寸高"+linenum);
            int height = linenum*(listItem.getMeasuredHeight());
            totalHeight += height ;
        }
         
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them, and no rows have none.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() -1);
        listView.setLayoutParams(params);
    }
}
