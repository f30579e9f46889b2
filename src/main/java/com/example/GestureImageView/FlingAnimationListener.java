/*
 * Receives each fling step's offset, then onComplete on the step where the fling ends.
 */
package com.example.GestureImageView;

public interface FlingAnimationListener {
	void onMove(float deltaX, float deltaY);

	void onComplete();
}
