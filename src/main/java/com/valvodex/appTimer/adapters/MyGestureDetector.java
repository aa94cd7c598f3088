/*
 * Turns horizontal finger movement into left or right swipe callbacks for a subclass. The touch
 * listener built in the constructor records the X coordinate on press. On every other action that
 * is not a move, it runs the distance test in onFling1 itself, then passes the event on to a
 * GestureDetector. That detector's onFling callback runs the same test with the fling's start and
 * end X. onFling1 scales the minimum distance to screen density and fires one of the abstract
 * swipe methods.
 */
package com.valvodex.appTimer.adapters;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
	float lastX;
	float lastX2;
	private Activity activity;
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 5;

	public MyGestureDetector(Activity activity) {
		this.activity = activity;
		gestureDetector = new GestureDetector(this);
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Masking clears the pointer-index bits so the comparisons below match the base
				// action.
				int action = event.getAction() & MotionEvent.ACTION_MASK;

				if (action == MotionEvent.ACTION_DOWN) {
					lastX = event.getX();
				}
				// any release or cancel is treated as a possible horizontal swipe
				if (action != MotionEvent.ACTION_DOWN
						&& action != MotionEvent.ACTION_MOVE) {
					lastX2 = event.getX();
					onFling1(lastX, lastX2, 99, 0);
				}

				// The detector's return value decides whether this touch counts as consumed.
				return gestureDetector.onTouchEvent(event);
			}
		};
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return onFling1(e1.getX(), e2.getX(), velocityX, velocityY);
	}

	public boolean onFling1(float firsX, float secondX, float velocityX,
			float velocityY) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Scales 50 density-independent units to pixels against the 160 dpi baseline; at 320 dpi
		// the threshold is 50 * 320 / 160 = 100 pixels.
		int REL_SWIPE_MIN_DISTANCE = (int) (SWIPE_MIN_DISTANCE * dm.densityDpi / 160.0f);
		int REL_SWIPE_THRESHOLD_VELOCITY = (int) (SWIPE_THRESHOLD_VELOCITY
				* dm.densityDpi / 160.0f);

		try {
			// A positive value means the finger moved left: pressing at X 300 and releasing at 150
			// gives 150, which is over a 100-pixel threshold, so onRightToLeftSwipe runs.
			final float xDistance = firsX - secondX;

			if (Math.abs(xDistance) > REL_SWIPE_MIN_DISTANCE) {
				if (xDistance < 0) {
					onLeftToRightSwipe();
					return true;
				} else if (xDistance > 0) {
					onRightToLeftSwipe();

					return true;
				}

			}
		} catch (Exception e) {
			// nothing
		}
		return false;
	}

	public abstract void onRightToLeftSwipe();
	
	public abstract void onLeftToRightSwipe();

	public abstract void onTopToBottomSwipe();

	public abstract void onBottomToTopSwipe();

	public View.OnTouchListener getGestureListener() {
		return gestureListener;
	}

	public void setGestureListener(View.OnTouchListener gestureListener) {
		this.gestureListener = gestureListener;
	}

}
