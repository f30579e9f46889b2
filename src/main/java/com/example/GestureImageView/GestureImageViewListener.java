/*
 * Callbacks reporting a gesture image view's new position, scale and touch point.
 */
package com.example.GestureImageView;

public interface GestureImageViewListener {
	void onPosition(float newPositionX, float newPositionY);
	void onScale(float newScale);
	void onTouch(float touchPositionX, float touchPositionY);
}
