package lng.guj.kb.online;

import android.app.Activity;

/**
 * Shows the pictures of a downloaded theme folder.
 */
public class Lng_kb_OnlineKeypadSubThemeImageLoader extends Lng_kb_ImageLoader {
	/**
	 * Pictures are shown exactly as in the parent, by full file path.
	 */
	public Lng_kb_OnlineKeypadSubThemeImageLoader(Activity activity, String folder) {
		super(activity);
	}
}
