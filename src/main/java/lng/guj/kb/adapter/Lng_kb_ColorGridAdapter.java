/*
 * Builds one grid cell per packed color int. Each getView call creates a new RelativeLayout
 * holding a square ImageView centered in it, and that ImageView's background is a recolored copy
 * of the rounded-rectangle drawable. The convert view passed in is never reused, so every call
 * allocates fresh views and a fresh drawable.
 */
package lng.guj.kb.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bhav.bvn.sinhalesekeyboard.R;

public class Lng_kb_ColorGridAdapter extends BaseAdapter 
{
	Context mContext = null;
	int[] dialogColors;
	int colorSize;
	
	public Lng_kb_ColorGridAdapter(Context context, int[] arrColors) 
	{
		mContext = context;
		dialogColors = arrColors;
		
		// getDimension returns pixels as a float for the screen density, and the cast truncates
		// it, so 31.9 becomes 31; the swatch width and height both use this value.
		colorSize = (int) context.getResources().getDimension(R.dimen.color_size);
	}
	
	@Override
	public int getCount() 
	{
		return dialogColors.length;
	}

	@Override
	public Object getItem(int pos) 
	{
		return dialogColors[pos];
	}

	@Override
	public long getItemId(int pos) 
	{
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup par) 
	{
		RelativeLayout fl = new RelativeLayout(mContext);
		fl.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		fl.setPadding(10, 10, 10, 10);
		
		ImageView icon = new ImageView(mContext);
		
		// mutate so each swatch gets its own color instead of sharing the cached drawable state
		GradientDrawable d = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.roundrect).mutate();
		// The boxed Integer from getItem unboxes to the ARGB color int; a position outside the
		// array throws ArrayIndexOutOfBoundsException.
		d.setColor((Integer)(getItem(pos)));
		
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable to
		// attach the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			icon.setBackground(d);
		else
			icon.setBackgroundDrawable(d);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(colorSize, colorSize);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		icon.setLayoutParams(lp);
		fl.addView(icon);

		return fl;
	}

}
