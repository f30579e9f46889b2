/*
 * Composes a lost-and-found or general post of text plus at most one picture and submits it. The
 * picture comes from the gallery or the camera through onActivityResult and ends up as a JPEG in
 * the folder bitmappath+packageString. The field timeStamp carries that file's name to upLoad, and
 * a null value means a text-only post. upLoad sends a multipart request to addTiezi when there is
 * a picture and a JSON request to addWord when there is none. It records the outcome in field b,
 * and the callback's update() reports it with a toast. The "type" extra from the caller picks the
 * title and is sent with the post.
 */
package com.example.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ab.AbFileUtil;
import com.example.ab.AbHttpCallback;
import com.example.ab.AbHttpItem;
import com.example.ab.AbHttpQueue;
import com.example.demo.MyCaches;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;
import com.example.util.JsonUtill;
import com.example.util.MyUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import net.sf.json.JSONObject;

/**
 * 
 * 失物招领发表
 * 
 */
public class LostAndFoundSendActivity extends Activity {

	/**
	 * The only type getOutputMediaFile accepts; any other value makes it return null.
	 */
	public final static int MEDIA_TYPE_IMAGE = 1;

	public final static int REQUEST_CODE_CAMERA = 0x12;

	/**
	 * A subpath appended to bitmappath. Camera output, gallery copies and the upload lookup all
	 * use this same folder.
	 */
	public static final String packageString = AbFileUtil.downPathBigImageDir;

	/**
	 * These request codes let onActivityResult tell a camera result (100) from a gallery result
	 * (200).
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_PIC_ACTIVITY_REQUEST_CODE = 200;

	private RelativeLayout layout1;
	private Button btn1;
	private Button pageAddButton_1;

	private boolean first_isShow; // 第一张
	/**
	 * Slot number for the next returned image. Only slot 0 exists, and the delete button resets it
	 * to 0.
	 */
	private int index = 0;
	/**
	 * Set by selectPicFromCamera before the camera starts, and read back when the result arrives,
	 * since the camera writes to this location.
	 */
	private Uri fileUri;

	private EditText content_text;
	private Button send_bt;
	/**
	 * Holds the file name of the chosen picture inside bitmappath+packageString, or null when no
	 * picture is chosen. It is cleared when the picture is removed.
	 */
	private String timeStamp;
	private int type;

	String bitmappath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String FilePath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left);
		setContentView(R.layout.lostandfound_send);
		initView();
	}
	/**
	 * Result of the last upload attempt, written by get() and read by update(). When the addWord
	 * call throws, it keeps its previous value, which starts as false.
	 */
	boolean b=false;
	private void upLoad()
	{
		Toast.makeText(getApplicationContext(), "正在上传", Toast.LENGTH_SHORT).show();
		AbHttpItem it=new AbHttpItem();
		it.callback=new AbHttpCallback()
		{
			@Override
			public void get()
			{
				// A non-null timeStamp means a picture file exists, so it goes with the form
				// fields as a file upload. Otherwise only the text is posted as JSON.
				if(timeStamp!=null)
				{
					File file=new File(bitmappath+packageString+timeStamp);
					HashMap<String,String> params=new HashMap<String,String>();
					params.put("type",type+"");
					params.put("uid",MyCaches.user.getId());
					params.put("content",content_text.getText().toString());
					params.put("fileName", timeStamp);						
					b=ImageUtil.uploadImageFile(MyUrl.addTiezi, file, params);
				}
				else
				{
					try
					{
						JSONObject params=new JSONObject();
						params.put("type", type);
						params.put("uid", MyCaches.user.getId());
						params.put("content", content_text.getText().toString());
						String result=JsonUtill.getResult(MyUrl.addWord,params);
						// The server reply "wrong" counts as failure, and any other string counts
						// as success.
						if(result.equals("wrong"))
							b=false;
						else
							b=true;
					}
					catch(Exception e)
					{
						
					}
				}
			}
			@Override
			public void update()
			{
				if(b)
					Toast.makeText(getApplicationContext(), "发表成功", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(getApplicationContext(), "发表失败", Toast.LENGTH_SHORT).show();
			}

		};
		AbHttpQueue.getInstance().download(it);
	}
	
	private void initView() {

		// Reading "type" assumes the starting Intent carries extras, because getExtras() can
		// return null.
		Bundle b=this.getIntent().getExtras();
		// Callers must pass a Bundle with "type". Tiezie, Lost, Found and MyTz set the title, and
		// any other value leaves the layout's text.
		type=b.getInt("type");
		TextView send_text = (TextView) findViewById(R.id.send_text);	
		content_text=(EditText) findViewById(R.id.content_text);
		switch(type)
		{
			case MyUrl.Tiezie:
				send_text.setText("交流空间");break;
			case MyUrl.Lost:
				send_text.setText("失物");break;
			case MyUrl.Found:
				send_text.setText("招领");break;
			case MyUrl.MyTz:
				send_text.setText("与我相关");break;
		}
		
		send_bt = (Button) findViewById(R.id.send_bt);
		send_bt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "正在上传", Toast.LENGTH_LONG).show();
				
				upLoad();
				// The activity closes right after queuing the upload, so the outcome appears only
				// as a toast from update().
				finish();
			}
			
		});
		View.OnClickListener lis = new pageviewonelistener();

		
		pageAddButton_1 = (Button) findViewById(R.id.page_add_button_1);
		pageAddButton_1.setOnClickListener(lis);

		layout1 = (RelativeLayout) findViewById(R.id.image_show_small_layout_1);
		btn1 = (Button) findViewById(R.id.image_show_small_btn_1);
		btn1.setOnClickListener(lis);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.back_dync_out_to_left,
				R.anim.back_dync_in_from_right);
	}

	public void back(View v) {
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or photo leaves the slot and the chosen file as they were. index is
		// always 0 here, so a returned image goes to the first slot.
		if (resultCode != RESULT_OK)
			return;
		ImageView imageView = null;
		switch (index) {
		case 0:
			imageView = (ImageView) findViewById(R.id.image_show_small_1);
			layout1.setVisibility(View.VISIBLE);
			first_isShow = true;
			break;
		default:
			break;
		}
		// 相机
		if (CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE == requestCode) {
			Log.d("TAG", "CAPTURE_IMAGE");
			if (RESULT_OK == resultCode) {
				Log.d("TAG", "RESULT_OK");
				// The file name of the UUID-named camera file becomes timeStamp, which lets upLoad
				// find the file in the shared folder.
				timeStamp = fileUri.getLastPathSegment();
				if(data != null) {
					Log.d("TAG", "data is NOT null, file on default position.");
					Toast.makeText(this, "Image saved to:\n" +
		                     data.getData(), Toast.LENGTH_LONG).show();
					// Image captured and saved to fileUri specified
					// in the Intent
					if (data.hasExtra("data")) {
						Bitmap thumbnail = data.getParcelableExtra("data");
						imageView.setImageBitmap(thumbnail);
					}
				} else {
					Log.e("TAG", "data IS null, file saved on target position.");
					// With no Intent data the photo exists only at fileUri, so it is decoded to
					// fit a 160x160 preview.
					int targetW = 160;
					int targetH = 160;
			        // Get the size of the image
			        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			        bmOptions.inJustDecodeBounds = true;
			        BitmapFactory.decodeFile(fileUri.getPath(), bmOptions);
			        int photoW = bmOptions.outWidth;
			        int photoH = bmOptions.outHeight;
			        // Determine how much to scale down the image
			        int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
			        // Decode the image file into a Bitmap sized to fill the view
			        bmOptions.inJustDecodeBounds = false;
			        bmOptions.inSampleSize = scaleFactor;
			        // inPurgeable asks BitmapFactory for a bitmap whose pixel memory the system
			        // may reclaim.
			        bmOptions.inPurgeable = true;
			        Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), bmOptions);
			        imageView.setImageBitmap(bitmap);
				}
			}
		}
		// 相册
		if (requestCode == CAPTURE_PIC_ACTIVITY_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			Log.e("uri", uri.toString());
			try {
				Bitmap bitmap = null;
				try {
					bitmap = revitionImageSize(uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageView.setImageBitmap(bitmap);
				// A gallery picture has no file in the shared folder, so the scaled bitmap is
				// saved there under a new UUID name. That name becomes timeStamp for upLoad.
				timeStamp= UUID.randomUUID().toString()+".jpg";
				 savePhotoToSDCard(bitmappath+packageString, timeStamp, bitmap);

			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Save Bitmap to a file.保存图片到SD卡。
	 * 
	 * @param photoBitmap
	 */
	public static void savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {
		// Nothing is written unless external storage is mounted read-write, and the caller is not
		// told when the write is skipped.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try {
				// Opening the stream creates the file, so it exists even when photoBitmap is null
				// and nothing is compressed into it.
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (FileNotFoundException e) {
				// A failed write removes the partial file, so a later upload does not send a
				// broken image.
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes the picture at uri, shrunk by a power of two until both sides are at most 480
	 * pixels. The stream is opened twice because the first decode only reads the size and uses up
	 * that stream.
	 */
	private Bitmap revitionImageSize(Uri uri) throws IOException {
		// 得到图片的流
		ContentResolver cr = this.getContentResolver();
		InputStream temp = cr.openInputStream(uri);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(temp, null, options);
		temp.close();
		int i = 0;
		int resizeScale = 480;
		while (true) {
			// Each step halves both sides. For example, 2000x1500 gives 2000, 1000, 500 and then
			// 250x187 at i=3, so inSampleSize becomes 8. If the size cannot be read, outWidth and
			// outHeight are -1, and the loop stops at i=0.
			if ((options.outWidth >> i <= resizeScale && (options.outHeight >> i <= resizeScale))) {
				break;
			}
			i += 1;
		}

		temp = cr.openInputStream(uri);
		options.inSampleSize = (int) Math.pow(2, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(temp, null, options);
		temp.close();

		return bitmap;
	}

	/**
	 * Handles both the add and delete buttons of the single picture slot.
	 */
	class pageviewonelistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 添加page1
			case R.id.page_add_button_1:

				// Item 0 of the dialog opens the gallery picker and item 1 opens the camera.
				// Cancel just closes the dialog.
				new AlertDialog.Builder(LostAndFoundSendActivity.this).setTitle("上传方式").setItems(new String[] { "从相册", "拍照" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									Intent intentbg1 = new Intent();
									intentbg1.setType("image/*");
									intentbg1.setAction(Intent.ACTION_GET_CONTENT);
									startActivityForResult(intentbg1, CAPTURE_PIC_ACTIVITY_REQUEST_CODE);
									break;
								case 1:
									selectPicFromCamera();
									break;
								}
							}
						}).setNegativeButton("取消", null).show();
				break;
			// 删除page1
			case R.id.image_show_small_btn_1:
				layout1.setVisibility(View.GONE);
				first_isShow = false;
				// Clearing timeStamp makes the next upload text-only. The file saved earlier stays
				// on storage.
				timeStamp = null;
				index = 0;
				break;
			default:
				break;
			}
		}

	}

	public void selectPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		// 文件保存的路径和文件名
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the
															// image file
															// name
		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * The name becomes timeStamp only when the camera returns a picture. Returns null if the
	 * folder cannot be made or type is not MEDIA_TYPE_IMAGE.
	 */
	private File getOutputMediaFile(int type) {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = null;
		try {
			// Building the File object creates nothing on disk. The folder is made by the mkdirs()
			// call below.
			mediaStorageDir = new File(bitmappath+packageString);
			Log.d("TAG", "Successfully created mediaStorageDir: " + mediaStorageDir);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("TAG", "Error in Creating mediaStorageDir: " + mediaStorageDir);
		}

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("TAG", "failed to create directory, check if you have the WRITE_EXTERNAL_STORAGE permission");
				return null;
			}
		}

		// Create a media file name
		File mediaFile = null;
		if (type == MEDIA_TYPE_IMAGE) {
			// A random UUID keeps each capture from overwriting an earlier file in the shared
			// folder.
			mediaFile = new File(bitmappath+packageString, UUID.randomUUID().toString()+".jpg");
		} else {
			return null;
		}
		return mediaFile;
	}
}
