/*
 * A settings tab with three seek bars, for portrait keyboard height, landscape keyboard height and
 * suggestion text size. onCreateView measures the display to derive default heights. FindById then
 * binds the bars and positions them from static values in Lng_kb_KeypadUtils. Each listener acts
 * only when the finger is released: it maps the bar position to a value, stores it in the shared
 * static, and saves it with commit through the settings activity's static editor. The defaults
 * must be computed before FindById runs, because it falls back to them when no height has been
 * saved.
 */
package lng.guj.kb.setting.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import bhav.bvn.sinhalesekeyboard.R;

import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeyboardSettingActivity.edit;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.DynamicKeyboardHeight;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.DynamicKeyboardHeightLandScape;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.progressDefault;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.progressDefaultLand;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.pxFromDp;
import static bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils.suggestiontextsize;

public class Lng_kb_DisplayTab extends Fragment {
	int screenHieght = 0;
	SeekBar heightSeeker;
	SeekBar landheightSeeker;
	SeekBar SuggetionTextSize;

	int defaultKeyboardHeight = 0;
	int defaultKeyboardHeightland = 0;
	int landscapeKeyboardHeight = 0;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.diplay_tab, container, false);

		WindowManager wm = (WindowManager) getActivity()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();

		DisplayMetrics metrics = new DisplayMetrics();

		display.getMetrics(metrics);

		// Defaults come from the current orientation's metrics. A 1080x1920 portrait screen gives
		// 640 for portrait and 540 for landscape.
		defaultKeyboardHeight = metrics.heightPixels / 3;

		defaultKeyboardHeightland = metrics.widthPixels / 2;
		ApplyFonts(rootView);
		landscapeKeyboardHeight = metrics.widthPixels;
		screenHieght = metrics.heightPixels;
		// Must run after the defaults above are set, since FindById copies them when the saved
		// heights are -1.
		FindById(rootView);

		heightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The five steps map to the default minus 20dp, the default, plus 60dp,
						// plus 110dp and plus 160dp. pxFromDp converts each offset to pixels, so
						// the result depends on screen density.
						int selection = heightSeeker.getProgress();
						switch (selection) {
						case 0:
							DynamicKeyboardHeight = defaultKeyboardHeight
									- pxFromDp(getActivity()
											.getApplicationContext(), 20);
							break;
						case 1:
							DynamicKeyboardHeight = defaultKeyboardHeight;
							break;
						case 2:
							DynamicKeyboardHeight = defaultKeyboardHeight
									+ pxFromDp(getActivity()
											.getApplicationContext(), 60);
							break;
						case 3:
							DynamicKeyboardHeight = defaultKeyboardHeight
									+ pxFromDp(getActivity()
											.getApplicationContext(), 110);
							break;
						case 4:
							DynamicKeyboardHeight = defaultKeyboardHeight
									+ pxFromDp(getActivity()
											.getApplicationContext(), 160);
							break;

						default:
							DynamicKeyboardHeight = defaultKeyboardHeight;
							break;
						}
						// progressDefault is kept so FindById can restore this bar position when
						// the tab is rebuilt.
						progressDefault = selection;
						// edit is a static editor owned by Lng_kb_KeyboardSettingActivity and must
						// already exist when the finger is released.
						edit.putInt("keyboardHeight", DynamicKeyboardHeight);
						edit.putInt("progressDefault", selection);
						edit.commit();
					}

				});

		landheightSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						// The landscape steps are the default minus 20dp, minus 10dp, the default,
						// plus 20dp and plus 40dp; step 2 is the unchanged default.
						int selection = landheightSeeker.getProgress();

						switch (selection) {
						case 0:
							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
									- pxFromDp(getActivity()
											.getApplicationContext(), 20);
							break;

						case 1:
							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
									- pxFromDp(getActivity()
											.getApplicationContext(), 10);
							break;
						case 2:

							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
							break;
						case 3:

							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
									+ pxFromDp(getActivity()
											.getApplicationContext(), 20);
							break;
						case 4:

							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland
									+ pxFromDp(getActivity()
											.getApplicationContext(), 40);
							break;

						default:
							DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
							break;
						}

						progressDefaultLand = selection;
						edit.putInt("keyboardHeightLand",
								DynamicKeyboardHeightLandScape);
						edit.putInt("progressDefaultLand", progressDefaultLand);
						edit.commit();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		SuggetionTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						int i = SuggetionTextSize.getProgress();
						// Positions 0 to 9 map to sizes 10 to 19; for example, position 4 saves
						// size 14.
						suggestiontextsize = i + 10;

						edit.putInt("suggetiontextsize", suggestiontextsize);
						edit.commit();

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});

		return rootView;
	}

	private void ApplyFonts(View v) {
		Typeface.createFromAsset(getActivity().getAssets(),
				"heavy.otf");
		Typeface.createFromAsset(getActivity()
				.getAssets(), "book.otf");
	}



	private void FindById(View v) {
		heightSeeker = (SeekBar) v.findViewById(R.id.seekBarHeight);

		// A maximum of 4 gives five positions, matching switch cases 0 to 4 in the listener.
		heightSeeker.setMax(4);
		// -1 means no portrait height has been chosen yet. The default height is used and the bar
		// is put on step 1, the unchanged default.
		if (DynamicKeyboardHeight == -1) {
			DynamicKeyboardHeight = defaultKeyboardHeight;
			heightSeeker.setProgress(1);
		} else {
			heightSeeker.setProgress(progressDefault);
		}

		landheightSeeker = (SeekBar) v.findViewById(R.id.seekBarLandHeight);
		landheightSeeker.setMax(4);

		// With no saved landscape height, the bar goes to step 2, the unchanged default in the
		// landscape mapping.
		if (DynamicKeyboardHeightLandScape == -1) {
			DynamicKeyboardHeightLandScape = defaultKeyboardHeightland;
			landheightSeeker.setProgress(2);
		} else {
			landheightSeeker.setProgress(progressDefaultLand);
		}
		SuggetionTextSize = (SeekBar) v.findViewById(R.id.seekBarTextSize);
		SuggetionTextSize.setMax(9);
		// Taking the size modulo 10 reverses the +10 used when saving, for sizes 10 to 19: size 14
		// restores position 4.
		SuggetionTextSize.setProgress(suggestiontextsize % 10);
	}


}
