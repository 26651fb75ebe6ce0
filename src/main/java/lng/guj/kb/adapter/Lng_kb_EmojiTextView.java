/*
 * A TextView subclass that keeps its Context and holds an Html.ImageGetter. The getter turns an
 * image source name into a drawable from the app's package, enlarged by a factor of 1.25.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class Lng_kb_EmojiTextView extends TextView {
	/**
	 * The size is scaled and then truncated, so a 40x48 intrinsic drawable gets 0,0,50,60 bounds.
	 * An unknown name gives id 0, and getDrawable(0) throws Resources.NotFoundException. The
	 * getter reads context only when called, after a constructor has set it.
	 */
	private Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = getResources().getIdentifier(source, "drawable", context.getPackageName());
			Drawable emoji = getResources().getDrawable(id);
			int w = (int) (emoji.getIntrinsicWidth()*1.25);
			int h = (int) (emoji.getIntrinsicHeight()*1.25);
			emoji.setBounds(0, 0, w, h);
			return emoji;
		}
	};
	private Context context;
	
	public Lng_kb_EmojiTextView(Context context) {
		super(context);
		this.context = context;
	}
	public Lng_kb_EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	public Lng_kb_EmojiTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}
	
	
}
