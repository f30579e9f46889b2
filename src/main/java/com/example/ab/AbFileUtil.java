/*
 * Decodes bitmaps from a classpath resource or from an HTTP download, optionally shrunk or
 * stretched to fit a target box.
 */
package com.example.ab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：文件和图片处理类
 * 
 */
public class AbFileUtil {

	/** 外部存储下保存json的目录. */
	public static String downPathJsonDir = "/hfdemo/json/";

	/** 外部存储下保存大图片的目录. */
	public static String downPathBigImageDir = "/hfdemo/bigimage/";

	/**
	 * 方法描述：从类路径的资源文件获取图片
	 * @param src 资源路径，如image/image_loading.png
	 * @return Bitmap，读不到时为null
	 */
	public static Bitmap getBitmapFormSrc(String src) {
		InputStream in = null;
		// The leading slash makes the path start at the classpath root rather than at this class's
		// package.
		try {
			in = AbFileUtil.class.getResourceAsStream("/" + src);
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 方法描述：从网络下载图片
	 * @param url 图片地址
	 * @param type 处理类型(1 缩放)
	 * @param width 宽度，大于0时缩放到这个范围内
	 * @param height 高度，大于0时缩放到这个范围内
	 * @return Bitmap，失败时为null
	 */
	public static Bitmap getBitmapFormURL(String url, int type, int width, int height) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			// Any status other than 200 counts as failure and returns null.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			// The whole body is kept in memory because it is decoded twice, once for bounds and
			// once for pixels.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();
			if (width <= 0 || height <= 0) {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			// 先按2的倍数缩小解码，再缩放到宽高范围内
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			// Doubles the sample size while the halved image still covers the box: 1600x1200 into
			// 120x120 stops at 8, decoding 200x150.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
				return bitmap;
			}
			// The smaller ratio makes the result fit inside the box: 200x150 gives min(0.6, 0.8) =
			// 0.6, so 120x90; an image smaller than the box is enlarged.
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			if (scale == 1) {
				return bitmap;
			}
			// At least 1 px per side, so a very thin image still yields a valid bitmap.
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			return Bitmap.createScaledBitmap(bitmap, w, h, true);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

}
