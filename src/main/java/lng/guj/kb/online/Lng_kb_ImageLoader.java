package lng.guj.kb.online;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a picture file in an image view.
 */
public class Lng_kb_ImageLoader {
	public Lng_kb_ImageLoader(Context context) {
	}

	public void DisplayImage(String path, ImageView imageView) {
		// A null path clears the view. A file that cannot be decoded also gives a null bitmap.
		imageView.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
	}
}
