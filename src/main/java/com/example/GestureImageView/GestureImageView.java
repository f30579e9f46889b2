/*
 * Lets the user drag, fling and pinch-zoom an image by editing the ImageView's image matrix. Touch
 * events go to a ScaleGestureDetector for zoom and a GestureDetector for drag and fling; drags and
 * zooms change the matrix at once, while a fling hands its velocities to FlingAnimation and posts
 * animationStep every 16 ms for as long as update returns true. A new touch cancels a running
 * fling, and fitImage resets the matrix whenever the drawable or the view bounds change.
 */
package com.example.GestureImageView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可拖动、惯性滑动、双指缩放的ImageView。图片的位置和大小都放在image matrix里。
 */
public class GestureImageView extends ImageView {
	/**
	 * About 62 frames per second (1000 / 16).
	 */
	private static final long FRAME_DELAY = 16;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private FlingAnimation flingAnimation;
	private Animation animation;
	private long lastTime;

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Real time since the previous frame, so a late frame still moves the right distance.
			long elapsed = now - lastTime;
			lastTime = now;
			if (animation.update(GestureImageView.this, elapsed)) {
				postDelayed(this, FRAME_DELAY);
			}
		}
	};

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the image matrix set by this class would not be used for
		// drawing.
		setScaleType(ScaleType.MATRIX);

		flingAnimation = new FlingAnimation();
		flingAnimation.setListener(new FlingAnimationListener() {
			@Override
			public void onMove(float deltaX, float deltaY) {
				moveBy(deltaX, deltaY);
			}

			@Override
			public void onComplete() {
			}
		});

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector go on to report scroll and fling for
				// this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is old minus new position, so a finger moving 10 px right gives -10
				// and the image moves +10.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flingAnimation.setVelocityX(velocityX);
				flingAnimation.setVelocityY(velocityY);
				animationStart(flingAnimation);
				return true;
			}
		});

		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				Matrix m = new Matrix(getImageMatrix());
				// Scaling about the focus point keeps the spot between the fingers in place; a
				// factor of 1.1 enlarges by 10%.
				m.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits only when the bounds changed, so ordinary relayouts keep the user's pan and zoom.
		if (changed) {
			fitImage();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// 手指按下时停止惯性滑动
			removeCallbacks(animationStep);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void animationStart(Animation a) {
		// Clears any pending frame first so only one animation chain runs at a time.
		removeCallbacks(animationStep);
		animation = a;
		// Restarts the clock so the first frame measures from now, not from an earlier fling.
		lastTime = SystemClock.uptimeMillis();
		postDelayed(animationStep, FRAME_DELAY);
	}

	private void moveBy(float dx, float dy) {
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(dx, dy);
		setImageMatrix(m);
	}

	/**
	 * 把图片等比缩放后居中放进控件
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the size is 0, so this returns early and the onLayout call fits the image
		// later.
		if (d == null || width <= 0 || height <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		// CENTER keeps the aspect ratio: a 400x200 image in a 200x200 area scales by 0.5 to
		// 200x100, placed 50 px down.
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
		setImageMatrix(m);
	}
}
