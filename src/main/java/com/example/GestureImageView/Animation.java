package com.example.GestureImageView;

/**
 * elapsed is in milliseconds. update returns false once the animation has finished.
 */
public interface Animation {
	/**
	 * update animation
	 * @param view current view
	 * @param elapsed time elapsed from previous animatios
	 * @return true to animate next step 
	 * false to stop animation
	 */
	boolean update(GestureImageView view, long elapsed);
}
