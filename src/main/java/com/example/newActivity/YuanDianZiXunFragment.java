/*
 * Shows a news screen with two parts: a carousel of five images with titles and dots, and a
 * two-page ViewPager whose two buttons turn red for the selected page. A single-thread scheduled
 * executor ticks every 3 seconds and posts messages to timeHandler on the main thread, which
 * either advances the carousel or counts paused ticks. Touching or clicking an image pauses
 * autoplay, and onStop and onHiddenChanged suppress ticks. Carousel content starts as bundled
 * drawables, is then replaced from the JSON cache on storage, and finally from a download through
 * AbHttpQueue. onViewCreated must call init before initFromUrl, because initFromUrl writes into
 * titles and imageSource.
 */
package com.example.newActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbFileUtil;
import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.data.News;
import com.example.demo.MainActivity;
import com.example.demo.MyCaches;
import com.example.fragment.BaseFragment;
import com.example.fragment.PageIndicator;
import com.example.hfdemo.R;
import com.example.jazzViewPager.JazzyViewPager;
import com.example.util.ImageUtil;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;

public class YuanDianZiXunFragment extends BaseFragment implements View.OnClickListener ,ViewPager.OnPageChangeListener{  
    private FragmentPagerAdapter adapter;  
    private ViewPager viewPager;  
    private PageIndicator indicator;  
    private Button firstBtn,secondBtn;  
    /**
     * Passed to NewsAdapter when the inner pager is built; nothing here changes it.
     */
    private int newsType = 0;  
    
    
    int[] images = null;//图片ID列表  
    String[] titles = null;//图片描述列表  
    ArrayList<ImageView> imageSource =null;//加载图片的控件列表  
    ArrayList<ImageView> imageSource2 =null;//加载图片的控件列表
    ArrayList<View> dots = null;//点信息的显示列表  
    MyPagerAdapter imgAdapter;  
    TextView title = null;  
    JazzyViewPager imgViewPager;
    /**
     * Replaced as a whole by the download callback with one bitmap per item, where index i matches
     * imageSource index i.
     */
    private Bitmap[] bits = new Bitmap[0];
    private Handler timeHandler = new Handler() {  

            @Override  
            public void handleMessage(Message msg) {  

            	// Message 0 shows currPage, which the executor has already advanced. Message 1
            	// counts ticks while paused, and the third tick (pauseSeconds 3 > 2) resumes
            	// autoplay, so a pause lasts about 9 seconds.
            	if (msg.what == 0) 
            		imgViewPager.setCurrentItem(currPage, true);// 切换当前显示的图片 
            	else if(msg.what ==1){
            		pauseSeconds++;
            		if(pauseSeconds>2){
            			isPlay = true;
            			pauseSeconds = 0;
            		}
            	}  

            }  

        };  
    private Boolean isfragmentPause ;
  
    /**
     * Volatile because the executor thread increments it and the main thread reads it.
     */
    private volatile int currPage = 0;
    private int oldPage = 0;  
    private Boolean isPlay;  
    //和Activity类差不多，老方法了  
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
       
    }  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        Log.e("tlx", "HuPanFragment");
    }  

    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
    Log.e("tlx", "HuPanFragment---createView");
    // Keeps the inflater on the base class's field before inflating the layout without a parent.
    this.inflater = inflater;  
    View v = inflater.inflate(R.layout.yuandianzixun, null);
	return v;  
  }  
    
    public void init(View v){
    	// Both flags must be set before the executor is scheduled below, because the task unboxes
    	// them.
    	isPlay = true;  
        isfragmentPause = false;  
        //准备图片并加载到控制显示的列表上  
        images = new int[] { R.drawable.a,  
            R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e};  

        titles = new String[] {"第1张图片","第2张图片","第3张图片","第4张图片","第5张图片"};  

        imageSource = new ArrayList<ImageView>();  
        for (int i = 0; i < images.length; i++) {  
            ImageView image = new ImageView(getActivity()); 
            // Each ImageView is created once and reused by MyPagerAdapter; its background is
            // overwritten later by cached or downloaded images.
            image.setBackgroundResource(images[i]);
            imageSource.add(image);  
        }  
        //准备点并加入控制列表中  
        dots = new ArrayList<View>();  
        // Dot order must match the image order, because onPageSelected indexes dots by page
        // position.
        dots.add(v.findViewById(R.id.dot1));  
        dots.add(v.findViewById(R.id.dot2));  
        dots.add(v.findViewById(R.id.dot3));  
        dots.add(v.findViewById(R.id.dot4));  
        dots.add(v.findViewById(R.id.dot5));  

        title = (TextView)v.findViewById(R.id.title);  
        // The first title is set by hand because no page-selected event fires for the initial
        // page.
        title.setText(titles[0]);

        imgViewPager = (JazzyViewPager)v.findViewById(R.id.vp);
        imgViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);  
        imgViewPager.setPageMargin(30);
        imgAdapter = new MyPagerAdapter();  
        imgViewPager.setAdapter(imgAdapter);  
            //设置viewPager的滑动监听类。  
        MyOnPageChangeListener listener = new MyOnPageChangeListener();  
        imgViewPager.setOnPageChangeListener(listener);  
            //设置触摸事件，主要是为了在触摸时让自动轮播图片失效。  
        imgViewPager.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View view, MotionEvent event) {  
        		isPlay = false; 
                // Returning false lets the pager still handle the swipe; the touch only pauses
                // autoplay.
                return false;  
            }  
        });  
      //准备执行自动轮播线程的各种参数  
        scheduled = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask viewPagerTask = new ViewPagerTask();  
        // The first tick comes 3 seconds after init, then one every 3 seconds until onDestroyView
        // shuts the executor down.
        scheduled.scheduleAtFixedRate(viewPagerTask, 3, 3, TimeUnit.SECONDS);//每3秒轮播一次 
    }
    @Override
    public View getView() {
    	return super.getView();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
    /** Runs the carousel's ticks from init until the view is destroyed. */
    private ScheduledExecutorService scheduled;
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Stops the ticker for this view; the next view creation calls init, which builds a new
    	// executor.
    	scheduled.shutdown();
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    @Override  
    public void onViewCreated(final View v, Bundle savedInstanceState) {  
        super.onViewCreated(v, savedInstanceState);
        setProgress(v.findViewById(R.id.yuandianzixun));
        startProgress();
        v.findViewById(R.id.update_textView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "正在刷新", Toast.LENGTH_SHORT).show();
				// Repeats the same download item that initFromUrl built, so this click relies on
				// initFromUrl having run.
				ab.download(item);
			}
		});
        viewPager = (ViewPager) v.findViewById(R.id.activity_main_pager);  
        adapter = new NewsAdapter(getChildFragmentManager(), newsType);   
        viewPager.setAdapter(adapter);  
        indicator = (PageIndicator) v.findViewById(R.id.activity_main_pager_indicator);  
        indicator.setViewPager(viewPager);  
        // Inner-pager page changes come back through this fragment's onPageSelected to recolor the
        // buttons.
        indicator.setOnPageChangeListener(this);   
        secondBtn = (Button) v.findViewById(R.id.activity_main_btn_contact);  
        firstBtn = (Button) v.findViewById(R.id.activity_main_btn_session);  
        firstBtn.setOnClickListener(this);  
        secondBtn.setOnClickListener(this);   
        //返回按钮  
        v.findViewById(R.id.hupan_back).setOnClickListener(this);
        //初始化主页图片
        init(v);
        // The one-second wait runs on its own thread so onViewCreated returns without blocking.
        new Thread(new Runnable() {  

            @Override  
            public void run() {  
                try {  
                    Thread.sleep(1000);  
                } catch (InterruptedException e) {  
                    e.printStackTrace();  
                }  
                handler.sendEmptyMessage(1);
            }  
        }).start();
        initFromUrl();
    } 
    AbHttpQueue ab;
    public void initFromUrl(){
        ab = AbHttpQueue.getInstance();
        item = new AbHttpItem();
        // The cache is keyed by user id and MyUrl.ydzx. Here image paths are passed to ImageUtil
        // unchanged, while the download prefixes them with MyUrl.Image.
        JSONArray jsons = JsonUtill.getJsonsFromSD(MyCaches.user.getId(),  MyUrl.ydzx);
        if(jsons!= null){
			ArrayList<News> news = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<News>>(){}.getType());  
			JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(), MyUrl.ydzx, jsons);
			for (int i = 0; i < news.size(); i++) {
				News entry = news.get(i);
				// Titles are written in place by index, overwriting the bundled placeholder
				// titles.
				titles[i] = entry.getTitle();
				String imageUrl = entry.getImage();
				ImageUtil.loadImage(imageUrl, 480, 480, imageSource.get(i), 0);
			}
		}
        // get() downloads the list, rewrites the cache, and builds one bitmap per item. update()
        // then copies bits[i] into imageSource[i] by the same index; none until a download succeeds.
        item.callback = new AbHttpCallback() {  
            @Override  
            public void update() {
            	for(int i=0;i<bits.length;i++){
					imageSource.get(i).setBackgroundDrawable(new BitmapDrawable(bits[i]));	
				}
            	// Refreshes the visible title, since get may have replaced the titles.
            	title.setText(titles[imgViewPager.getCurrentItem()]);
            }  
            @Override  
            public void get() {
            		JSONArray jsons = JsonUtill.getJsons(MyUrl.downYdzx, null);
            		if(jsons!= null){
						ArrayList<News> news = JsonUtill.getGson().fromJson(jsons.toString(), new TypeToken<List<News>>(){}.getType());  
						// Each successful download overwrites the same cache entry that
						// initFromUrl reads on the next start.
						JsonUtill.WriteJsonsFromSD(MyCaches.user.getId(), MyUrl.ydzx, jsons);
						bits = new Bitmap[news.size()];

						for (int i = 0; i < news.size(); i++) {
							News entry = news.get(i);
							titles[i] = entry.getTitle();
							String path = entry.getImage();
							bits[i] = AbFileUtil.getBitmapFormURL(MyUrl.Image + path, 1, 480, 480);
						}
	            }
            }  
        };
        ab.download(item);
    }
    AbHttpItem item;
    @Override  
    public void onClick(View v) {  
        switch (v.getId()) {
        case R.id.activity_main_btn_session:  
            // Selecting page 0 or 1 here also fires onPageSelected, which applies the same colors
            // through changeBtnTextColor.
            viewPager.setCurrentItem(0);  
            firstBtn.setTextColor(Color.RED);
            secondBtn.setTextColor(Color.BLACK);
            break;  
        case R.id.activity_main_btn_contact:  
            viewPager.setCurrentItem(1);  
            secondBtn.setTextColor(Color.RED);
            firstBtn.setTextColor(Color.BLACK);
            break;  
        case R.id.hupan_back:
        	// Falls through to default, which only breaks.
        	hupan_back();
        default:  
            break;  
        }  
    }  
    /**
     * Index 0 highlights firstBtn and index 1 highlights secondBtn; any other index leaves both
     * colors unchanged.
     */
    public void changeBtnTextColor(int i) {  
        switch (i) {  
        case 0:  
        	firstBtn.setTextColor(Color.RED);
            secondBtn.setTextColor(Color.BLACK);
            break;  
        case 1:  
        	secondBtn.setTextColor(Color.RED);
            firstBtn.setTextColor(Color.BLACK);
            break;  
        }  
    }  
    @Override  
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
    }  
    @Override  
    public void onPageScrollStateChanged(int state) {  
    }  
    @Override  
    public void onPageSelected(int i) {  
        changeBtnTextColor(i);  
    }  
    private int pauseSeconds;
    public void hupan_back(){
    	((MainActivity)getActivity()).slide()    ;
    }
    
    private class MyPagerAdapter extends PagerAdapter implements View.OnClickListener{  

        @Override  
        public int getCount() {
            // Always five pages, from the bundled image list, whatever a download returns.
            return images.length;  
        }  

        @Override  
        public boolean isViewFromObject(View view, Object object) {
            return view == object;  
        }  

        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
        	// Removing the view lets instantiateItem add the same ImageView again when the page
        	// comes back.
        	container.removeView(imageSource.get(position));  
        }  

        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
        	container.addView(imageSource.get(position));
        	// Registers the reused view with the pager under its position.
        	imgViewPager.setObjectForPosition(imageSource.get(position), position);
        	imageSource.get(position).setOnClickListener(this);
        	// Stores the position in the tag. A click pauses autoplay.
        	imageSource.get(position).setTag(position);
        	return imageSource.get(position);  
        }  

		@Override
		public void onClick(View v) {
			isPlay = false;
		}  
    }  
    /** 
     * 轮播图的页面切换监听 
     */  
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {  

        @Override  
        public void onPageScrollStateChanged(int state) {

        }  

        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  

        }  

        /** 
         * 当有新的页面被选择时调用 
         * @param position 新选择的页面的位置 
         */  
        @Override 
        public void onPageSelected(int position) {
            title.setText(titles[position]);  
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);  
            // oldPage holds the previously focused dot, so only that dot is reset.
            dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);  

            oldPage = position;  
            // Syncing currPage makes autoplay continue from a page the user swiped to instead of
            // jumping back.
            currPage = position;  
        }  	
    }  
    /** 
     * 利用线程池定时执行动画轮播 
     */  
    private class ViewPagerTask implements Runnable{  

        public void run() {  
        	if(!isfragmentPause){
	            // Advances even while paused, wrapping at the image count, for example 4 becomes 5
	            // % 5 = 0.
	            currPage = ++currPage % images.length;  
	            if(isPlay){
	            	timeHandler.sendEmptyMessage(0);  
	            	Log.e("tlx", "run!!");
	            }
	            else timeHandler.sendEmptyMessage(1);
        	}
        }  
    }  
    
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding pauses the ticker and showing resumes it, the same as onStop and onResume below.
		if(hidden){
			isfragmentPause = true;
		}else{
			isfragmentPause = false;
		}
	}
	@Override
	public void onStop() {
		isfragmentPause = true;
		super.onStop();
	}
	@Override
	public void onResume() {
		isfragmentPause = false;
		super.onResume();
	}
}
