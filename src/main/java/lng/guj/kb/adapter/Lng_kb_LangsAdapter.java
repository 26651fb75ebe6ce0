/*
 * Backs a list of language names with one row each, reusing the recycled row view when one is
 * given and inflating a new one otherwise. Each row shows its name and checks its radio button
 * when the shared Lng_kb_KeypadUtils.langueges entry at selectedLang equals "name.position". A tap
 * adds that entry to the shared list if it is absent, points selectedLang at it, calls
 * setLangAdapter with the activity and rebinds every row so the check moves.
 */
package lng.guj.kb.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

import java.util.ArrayList;

/**
 * Rows of the language screen; a tap makes that language, stored as "Name.row", the selected one.
 */
public class Lng_kb_LangsAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<String> langs;

	public Lng_kb_LangsAdapter(Activity activity, ArrayList<String> langs) {
		this.activity = activity;
		this.langs = langs;
	}

	@Override
	public int getCount() {
		return langs.size();
	}

	@Override
	public String getItem(int position) {
		return langs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.lang_item_green, null);
		}
		// The row index is part of the key, so "Arabic" at row 3 is stored as "Arabic.3". The
		// check below first compares selectedLang with the list size, so an index past the end
		// leaves the row unchecked instead of throwing.
		final String entry = langs.get(position) + "." + position;
		((TextView) view.findViewById(R.id.langName)).setText(langs.get(position));
		((RadioButton) view.findViewById(R.id.langCheck)).setChecked(Lng_kb_KeypadUtils.selectedLang < Lng_kb_KeypadUtils.langueges.size()
				&& Lng_kb_KeypadUtils.langueges.get(Lng_kb_KeypadUtils.selectedLang).equals(entry));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Lng_kb_KeypadUtils.langueges.contains(entry)) {
					Lng_kb_KeypadUtils.langueges.add(entry);
				}
				Lng_kb_KeypadUtils.selectedLang = Lng_kb_KeypadUtils.langueges.indexOf(entry);
				Lng_kb_KeypadUtils.setLangAdapter(activity);
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
