/*
 * Runs the input method. Its view holds the key area, a top bar that shows either shortcut buttons
 * or word suggestions, and an emoji panel that can take the place of the keys. Each input start
 * reloads the saved settings, sets the background from the PNG for the current orientation and
 * puts up the letters. After each typed key it recomputes English shift and the suggestions from
 * the word before the cursor. page and CurrentLang together choose the key layout, and the static
 * ims lets other code reach the running instance, as setKeyboardView does.
 */
package bhav.bvn.sinhalesekeyboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import lng.guj.kb.adapter.Lng_kb_EmojiImageAdapter3;
import lng.guj.kb.adapter.Lng_kb_HorizontalListAdapter;
import lng.guj.kb.online.Lng_kb_ListThemeActivity;

/**
 * The keyboard: Sinhala and English keys, a symbols page, word suggestions, an emoji panel and a
 * top bar that opens the app's screens.
 */
public class Lng_kb_SimpleIMEService extends InputMethodService implements KeyboardView.OnKeyboardActionListener,
		View.OnClickListener {
	/** The running keyboard. */
	public static InputMethodService ims;
	/** Key text colour of each built-in theme index: three theme folders of seven pictures. */
	public static int[] char_colorCodes = { 0xFF0D47A1, Color.WHITE, 0xFF880E4F, Color.WHITE, 0xFF0D47A1, 0xFF0D47A1,
			0xFF0D47A1, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE,
			0xFF880E4F, 0xFF880E4F, 0xFF880E4F, 0xFF880E4F, 0xFF880E4F, 0xFF880E4F, 0xFF880E4F };
	/**
	 * A key with this code opens the language popup instead of typing.
	 */
	static final int KEYCODE_LANGUAGE = -101;
	/** Emoji of the five categories of the emoji panel, as code points. */
	static final int[][] EMOJI = {
			{ 0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F609, 0x1F60E, 0x1F622, 0x1F621, 0x1F44D, 0x1F44B, 0x1F64F },
			{ 0x1F338, 0x1F339, 0x1F33B, 0x1F334, 0x1F335, 0x1F341, 0x1F340, 0x1F431, 0x1F436, 0x1F418, 0x1F426, 0x1F41F },
			{ 0x1F34E, 0x1F34C, 0x1F349, 0x1F353, 0x1F35E, 0x1F354, 0x1F355, 0x1F35C, 0x1F370, 0x1F36B, 0x2615, 0x1F37A },
			{ 0x1F697, 0x1F695, 0x1F68C, 0x1F6B2, 0x1F682, 0x2708, 0x1F680, 0x1F6A2, 0x1F3E0, 0x1F3EB, 0x26BD, 0x1F3B5 },
			{ 0x2764, 0x1F494, 0x2B50, 0x1F525, 0x2705, 0x274C, 0x2753, 0x2757, 0x1F4AF, 0x1F4A4, 0x1F4F7, 0x1F381 } };
	/**
	 * Tab buttons in the same order as the EMOJI rows, so an id's index is its category.
	 */
	static final int[] EMOJI_TABS = { R.id.emojiCategory0, R.id.emojiCategory1, R.id.emojiCategory2,
			R.id.emojiCategory3, R.id.emojiCategory4 };

	Lng_kb_KeyboardView kv;
	Lng_kb_MyKeypadKeyboard keyboard;
	View topBar, topButtons, suggestionScroll, emojiPanel;
	LinearLayout suggestions;
	GridView emojiGrid;
	/** 0 letters, 1 the shifted Sinhala letters, 2 symbols. */
	int page = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ims = this;
		Lng_kb_KeypadUtils.setStaticVariables(this);
		// If no dictionary has been loaded yet, a boot screen is started; a service can only start
		// an activity in a new task.
		if (!Lng_kb_KeypadUtils.dictionaryisLoad) {
			startActivity(new Intent(this, Lng_kb_StartBootKeypadActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	@Override
	public View onCreateInputView() {
		View view = getLayoutInflater().inflate(R.layout.keyboard_layout, null);
		kv = (Lng_kb_KeyboardView) view.findViewById(R.id.keyboard);
		kv.setOnKeyboardActionListener(this);
		topBar = view.findViewById(R.id.topBar);
		topButtons = view.findViewById(R.id.topButtons);
		((GridView) topButtons).setAdapter(new Lng_kb_HorizontalListAdapter(this,
				new ArrayList<String>(Arrays.asList("Emoji", "Themes", "Fonts", "Settings", "Search"))));
		suggestionScroll = view.findViewById(R.id.suggestionScroll);
		suggestions = (LinearLayout) view.findViewById(R.id.suggestions);
		emojiPanel = view.findViewById(R.id.emojiPanel);
		emojiGrid = (GridView) view.findViewById(R.id.emojiGrid);
		for (int id : EMOJI_TABS) {
			view.findViewById(id).setOnClickListener(this);
		}
		view.findViewById(R.id.emojiBack).setOnClickListener(this);
		return view;
	}

	/** Loads what the app and the theme receiver saved, so each start shows it. */
	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		super.onStartInputView(info, restarting);
		Lng_kb_KeypadUtils.setStaticVariables(this);
		// The file is chosen by the current orientation; with no file the view gets no background.
		File image = new File(getFilesDir(), isLandscape() ? "keyboard_image_land.png" : "keyboard_image.png");
		kv.setBackgroundDrawable(image.exists() ? new BitmapDrawable(getResources(), image.getPath()) : null);
		// mutate gives this drawable its own state, so the alpha change does not spread to other
		// users of the same resource.
		topBar.getBackground().mutate().setAlpha(Lng_kb_KeypadUtils.transparentTopbg);
		kv.setPopup();
		setKeyboardView();
		// Every input start leaves the emoji panel and shows the keys.
		emojiPanel.setVisibility(View.GONE);
		kv.setVisibility(View.VISIBLE);
		showSuggestions();
	}

	/** Puts up the letters of the current language. */
	public static void setKeyboardView() {
		// Static so that other screens can refresh the keys; it does nothing until the service and
		// its view exist.
		Lng_kb_SimpleIMEService service = (Lng_kb_SimpleIMEService) ims;
		if (service != null && service.kv != null) {
			service.page = 0;
			service.showKeys();
		}
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Rebuilds the layout from page and CurrentLang at the height for the current orientation,
	 * then recomputes shift.
	 */
	void showKeys() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int height;
		if (isLandscape()) {
			// Default heights are half the short side in landscape and a third of the long side in
			// portrait, whichever way the metrics report: on a 1080 by 1920 screen that is 540 and
			// 640.
			height = Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape == -1 ? Math.min(dm.widthPixels, dm.heightPixels) / 2
					: Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape;
		} else {
			height = Lng_kb_KeypadUtils.DynamicKeyboardHeight == -1 ? Math.max(dm.widthPixels, dm.heightPixels) / 3
					: Lng_kb_KeypadUtils.DynamicKeyboardHeight;
		}
		// Symbols take priority over language. English has one letter layout and shows shift with
		// setShifted, while Sinhala uses a separate shifted layout on page 1.
		int xml = page == 2 ? R.xml.symbols : Lng_kb_KeypadUtils.CurrentLang == 1 ? R.xml.english
				: page == 1 ? R.xml.sinhala_shift : R.xml.sinhala;
		keyboard = new Lng_kb_MyKeypadKeyboard(this, xml, height, page == 2 ? 1 : 0);
		kv.setKeyboard(keyboard);
		updateShift();
	}

	/** With auto capitals on, an English sentence starts shifted. */
	void updateShift() {
		if (Lng_kb_KeypadUtils.CurrentLang != 1 || page == 2) {
			return;
		}
		InputConnection ic = getCurrentInputConnection();
		// Two characters are enough to see whitespace after a sentence mark, or a line break.
		CharSequence before = ic == null ? null : ic.getTextBeforeCursor(2, 0);
		String text = before == null ? "" : before.toString();
		String trimmed = text.trim();
		// A sentence starts when the text before the cursor is blank, ends in a line break, or has
		// whitespace after '.', '?' or '!': "x." gives false, ". " gives true, and "a " gives
		// false.
		boolean sentenceStart = trimmed.length() == 0 || text.endsWith("\n") || (text.length() > trimmed.length()
				&& (trimmed.endsWith(".") || trimmed.endsWith("?") || trimmed.endsWith("!")));
		keyboard.setShifted(Lng_kb_KeypadUtils.isCapsOn && sentenceStart);
		kv.invalidateAllKeys();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		// Sound and vibration come first, for every key, including shift and mode keys.
		if (Lng_kb_KeypadUtils.isSoundOn) {
			((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD,
					Lng_kb_KeypadUtils.mFxVolume);
		}
		if (Lng_kb_KeypadUtils.isVibrateOn) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(30);
		}
		InputConnection ic = getCurrentInputConnection();
		switch (primaryCode) {
		case Keyboard.KEYCODE_SHIFT:
			if (Lng_kb_KeypadUtils.CurrentLang == 1) {
				// English shift only flips the flag on the same layout, and the view upper-cases
				// single letters.
				keyboard.setShifted(!keyboard.isShifted());
				kv.invalidateAllKeys();
			} else {
				// Sinhala flips page between the letters (0) and the shifted layout (1).
				page = 1 - page;
				showKeys();
			}
			// Returning here keeps updateShift from overriding the shift state just set.
			return;
		case Keyboard.KEYCODE_MODE_CHANGE:
			// The mode key goes to symbols and back to page 0, so a shifted Sinhala page is not
			// restored.
			page = page == 2 ? 0 : 2;
			showKeys();
			return;
		case KEYCODE_LANGUAGE:
			kv.showLangPopup();
			return;
		case Keyboard.KEYCODE_DELETE:
			if (ic != null) {
				ic.deleteSurroundingText(1, 0);
			}
			break;
		case '\n':
			if (Lng_kb_KeypadUtils.isSearchOpen && ic != null) {
				// The search window's field: Enter searches Google for it and closes the window.
				String query = ic.getExtractedText(new ExtractedTextRequest(), 0).text.toString();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(query)))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				Lng_kb_KeypadUtils.isSearchOpen = false;
				Lng_kb_SearchGoogleActivity.SearchAct.finish();
			} else if (!sendDefaultEditorAction(true) && ic != null) {
				ic.commitText("\n", 1);
			}
			break;
		default:
			// The code is cast to a single char, so each key types one UTF-16 unit; upper-casing
			// leaves Sinhala letters unchanged.
			String text = String.valueOf((char) primaryCode);
			if (ic != null) {
				ic.commitText(keyboard.isShifted() ? text.toUpperCase() : text, 1);
			}
		}
		// Delete, Enter and typed text all refresh shift and the suggestions from the new text.
		updateShift();
		showSuggestions();
	}

	/** The word just before the cursor. */
	String currentWord() {
		InputConnection ic = getCurrentInputConnection();
		// At most 48 characters are read, so a longer word is cut to its last 48.
		CharSequence before = ic == null ? null : ic.getTextBeforeCursor(48, 0);
		String text = before == null ? "" : before.toString();
		int start = text.length();
		// Walks back to the last whitespace: "see you to" gives "to", and text ending in a space
		// gives "".
		while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
			start--;
		}
		return text.substring(start);
	}

	/** Shows the words of the dictionary that begin with the typed word in place of the top bar. */
	void showSuggestions() {
		suggestions.removeAllViews();
		final String word = currentWord();
		// Nothing is shown when suggestions are off or the cursor follows whitespace.
		if (Lng_kb_KeypadUtils.SuggestionView && word.length() > 0) {
			// Iterates over a snapshot, so additions made to the list during the loop do not
			// disturb it.
			for (final String suggestion : new ArrayList<String>(Lng_kb_KeypadUtils.SuggestionWords)) {
				// Only longer words that start with the typed word, ignoring case, are offered:
				// typing "he" offers "hello" but not "he".
				if (suggestion.length() > word.length() && suggestion.toLowerCase().startsWith(word.toLowerCase())) {
					TextView tv = new TextView(this);
					tv.setText(suggestion);
					tv.setTextSize(Lng_kb_KeypadUtils.suggestiontextsize);
					tv.setTextColor(Color.WHITE);
					tv.setPadding(24, 0, 24, 0);
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							InputConnection ic = getCurrentInputConnection();
							// Replaces the typed prefix, captured when the row was built, with the
							// whole word and a trailing space.
							ic.deleteSurroundingText(word.length(), 0);
							ic.commitText(suggestion + " ", 1);
							updateShift();
							showSuggestions();
						}
					});
					suggestions.addView(tv);
					// At most ten suggestions are shown, in list order.
					if (suggestions.getChildCount() == 10) {
						break;
					}
				}
			}
		}
		// Suggestions and the shortcut buttons share the top bar, so one is shown while the other
		// is hidden.
		boolean any = suggestions.getChildCount() > 0;
		suggestionScroll.setVisibility(any ? View.VISIBLE : View.GONE);
		topButtons.setVisibility(any ? View.GONE : View.VISIBLE);
	}

	/**
	 * Gives the adapter, for each code point of the category, the name "emoji_" plus its lowercase
	 * hex (0x1F600 gives "emoji_1f600") and the string it forms, then swaps the keys for the
	 * panel.
	 */
	void showEmoji(int category) {
		ArrayList<String> names = new ArrayList<String>();
		String[] unicode = new String[EMOJI[category].length];
		for (int i = 0; i < unicode.length; i++) {
			names.add("emoji_" + Integer.toHexString(EMOJI[category][i]));
			// toChars gives two chars for code points above 0xFFFF and one otherwise.
			unicode[i] = new String(Character.toChars(EMOJI[category][i]));
		}
		emojiGrid.setAdapter(new Lng_kb_EmojiImageAdapter3(this, names, unicode, category));
		kv.setVisibility(View.GONE);
		emojiPanel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < EMOJI_TABS.length; i++) {
			if (v.getId() == EMOJI_TABS[i]) {
				showEmoji(i);
				return;
			}
		}
		// Any other click, such as emojiBack, hides the panel and shows the keys again.
		emojiPanel.setVisibility(View.GONE);
		kv.setVisibility(View.VISIBLE);
	}

	private void commitEmoji(int category, int position) {
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			// Types the same string that showEmoji built for that cell.
			ic.commitText(new String(Character.toChars(EMOJI[category][position])), 1);
		}
	}

	/**
	 * There is one entry point per category, 0 to 4 in EMOJI order, and each types the emoji at
	 * position in its row.
	 */
	public void clickevent(int position) {
		commitEmoji(0, position);
	}

	public void clickeventfl(int position) {
		commitEmoji(1, position);
	}

	public void clickeventfg(int position) {
		commitEmoji(2, position);
	}

	public void clickeventcar(int position) {
		commitEmoji(3, position);
	}

	public void clickeventsymbol(int position) {
		commitEmoji(4, position);
	}

	/** The top bar: emoji, themes, fonts, settings and search. */
	public void gridLayoutClick(int position) {
		Intent it;
		// Positions follow the button names set in onCreateInputView. Position 0 opens the emoji
		// panel in place; 1 to 3 open screens with the flags those screens read; any other
		// position opens the search screen.
		switch (position) {
		case 0:
			showEmoji(0);
			return;
		case 1:
			it = new Intent(this, Lng_kb_ListThemeActivity.class).putExtra("fromKbd", true);
			break;
		case 2:
			it = new Intent(this, Lng_kb_FontLoadActivity.class).putExtra("fontflg", true);
			break;
		case 3:
			it = new Intent(this, Lng_kb_KeyboardSettingActivity.class).putExtra("backflg", true);
			break;
		default:
			it = new Intent(this, Lng_kb_SearchGoogleActivity.class);
			break;
		}
		// The service has no task of its own, so each screen starts in a new task.
		startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * These listener callbacks do nothing; key presses are handled in onKey.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
