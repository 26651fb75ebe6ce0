/*
 * Draws the keys itself. Each key gets a rounded rectangle inset by 2 dp, whose alpha comes from
 * the key transparency setting, and its label is drawn centred in the text colour and font kept in
 * Lng_kb_KeypadUtils. Because these values are read on every draw, a change to them shows on the
 * next redraw. The view also turns the key preview on or off, colours the preview text, and shows
 * and dismisses a centred popup that lists Sinhala and English.
 */
package bhav.bvn.sinhalesekeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyboard's keys, drawn over the view's background picture with the saved text colour, font
 * and key transparency; the language key opens the language list in a popup of this view.
 */
public class Lng_kb_KeyboardView extends KeyboardView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GradientDrawable keyBackground = new GradientDrawable();
	private Typeface typeface = Typeface.DEFAULT;
	/**
	 * This is the font row last applied to typeface; it starts at 0 to match Typeface.DEFAULT, so
	 * a first draw with row 0 loads nothing.
	 */
	private int fontStyle = 0;
	PopupWindow langPopup;

	public Lng_kb_KeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		keyBackground.setColor(0xFF455A64);
		keyBackground.setCornerRadius(Lng_kb_KeypadUtils.DpToPx(context, 4));
	}

	/** Applies the key preview setting and draws the preview's text in the preview colour. */
	public void setPopup() {
		setPreviewEnabled(Lng_kb_KeypadUtils.isPreviewEnabled);
		try {
			// The preview text view is a private field of KeyboardView, reached by reflection; if
			// it cannot be read, the exception is printed and the preview keeps its own colour.
			Field previewText = KeyboardView.class.getDeclaredField("mPreviewText");
			previewText.setAccessible(true);
			((TextView) previewText.get(this)).setTextColor(Lng_kb_KeypadUtils.hintColorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new list and popup and passes this view to the adapter; dismissLangPopup
	 * closes the current popup and clears the reference.
	 */
	public void showLangPopup() {
		ListView list = new ListView(getContext());
		list.setAdapter(new Lng_kb_PopUpLangAdapter(getContext(),
				new ArrayList<String>(Arrays.asList("Sinhala(SL)", "English")), this));
		langPopup = new PopupWindow(list, Lng_kb_KeypadUtils.DpToPx(getContext(), 200),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is centred over this view's window; it is 200 dp wide and as tall as the list.
		langPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
	}

	public void dismissLangPopup() {
		if (langPopup != null) {
			langPopup.dismiss();
			langPopup = null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		Keyboard keyboard = getKeyboard();
		if (keyboard == null) {
			return;
		}
		// The typeface is rebuilt only when the font row changes, so the asset is not loaded on
		// every frame; row 0 means the default typeface.
		if (fontStyle != Lng_kb_KeypadUtils.CurrentFontStyle) {
			fontStyle = Lng_kb_KeypadUtils.CurrentFontStyle;
			typeface = fontStyle == 0 ? Typeface.DEFAULT
					: Typeface.createFromAsset(getContext().getAssets(), Lng_kb_KeypadUtils.fontFromAsset[fontStyle]);
		}
		paint.setColor(Lng_kb_KeypadUtils.textColorCode);
		paint.setTypeface(typeface);
		keyBackground.setAlpha(Lng_kb_KeypadUtils.transparentKey);
		// Each key background shrinks by this gap on every side. At density 2 the gap is 4 px, so
		// a 100 px wide key is drawn 92 px wide.
		int gap = Lng_kb_KeypadUtils.DpToPx(getContext(), 2);
		for (Keyboard.Key key : keyboard.getKeys()) {
			keyBackground.setBounds(key.x + gap, key.y + gap, key.x + key.width - gap, key.y + key.height - gap);
			keyBackground.draw(canvas);
			if (key.label != null) {
				String label = key.label.toString();
				// Only single-character labels are upper-cased when shifted; longer labels stay as
				// written.
				if (keyboard.isShifted() && label.length() == 1) {
					label = label.toUpperCase();
				}
				// Longer labels use a third of the key height and single characters use half, so a
				// 120 px key gives 40 px or 60 px text.
				paint.setTextSize(label.length() > 1 ? key.height / 3f : key.height / 2f);
				// The baseline centres text taken as 0.7 of its size in height: for a key at y 0,
				// 120 high, with size 60, the baseline is (120 + 42) / 2 = 81.
				canvas.drawText(label, key.x + key.width / 2f, key.y + (key.height + paint.getTextSize() * 0.7f) / 2f, paint);
			}
		}
	}
}
