package lng.guj.kb.receivers;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Fires the click once on touch down, again after initialInterval, then every normalInterval until
 * up or cancel. The Handler is bound to the Looper of the thread that constructs this listener.
 */
public class Lng_kb_RepeatButtonListener implements View.OnTouchListener {
	// NOTE: does not support multitouch. Release your finger before pressing a
	// button down!

	private Handler handler = new Handler();

	private int initialInterval;
	private final int normalInterval;
	private final View.OnClickListener clickListener;

	private Runnable handlerRunnable = new Runnable() {
		public void run() {
			// Re-posts itself before clicking, so the next tick is queued one normalInterval after
			// this run starts.
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(downView);
		}
	};

	private View downView; // The touched view

	/**
	 * 
	 * @param initialInterval
	 *            The interval after first click event
	 * @param normalInterval
	 *            The interval after second and cosequent click events
	 * @param clickListener
	 *            OnClickListener fired on long press
	 */
	public Lng_kb_RepeatButtonListener(int initialInterval, int normalInterval,
			View.OnClickListener clickListener) {
		if (clickListener == null)
			throw new IllegalArgumentException("null runnable");
		if (initialInterval < 0 || normalInterval < 0)
			throw new IllegalArgumentException("negative interval");

		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Drops any tick left from an earlier press so that only one repeat chain is pending.
			handler.removeCallbacks(handlerRunnable);
			handler.postDelayed(handlerRunnable, initialInterval);
			downView = view;
			clickListener.onClick(view);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(handlerRunnable);
			downView = null;
			return true;
		}

		// Other actions, such as moves, are not consumed.
		return false;
	}

}
