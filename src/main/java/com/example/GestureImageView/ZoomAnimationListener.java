/*
 * Receives the scale and position at each zoom step, then completion.
 */
package com.example.GestureImageView;

public interface ZoomAnimationListener {
	void onZoom(float newScale, float newPositionX, float newPositionY);
	void onComplete();
}
