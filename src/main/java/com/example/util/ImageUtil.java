/*
 * Image helpers for the app: multipart upload of one or many files through SocketHttpRequester,
 * PNG saving to external storage, queued loading of avatars and pictures into ImageViews, a
 * blocking HTTP fetch that decodes a Bitmap, and rounded-corner masking. Both loaders follow the
 * same order. They tag the view with the full URL before queuing the download. The callback paints
 * only if the tag still matches, so a result never lands on a view that has since been given
 * another URL. getBitmapFromUrl does its network I/O on the calling thread.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.example.ab.AbFileUtil;
import com.example.ab.AbImageDownloadCallback;
import com.example.ab.AbImageDownloadItem;
import com.example.ab.AbImageDownloadQueue;
import com.example.ab.AbStrUtil;
import com.example.demo.MyApplication;
import com.example.hfdemo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class ImageUtil {
	
	/**
	 * Returns true only when SocketHttpRequester.post reports success; any exception it throws is
	 * printed and turned into false, so the caller sees no difference between a thrown error and a
	 * post that returned false.
	 */
	public static boolean uploadImageFile(String newUrl,File file,Map<String, String> texts) { 
        boolean flag = false;  
		FormFile formfile=new FormFile(file, "image", "application/octet-stream");

  
        try {  
        	if (SocketHttpRequester.post(newUrl, texts, formfile)) {
        		flag=true;
        	}
        } catch (Exception e) {  
            e.printStackTrace();  
            }  
        return flag;  
    }  
	
	
	//多文件上传
	public static boolean uploadImageFile(String newUrl,File[] files,Map<String, String> texts) { 
        // Every file is wrapped with the same "image" and octet-stream arguments and all are sent
        // in one post. The array is read before the try block, so a null array throws
        // NullPointerException to the caller instead of giving false. An empty array is passed on
        // as a zero-length FormFile array.
        boolean flag = false;  
		FormFile[] formfiles=new FormFile[files.length];
	for (int i = 0; i < files.length; i++) {
      	 FormFile formfile = new FormFile(files[i], "image", "application/octet-stream");
      	formfiles[i]=formfile;
	 }
  
        try {  
        	if (SocketHttpRequester.post(newUrl, texts, formfiles)) {
        		flag=true;
        	}
        } catch (Exception e) {  
            e.printStackTrace();  
            }  
        return flag;  
    }  
	
	
	/** 
     * 保存图片到SDCard 
     * @param path 保存目录 
     * @param photoName 图片名称 
     * @param photoBitmap 图片 
     */ 
    public static void savePhotoToSDCard(String path, String photoName, Bitmap photoBitmap) {  
            // Does nothing unless external storage is mounted, and the caller gets no signal that
            // the photo was skipped.
            if (Environment.getExternalStorageState().equals(  
                            Environment.MEDIA_MOUNTED)) {  
                    File dir = new File(path);  
                    if (!dir.exists()) {  
                            dir.mkdirs();  
                    }  
                    // An existing file with this name is overwritten; PNG is lossless, so the
                    // quality argument 100 does not change the output.
                    File photoFile = new File(path, photoName);  
                    FileOutputStream fileOutputStream = null;  
                    try {  
                            fileOutputStream = new FileOutputStream(photoFile);  
                            // The stream is already open at this point, so a null bitmap still
                            // leaves an empty file at the target path.
                            if (photoBitmap != null) {  
                                    if (photoBitmap.compress(  
                                                    Bitmap.CompressFormat.PNG, 100,  
                                                    fileOutputStream)) {  
                                            fileOutputStream.flush();  
                                    }  
                            }  
                    } catch (FileNotFoundException e) {  
                            // On failure the partly written file is removed so a broken PNG isn't
                            // left for later reads.
                            photoFile.delete();  
                            e.printStackTrace();  
                    } catch (IOException e) {  
                            photoFile.delete();  
                            e.printStackTrace();  
                    } finally {  
                            try {  
                            		if(fileOutputStream!=null)
                                    fileOutputStream.close();  
                            } catch (IOException e) {  
                                    e.printStackTrace();  
                            }  
                    }  
            }  
    }  
    
    
    /**
	 * 加载用户头像
	 * @param iv
	 */
	public static void loadAvatar(String url,final ImageView iv) {
		// The MyUrl.Avatar prefix is added here, so callers pass only the relative name. An empty
		// name still gives a non-empty tag, so an earlier pending callback for this view no longer
		// matches and is ignored.
		String cUrl = MyUrl.Avatar + url;
		// 图片下载器
		AbImageDownloadQueue mAbImageDownloadQueue = AbImageDownloadQueue
				.getInstance();
		// A view reused for another image drops the download it asked for before.
		iv.setTag(R.id.image_url, cUrl);
		// 如果图片url不为空.
		if (!AbStrUtil.isEmpty(url)) {
			// 从网络上下载图片
			AbImageDownloadItem item = new AbImageDownloadItem();
			// 给图片设定一个大小
			item.width = 240;
			item.height = 240;
			item.type = 1;
			item.imageUrl = cUrl;
			// The loading placeholder is shown at once, so a recycled view never keeps showing its
			// previous image while the download runs.
			iv.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_loading.png"));
			item.callback = new AbImageDownloadCallback() {
				@Override
				public void update(Bitmap bitmap, String url) {
					// Compares the url handed back with the view's current tag; if the view was
					// re-tagged in the meantime, this result belongs to an older request and is
					// dropped.
					if (!url.equals(iv.getTag(R.id.image_url)))
						return;
					// 设置图片
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					} else {
						// A null bitmap from the queue is shown with the error placeholder.
						iv.setImageBitmap(AbFileUtil
								.getBitmapFormSrc("image/image_error.png"));
					}
				}
			};
			mAbImageDownloadQueue.download(item);
		} else {
			// A name that AbStrUtil.isEmpty rejects skips the queue and shows the no-image
			// placeholder.
			iv.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_no.png"));
		}
	}
	
	/**
	 * 加载图片
	 * @param iv
	 */
	public static void loadImage(String url,final int width,final int height , final ImageView iv,final int type) {
		// Same flow as loadAvatar but against the MyUrl.Image prefix, with a caller-chosen size
		// and a choice of how the bitmap is applied.
		String cUrl = MyUrl.Image + url;
		// 图片下载器
		AbImageDownloadQueue mAbImageDownloadQueue = AbImageDownloadQueue
				.getInstance();
		// A view reused for another image drops the download it asked for before.
		iv.setTag(R.id.image_url, cUrl);
		// 如果图片url不为空.
		if (!AbStrUtil.isEmpty(url)) {
			// 从网络上下载图片
			AbImageDownloadItem item = new AbImageDownloadItem();
			// 给图片设定一个大小
			if(width!=0){
			// A width of 0 leaves both size fields at the item's defaults even if height is
			// non-zero; e.g. (0, 300) requests no size, while (200, 0) sets width 200 and height
			// 0.
			item.width = width;
			item.height = height;
			}
			// Fixed for every request and unrelated to the type parameter, which only decides how
			// the result is shown.
			item.type = 1;
			item.imageUrl = cUrl;
			iv.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_loading.png"));
			item.callback = new AbImageDownloadCallback() {
				@Override
				public void update(Bitmap bitmap, String url) {
					if (!url.equals(iv.getTag(R.id.image_url)))
						return;
					// 设置图片
					if (bitmap != null) {
						// type 0 puts the bitmap in the background and clears the foreground so
						// the loading placeholder doesn't cover it; any other value sets it as the
						// foreground image.
						if(type==0){
							iv.setImageDrawable(null);
							iv.setBackgroundDrawable(new BitmapDrawable(MyApplication.getInstance().getResources(), bitmap));
						}else{
							iv.setImageBitmap(bitmap);
						}
					} else {
						iv.setImageBitmap(AbFileUtil
								.getBitmapFormSrc("image/image_error.png"));
					}
				}
			};
			mAbImageDownloadQueue.download(item);
		} else {
			iv.setImageBitmap(AbFileUtil
					.getBitmapFormSrc("image/image_no.png"));
		}
	}
	
	/**
	 * 根据图片网址获取bitmap图片
	 * @param path 图片网址
	 * @return 图片的Bitmap对象
	 * @throws Exception
	 */
	public static Bitmap getBitmapFromUrl(String path) throws Exception{
		// Blocks until the whole body is read, so on Android it must run off the main thread.
		// Returns null for any status other than 200 and when BitmapFactory cannot decode the
		// bytes; connection errors propagate as exceptions.
		URL url = new URL(path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("GET");
		if(con.getResponseCode() == 200){
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			// The body is buffered completely in 1024-byte chunks, because decodeByteArray needs
			// the full byte array.
			while((len = in.read(buf))!=-1){
				bout.write(buf, 0, len);
			}
			byte[] data = bout.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return null;
	}
	
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // The result is always a new ARGB_8888 bitmap of the same size, so corners can be
        // transparent whatever the input's config; the input bitmap is not drawn on.
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundCornerBitmap);
        // Only the alpha of this mask colour matters, since SRC_IN later keeps source pixels just
        // where the mask was drawn.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        // Clearing to fully transparent first keeps everything outside the rounded rectangle
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // pixels is the corner radius on both axes; for a 100 by 100 bitmap and pixels 10, each
        // corner is cut along a 10-pixel arc, and 0 gives square corners.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // With SRC_IN the bitmap drawn next takes the mask's shape: its pixels survive only where
        // the mask is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
 
        return roundCornerBitmap;
}
	
}
