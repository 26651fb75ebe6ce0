package lng.guj.kb.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;

import lng.guj.kb.adapter.Lng_kb_ColorGridAdapter;

/**
 * A dialog with a grid of colour swatches over a bar showing the chosen colour, which starts as the
 * given one; OK and Cancel report to the listener.
 */
public class Lng_kb_ColorPickerDialog {
	public interface OnAmbilWarnaListener {
		void onCancel(Lng_kb_ColorPickerDialog dialog);

		void onOk(Lng_kb_ColorPickerDialog dialog, int color);
	}

	static final int[] COLORS = { Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
			0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548,
			0xFF9E9E9E, 0xFF607D8B };
	final AlertDialog dialog;
	int color;

	public Lng_kb_ColorPickerDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		this.color = supportsAlpha ? color : color | 0xFF000000;
		final View chosen = new View(context);
		chosen.setBackgroundColor(this.color);
		GridView grid = new GridView(context);
		grid.setNumColumns(4);
		grid.setAdapter(new Lng_kb_ColorGridAdapter(context, COLORS));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Lng_kb_ColorPickerDialog.this.color = COLORS[position];
				chosen.setBackgroundColor(COLORS[position]);
			}
		});
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(chosen, LinearLayout.LayoutParams.MATCH_PARENT, Lng_kb_KeypadUtils.DpToPx(context, 40));
		content.addView(grid);
		dialog = new AlertDialog.Builder(context).setView(content)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk(Lng_kb_ColorPickerDialog.this, Lng_kb_ColorPickerDialog.this.color);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel(Lng_kb_ColorPickerDialog.this);
					}
				}).create();
	}

	public void show() {
		dialog.show();
	}
}
