package bhav.bvn.sinhalesekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/** What the tests share: the device's input method state and waiting for background work. */
public final class TestSupport {
	/**
	 * Uses the same "package/.class" form as the default input method setting, so comparing the
	 * two shows whether this keyboard is default.
	 */
	public static final String IME = "bhav.bvn.sinhalesekeyboard/.Lng_kb_SimpleIMEService";

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs AsyncTasks where they are started, so their results are there when the call returns. */
	public static void runTasksInline() {
		// Runnable::run runs each task on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Sets whether this keyboard is enabled and whether it is the default input method. */
	public static void keyboard(boolean enabled, boolean isDefault) {
		InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(enabled
				? Collections.singletonList(new InputMethodInfo("bhav.bvn.sinhalesekeyboard", Lng_kb_SimpleIMEService.class.getName(), "Sinhalese Keyboard", null))
				: Collections.<InputMethodInfo>emptyList());
		// Any id other than IME makes this keyboard not the default.
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? IME : "com.example.other/.OtherIme");
	}

	/** Runs the main looper until the condition holds, for work on other threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 1000 rounds, and each sleeps 20 ms of real time, which comes to
		// about 20 s before it fails.
		for (int i = 0; i < 1000; i++) {
			// This moves the main looper's clock on and runs what was posted. The sleep after it
			// lets the other thread move forward.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** A focused text field in a shown screen. */
	public static EditText field(int inputType) {
		// The field is placed in a shown activity so that requestFocus can take effect.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		field.setInputType(inputType);
		activity.setContentView(field);
		field.requestFocus();
		return field;
	}

	/** Starts the keyboard for the field as the system does, and shows its window. */
	public static Lng_kb_SimpleIMEService startKeyboard(EditText field) throws Exception {
		EditorInfo info = new EditorInfo();
		InputConnection connection = field.onCreateInputConnection(info);
		Lng_kb_SimpleIMEService ime = Robolectric.setupService(Lng_kb_SimpleIMEService.class);
		// doStartInput is not public, so it is called by reflection.
		Method startInput = InputMethodService.class.getDeclaredMethod("doStartInput", InputConnection.class,
				EditorInfo.class, boolean.class);
		startInput.setAccessible(true);
		startInput.invoke(ime, connection, info, false);
		// The input window gets a token so that showWindow can show it.
		Method setToken = ime.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
		setToken.setAccessible(true);
		setToken.invoke(ime.getWindow(), new Binder());
		ime.showWindow(true);
		// Runs the layout and other work posted while the window was shown.
		shadowOf(Looper.getMainLooper()).idle();
		return ime;
	}

	/** Taps the key with that label on the keyboard view. */
	public static void press(Lng_kb_SimpleIMEService ime, String label) {
		MotionEvent down = hold(ime, label);
		// The finger lifts at the same point 10 ms later, which counts as a tap rather than a long
		// press.
		ime.kv.onTouchEvent(MotionEvent.obtain(down.getDownTime(), down.getDownTime() + 10, MotionEvent.ACTION_UP,
				down.getX(), down.getY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts a finger down on the key with that label and returns that touch. */
	public static MotionEvent hold(Lng_kb_SimpleIMEService ime, String label) {
		for (Keyboard.Key key : ime.kv.getKeyboard().getKeys()) {
			if (key.label != null && key.label.toString().equals(label)) {
				long now = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.x + key.width / 2f,
						key.y + key.height / 2f, 0);
				ime.kv.onTouchEvent(down);
				shadowOf(Looper.getMainLooper()).idle();
				return down;
			}
		}
		throw new AssertionError("no key " + label);
	}

	/** A finger lifted from the view. */
	public static void release(View view) {
		long now = SystemClock.uptimeMillis();
		// The lift is at (1, 1), inside the view. No down event comes before it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Lng_kb_SimpleIMEService ime, String text) {
		// Each char is pressed as its own key label. Text must not hold chars that no single key
		// shows.
		for (int i = 0; i < text.length(); i++) {
			press(ime, text.substring(i, i + 1));
		}
	}
}
