/*
 * Receives the offset of each step of a move animation.
 */
package com.example.GestureImageView;

public interface MoveAnimationListener {
	void onMove(float deltaX, float deltaY);
}
