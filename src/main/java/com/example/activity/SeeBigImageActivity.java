/*
 * Shows a single image whose name comes from the imgUrl extra, logging the name and loading it
 * into a GestureImageView through ImageUtil.loadImage.
 */
package com.example.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.example.GestureImageView.GestureImageView;
import com.example.hfdemo.R;
import com.example.util.ImageUtil;

public class SeeBigImageActivity extends Activity {
	GestureImageView imageView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String imgName = getIntent().getStringExtra("imgUrl");
		setContentView(R.layout.seebigimage);
		Log.e("tlx", imgName);
		imageView = (GestureImageView) findViewById(R.id.image);
		ImageUtil.loadImage(imgName, 0, 0, imageView, 1);
	}
}
