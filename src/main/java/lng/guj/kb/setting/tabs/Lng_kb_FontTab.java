/*
 * Settings tab where the user picks the keyboard's text colour and its preview (hint) colour from
 * a colour picker dialog. Each choice is shown on a rounded swatch and saved in two places: the
 * static fields of Lng_kb_KeypadUtils and the shared editor Lng_kb_KeyboardSettingActivity.edit.
 * The field colors passes data along the whole path. A button click seeds it with the current
 * colour, openDialog shows the picker starting from it, and onOk overwrites it. displayColor then
 * reads it, and its flag decides which of the two settings receives the colour.
 */
package lng.guj.kb.setting.tabs;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeyboardSettingActivity;
import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Lng_kb_FontTab extends Fragment {
	/**
	 * Working colour shared by the click handlers, the dialog callback and displayColor; it must
	 * be set before openDialog and before displayColor, since both read it rather than take a
	 * parameter.
	 */
	int colors;
	/**
	 * Swatch views assigned in FindViews; displayColor recolours their backgrounds later, so it
	 * depends on FindViews having run first.
	 */
	View textColorview,previewTextColorview;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable  ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.font_tab, container, false);
		FindViews(view);
		ApplyFonts(view);
		return view;
	}

	private void FindViews(View view) {
		textColorview = view.findViewById(R.id.textColorview);
		previewTextColorview = view.findViewById(R.id.previewColorview);
		// for applying color on text color view
		textColorview.setBackgroundResource(R.drawable.roundrect);
		// The cast only works because roundrect was just set as the background; setting the
		// resource first also gives this view its own drawable to tint.
		GradientDrawable bgShape = (GradientDrawable) textColorview
				.getBackground();
		bgShape.setColor(Lng_kb_KeypadUtils.textColorCode);
		// for applying color on preview text color view

		previewTextColorview.setBackgroundResource(R.drawable.roundrect);
		GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview
				.getBackground();
		bgShape1.setColor(Lng_kb_KeypadUtils.hintColorCode);

		ImageButton openTextColorPicker = (ImageButton) view
				.findViewById(R.id.textColorBtn);
		// open before selected color
		openTextColorPicker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Seeding with the saved colour makes the picker open at the current value instead
				// of the last colour picked for the other swatch.
				colors = Lng_kb_KeypadUtils.textColorCode;
				// false turns off the alpha slider; true routes the result to the text colour.
				openDialog(false, true);
			}
		});
		ImageButton openPreviewTextColorPicker = (ImageButton) view
				.findViewById(R.id.ChngePreviewColorBtn);
		openPreviewTextColorPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				colors = Lng_kb_KeypadUtils.hintColorCode;
				openDialog(false, false);
			}
		});
	}

	private void ApplyFonts(View v) {

		Typeface.createFromAsset(getActivity().getAssets(),
				"heavy.otf");

		Typeface.createFromAsset(getActivity().getAssets(),
				"book.otf");
	}

	/**
	 * textmate is final so the anonymous listener can pass it on to displayColor. On cancel
	 * nothing is saved and colors keeps its seeded value.
	 */
	void openDialog(boolean supportsAlpha, final boolean textmate) {
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(
				Lng_kb_KeyboardSettingActivity.act, colors, supportsAlpha,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					// Executes, when user click Cancel button
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {

					}

					// Executes, when user click Select button
					@Override
					public void onOk(AmbilWarnaDialog dialog, int color) {
						Toast.makeText(getActivity().getApplicationContext(),
								"Color Successfully Set", Toast.LENGTH_SHORT).show();
						// Must precede displayColor, which reads the field, not the callback's
						// argument.
						colors = color;
						displayColor(textmate);

					}
				});
		dialog.show();
	}

	void displayColor(boolean textmate) {
		// Only the text colour branch also sets isColorCodeChange; the hint branch saves just
		// hintColorCode.
		if (textmate) {
			Lng_kb_KeypadUtils.textColorCode = colors;
			Lng_kb_KeyboardSettingActivity.edit.putBoolean("isColorCodeChange", true);
			Lng_kb_KeyboardSettingActivity.edit.putInt("textColorCode",
					Lng_kb_KeypadUtils.textColorCode);
			GradientDrawable bgShape = (GradientDrawable) textColorview
					.getBackground();
			bgShape.setColor(Lng_kb_KeypadUtils.textColorCode);
		} else {
			Lng_kb_KeypadUtils.hintColorCode = colors;
			GradientDrawable bgShape1 = (GradientDrawable) previewTextColorview
					.getBackground();
			bgShape1.setColor(Lng_kb_KeypadUtils.hintColorCode);
			Lng_kb_KeyboardSettingActivity.edit.putInt("hintColorCode",
					Lng_kb_KeypadUtils.hintColorCode);

		}
		// One commit pushes whichever puts the chosen branch staged.
		Lng_kb_KeyboardSettingActivity.edit.commit();

	}
	
}
