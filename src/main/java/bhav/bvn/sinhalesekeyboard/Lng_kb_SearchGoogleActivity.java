/*
 * A full-width, top-aligned screen with one text field that forces the soft keyboard to show.
 * While it is open it sets Lng_kb_KeypadUtils.isSearchOpen and publishes itself through SearchAct.
 * Done, back, pause and destroy all clear isSearchOpen. Losing window focus finishes the activity,
 * so it never stays open behind another window.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

public class Lng_kb_SearchGoogleActivity extends Activity {
	/**
	 * Static handle to the live instance; it is cleared on back and when the window is destroyed.
	 */
	public static Activity SearchAct = null;
	EditText edt_google_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_search_green);
		// Asks for the soft input to be shown whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
	       lp.gravity = Gravity.TOP;
	       lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	        Lng_kb_KeypadUtils.isSearchOpen = true;
		SearchAct = this;
		edt_google_text = (EditText) findViewById(R.id.editText1);
		Button btn_Done = (Button)findViewById(R.id.DoneBtn);
		btn_Done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After finishing, the soft input is toggled with SHOW_FORCED.
				Lng_kb_KeypadUtils.isSearchOpen = false;
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		Lng_kb_KeypadUtils.isSearchOpen = false;
		SearchAct = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Lng_kb_KeypadUtils.isSearchOpen = false;
		SearchAct = null;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_google_text.getWindowToken(), 0);
		finish();
		// Moving the task back after finish puts the previously used app in front instead of
		// another screen of this task.
		moveTaskToBack(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("FINISH", "FOCUS = " + hasFocus);
		// Any loss of focus, such as another window coming forward, closes the screen. onDestroy
		// then clears SearchAct.
		if (!hasFocus) {
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		// Only the flag is cleared here. SearchAct stays set until back or destroy.
		Lng_kb_KeypadUtils.isSearchOpen = false;
		super.onPause();
	}
}
