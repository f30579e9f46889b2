/*
 * Advances a fling one frame at a time. Each update moves by the current velocity times the
 * elapsed seconds, then decays both velocities by factor and reports the move to the listener.
 */
package com.example.GestureImageView;

public class FlingAnimation implements Animation {
	private float velocityX, velocityY, factor = 0.95f, threshold = 10;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long elapsed) {
		float elapsedSeconds = elapsed / 1000f;
		float deltaX = velocityX * elapsedSeconds, deltaY = velocityY
				* elapsedSeconds;
		// With factor 0.95, a velocity of 1000 drops to 950 after one frame, whatever the frame's
		// duration.
		velocityX *= factor;
		velocityY *= factor;
		// the fling goes on only while both velocities stay above the threshold
		boolean isComplete = Math.abs(velocityX) <= threshold
				|| Math.abs(velocityY) <= threshold;
		if (listener != null) {
			listener.onMove(deltaX, deltaY);
			if (isComplete)
				listener.onComplete();
		}
		return !isComplete;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
