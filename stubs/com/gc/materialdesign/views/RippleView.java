// Stand-in for the material design library's RippleView, which no registry serves: a layout that
// calls its listener when tapped (without the ripple animation); plain click listeners work too.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RippleView extends LinearLayout {

	public interface OnRippleCompleteListener {
		void onComplete(RippleView rippleView);
	}

	private OnRippleCompleteListener listener;

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onComplete(this);
			return true;
		}
		return handled;
	}
}
