/*
 * Shows posts, each with author avatar, name, time, title, an optional photo and its own nested
 * comment list, and drives one comment bar that lives on the page hosting the list. Tapping a
 * post's comment count prepares a type 0 comment, and tapping a comment prepares a type 1 reply.
 * Either tap stores the target in newPl, tz_index and pl_index and opens the bar. The send button
 * then posts newPl through AbHttpQueue, and on success the comment is added to that post's list
 * and the rows are refreshed. Avatar and photo taps open other activities.
 */
package com.example.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.ab.AbImageDownloadQueue;
import com.example.activity.FriendInformationActivity;
import com.example.activity.SeeBigImageActivity;
import com.example.data.PinLun;
import com.example.data.TieZi;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;
import com.example.util.Utility;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 帖子适配器
 */
public class TieZiListAdapter extends BaseAdapter {
	
	private static String TAG = "ExerciseListAdapter";
	private Context mContext;
	private ArrayList<TieZi> mData;
	private LayoutInflater mInflater;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	
	private AbImageDownloadQueue mAbImageDownloadQueue = null;
	public TieZiListAdapter adapter = this;
	public EditText pltext;
	public InputMethodManager imm;
	public TextView pl_button;
	public Button send_button;
	/**
	 * Place of the comment being answered within its post's list; only replies use it.
	 */
	public int pl_index;
	/**
	 * Comment being composed; null until a comment-count or comment tap fills it, so the send
	 * button needs one of those taps first.
	 */
	public PinLun newPl;
	/**
	 * Post that the next comment belongs to.
	 */
	public int tz_index;
	public Activity ac;
	public LinearLayout pl_ly;
	private String result; //服务器返回结果
	public EMConversation conversation;
	
	/**
	 * context must be an Activity, and page the list's own page holding chat_content, chat_send,
	 * home_photo_item_comment_count and pl_ly. These are looked up once here and shared by all
	 * rows.
	 */
	public TieZiListAdapter(Context context,ArrayList<TieZi> data,View page) {
		mContext = context;
		mData = data;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAbImageDownloadQueue = AbImageDownloadQueue.getInstance();
		
		//从父布局获取控件
		ac = (Activity) mContext;
		pltext = (EditText) page.findViewById(R.id.chat_content);
		send_button = (Button)page.findViewById(R.id.chat_send);
		pl_button = (TextView) page.findViewById(R.id.home_photo_item_comment_count);
		pl_ly = (LinearLayout) page.findViewById(R.id.pl_ly);
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		//适配器直接绑定发送评论按钮点击事件--适配器中绑定内部类
		send_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The text is read here, before closePl below clears the field.
				String content = pltext.getText().toString();
				newPl.setContent(content);
				Toast.makeText(mContext, "正在提交评论", Toast.LENGTH_SHORT).show();
				sendPl(newPl);
				//关闭评论对话框
				closePl();
			}
			
		});
	}

	
	/**
	 * 发表评论
	 * @param pl
	 */
	private void sendPl(final PinLun pl) {
		// get() makes the request and stores the reply in result; update() reads it afterwards. A
		// null reply or "wrong" counts as failure. The post and comment are the ones chosen for
		// this send, even if another is tapped before the reply.
		final int tz = tz_index, index = pl_index;
		AbHttpItem item = new AbHttpItem();
		item.callback = new AbHttpCallback() {
			@Override
			public void update() {
				if(result != null && !result.equals("wrong")){
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
					//将新评论加入帖子的评论列表
					if(pl.type==1){
						// Reply branch: with comments [A, B, C] and index 1, the reply lands at 2,
						// giving [A, B, reply, C].
						pl.setUsername(MyCaches.user.getName());
						// A reply is inserted right after the comment at index, which keeps it
						// under that comment. A post comment is appended instead and takes its id
						// from the reply text, which must parse as an integer.
						mData.get(tz).getPlList().add(index+1,pl);
					}else{
						// A reply that is not an integer makes parseInt throw here, before the
						// comment is added.
						pl.setPlid(Integer.parseInt(result));
						pl.setUsername(MyCaches.user.getName());
						mData.get(tz).getPlList().add(pl);
					}
					// Rebinding runs initView, which wraps the post's comment list in a new
					// PinlunAdapter, so the added comment appears.
					adapter.notifyDataSetChanged();//更新界面
					if(!pl.getTouserid().equals(MyCaches.user.getId())){
						
					}
				}else{
					Toast.makeText(mContext, "评论或回复失败", Toast.LENGTH_SHORT).show();
				}
			
			}

			@Override
			public void get() {
				JSONObject pljson = new JSONObject();
				JSONObject json = new JSONObject();
				// Cleared first so a request that throws leaves null and update reports failure
				// instead of reading an older reply.
				result = null;
				try{
					json.put("type", pl.getType());
					json.put("content", pl.getContent());
					json.put("userid", pl.getUserid());
					json.put("touserid", pl.getTouserid());
					// New post comments carry the post id; replies carry the target name and fid
					// instead.
					if(pl.getType()==0){
						json.put("tzid", pl.getTzid());
					}else{
						json.put("toname", pl.getToname());
						json.put("fid", pl.getFid());
					}
					result = JsonUtill.getResult(MyUrl.addComment, json);
				}catch(Exception e){}
			}
		};
		AbHttpQueue.getInstance().download(item);		
	}
	
	/**
	 * 通知朋友！
	 * @param pl
	 */
	private void noticeFriend(PinLun pl) {
		// Adds a text message to the local conversation with the comment's target user, then sends
		// it, tagged with the sender's name, the content, the post id and a notify marker; a send
		// failure is only printed.
		conversation = EMChatManager.getInstance().getConversation(pl.getTouserid());
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(pl.getContent());
		message.addBody(txtBody);
		message.setReceipt(pl.getTouserid());
		message.setAttribute("name", MyCaches.user.getName());
		message.setAttribute("content", pl.getContent());
		message.setAttribute("tzid", String.valueOf(pl.getTzid()));
		message.setAttribute("attribute2", "notify");
		conversation.addMessage(message);
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}


	public int getCount() {
		return mData.size();
	}
	

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		View photo;
		ImageView photo_avatar;
		ImageView photo_photo;
		TextView photo_name;
		TextView photo_title;
		TextView photo_comment_count;
		TextView photo_time;
		ListView pin_lun;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {//初始化布局实例
			holder = new ViewHolder();
			// Inflated without a parent, so the row layout's own root layout params are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, null);
			convertView.setTag(holder);
			//首先查找主界面存在的部分
			holder.pin_lun = (ListView) convertView.findViewById(R.id.pinlun);
			//查找帖子部分
			holder.photo = convertView.findViewById(R.id.home_item_photo);
			//查找帖子中的各个控件
			holder.photo_avatar = (ImageView)holder.photo.findViewById(R.id.home_photo_item_avatar);
			holder.photo_name = (TextView)holder.photo.findViewById(R.id.home_photo_item_name);
			holder.photo_time = (TextView)holder.photo.findViewById(R.id.home_photo_item_time);
			holder.photo_title = (TextView)holder.photo.findViewById(R.id.home_photo_item_titie);
			holder.photo_photo = (ImageView)holder.photo.findViewById(R.id.home_photo_item_photo);
			holder.photo_comment_count = (TextView)holder.photo.findViewById(R.id.home_photo_item_comment_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//初始化ViewHolder中各个元素
		initView(holder,position);
		// Listeners are rebuilt on every bind so a recycled row acts on the post at its current
		// position.
		holder.photo_photo.setOnClickListener(new BigImageClick(position));
		return convertView;
		
	}
	
	/**
	 * 以下部分为初始化帖子各布局部分，所有部分均在列表项中
	 * @param holder
	 * @param position
	 */
	private void initView(ViewHolder holder,int position) {
		//赋值
		holder.photo.setVisibility(View.VISIBLE);
		TieZi tz = mData.get(position);
		ImageUtil.loadAvatar(tz.getAvatar(), holder.photo_avatar);
		holder.photo_name.setText(tz.getName());
		holder.photo_title.setText(tz.getTitle());
		holder.photo_time.setText(tz.getTime());
		// A null or empty photo hides the image; otherwise it loads at 120 by 120.
		if(tz.getPhoto()!=null&&!tz.getPhoto().equals("")){
			ImageUtil.loadImage(tz.getPhoto(), 120, 120, holder.photo_photo, 0);
			holder.photo_photo.setVisibility(View.VISIBLE);
		}
		else
			holder.photo_photo.setVisibility(View.GONE);
		// A new comment adapter is built on every bind from the post's comment list.
		PinlunAdapter pla = new PinlunAdapter(tz.getPlList());
		holder.pin_lun.setAdapter(pla);
		Utility.setListViewHeightBasedOnChildren(holder.pin_lun);
		//添加帖子头像点击事件
		TxClick tx = new TxClick(position);
		holder.photo_avatar.setOnClickListener(tx );
		//添加评论列表子项点击事件
		HfItemClick htc = new HfItemClick(position);
		holder.pin_lun.setOnItemClickListener(htc);
		//添加帖子评论按钮点击事件--每个子项点击事件都是编辑器
		PlClick pc = new PlClick(position);
		holder.photo_comment_count.setOnClickListener(pc);
	}
	
	/**
	 * 关闭评论
	 */
	public void closePl() {
	    // Hides the keyboard, then the bar; INVISIBLE keeps the bar's space in the layout. The
	    // text is cleared last.
	    imm.hideSoftInputFromWindow(pltext.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		pl_ly.setVisibility(View.INVISIBLE);
		pltext.setText("");
	}

	/**
	 * 打开评论框
	 */
	public void openPl() {
		// The field is made focusable and focused before the keyboard is toggled, so typing goes
		// into it.
		pl_ly.setVisibility(View.VISIBLE);
		pltext.setFocusable(true);
		pltext.setFocusableInTouchMode(true);
		pltext.requestFocus();
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	//列表中帖子头像点击事件
	class TxClick implements View.OnClickListener{

		int position;
		
		public TxClick(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View v) {
			// Opens the author's profile with the post's uid, avatar and name.
			Intent in = new Intent(ac, FriendInformationActivity.class);
			in.putExtra("uid", mData.get(position).getUid());
			in.putExtra("avatar", mData.get(position).getAvatar());
			in.putExtra("userName", mData.get(position).getName());
			ac.startActivity(in);
		}
		
	}
	//列表中帖子评论中子项点击事件
	class HfItemClick implements AdapterView.OnItemClickListener{
		int position;
		public HfItemClick(int position){
			this.position = position;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// index is the tapped comment's place in this post's comment list.
			pltext.setHint("回复:"+mData.get(position).getPlList().get(index).getUsername());
			openPl();
			
			// Saved so sendPl inserts the reply right after this comment in this post.
			pl_index = index;
			tz_index = position;
			
			newPl = new PinLun();
			newPl.setType(1);
			newPl.setTzid(mData.get(position).getTid());
			newPl.setUserid(MyCaches.user.getId());
			newPl.setToname(mData.get(position).getPlList().get(index).getUsername());
			// The reply goes to the tapped comment's author, not the post's.
			newPl.setTouserid(mData.get(position).getPlList().get(index).getUserid());
			
			// Replies in a thread share the top comment's id as fid: replying to a comment with
			// plid 7 gives fid 7, and replying to that reply copies its fid 7 again.
			if(mData.get(position).getPlList().get(index).getType()==1){
				newPl.setFid(mData.get(position).getPlList().get(index).getFid());
			}else{
				newPl.setFid(mData.get(position).getPlList().get(index).getPlid());
			}
		}
		
	}
	//列表中帖子图片点击事件
	class BigImageClick implements View.OnClickListener{

		int position;
		
		public BigImageClick(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			Intent intentToSeeImage = new Intent(ac,SeeBigImageActivity.class);
			// Passes the post's photo URL to SeeBigImageActivity.
			intentToSeeImage.putExtra("imgUrl", mData.get(position).getPhoto());
			ac.startActivity(intentToSeeImage);
		}
	}

	class ImageClick implements View.OnClickListener{

		int position;
		
		@Override
		public void onClick(View v) {

		}

	}

	//列表中帖子评论按钮点击事件
	class PlClick implements View.OnClickListener{
		
		int position;
		
		public PlClick(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			//输入法处理
			openPl();
			pltext.setHint("评论:"+mData.get(position).getName());
			
			newPl = new PinLun();
			// pl_index keeps its old value; type 0 comments are appended, so it is not used.
			newPl.setType(0);
			newPl.setUserid(MyCaches.user.getId());
			newPl.setTzid(mData.get(position).getTid());
			// A post comment is addressed to the post's author.
			newPl.setTouserid(mData.get(position).getUid());
			tz_index = position;//在哪一条记录进行回复
			
		}
		
	}
	//帖子评论内部分Adapter
	private class PinlunAdapter extends BaseAdapter{

		
		public List<PinLun> plList;
		public TextView plitem;
		
		//回复adapter构造器
		public PinlunAdapter(List<PinLun> plList){
			this.plList = plList;
		}
		
		@Override
		public int getCount() {
			return plList.size();
		}

		@Override
		public Object getItem(int position) {
			return plList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is never reused.
			View view = LayoutInflater.from(mContext).inflate(R.layout.pinlun_item, null);

			//查找控件
			plitem = (TextView) view.findViewById(R.id.pl_item);
			
			//设置数据，用户输入的文本先转义再拼入HTML
			String str="";
			// Type 0 reads as name: content; any other type reads as name, a reply label, the
			// target name, then content. String.valueOf turns a null field into the text null.
			if(plList.get(position).getType() == 0 ){
				String username = TextUtils.htmlEncode(String.valueOf(plList.get(position).getUsername()));
				String content = TextUtils.htmlEncode(String.valueOf(plList.get(position).getContent()));
				str = "<font color = #FF00FF>"+username+"</font>:<font color = black>"+content+"</front>";
			}
			else{
				String username = TextUtils.htmlEncode(String.valueOf(plList.get(position).getUsername()));
				String toname = TextUtils.htmlEncode(String.valueOf(plList.get(position).getToname()));
				String content = TextUtils.htmlEncode(String.valueOf(plList.get(position).getContent()));
				str = "<font color =#FF00FF>"+	username+"</font><font color = black>回复</font><font color = #FF00FF>"+toname+"</font>:<font color = black>"+content+"</front>";
			}
			plitem.setText(Html.fromHtml(str));
			
			return view;
		}
	}

}
