package bhav.bvn.sinhalesekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.concurrent.Callable;

/** What the tests share: the device's input method state and waiting for background work. */
final class TestSupport {
	static final String IME = "bhav.bvn.sinhalesekeyboard/.Lng_kb_SimpleIMEService";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs AsyncTasks where they are started, so their results are there when the call returns. */
	static void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Sets whether this keyboard is enabled and whether it is the default input method. */
	static void keyboard(boolean enabled, boolean isDefault) {
		InputMethodManager imm = (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
		shadowOf(imm).setEnabledInputMethodInfoList(enabled
				? Collections.singletonList(new InputMethodInfo("bhav.bvn.sinhalesekeyboard", Lng_kb_SimpleIMEService.class.getName(), "Sinhalese Keyboard", null))
				: Collections.<InputMethodInfo>emptyList());
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				isDefault ? IME : "com.example.other/.OtherIme");
	}

	/** Runs the main looper until the condition holds, for work on other threads. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
