/*
 * Feeds a grid of online themes in which each cell shows the theme's name with its first letter
 * capitalised, plus its screenshot loaded by Picasso from the model's screenshot address. Cells
 * are inflated once at a fixed 172 by 168 dp size, then reused through a ViewHolder kept in the
 * view's tag. The second image of a cell appears only after its screenshot has loaded.
 */
package lng.guj.kb.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;
import bhav.bvn.sinhalesekeyboard.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class Lng_kb_OnlineLazyThemeAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Lng_kb_OnlineKeypadThemeModel> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	LinearLayout.LayoutParams param;
	FrameLayout.LayoutParams params;
	String selectedTheme;
	int w,h;
	
	Typeface myTypeface;
	TextView tv;
	ImageView image, ivMask;
	
	public Lng_kb_OnlineLazyThemeAdapter(Activity a, ArrayList<Lng_kb_OnlineKeypadThemeModel> d) {
		activity = a;
		data = d;
		myTypeface = Typeface.createFromAsset(a.getAssets(),"rob.ttf");
		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BitmapFactory.Options dbo = new BitmapFactory.Options();
		dbo.inJustDecodeBounds = true;
		
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;

		// Every cell gets this same size, converted from dp to pixels for the device density.
		param = new LinearLayout.LayoutParams(Lng_kb_KeypadUtils.DpToPx(activity.getApplicationContext(), 172), Lng_kb_KeypadUtils.DpToPx(activity.getApplicationContext(), 168));
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the model at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Lng_kb_OnlineKeypadThemeModel itemName = data.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.onlinetheme_raw_item_green,  null);
			
			holder = new ViewHolder();
			
			holder.mainLay = (RelativeLayout) convertView.findViewById(R.id.themeIts);
			
			// Applied once per inflated cell; reused cells already carry these parameters.
			holder.mainLay.setLayoutParams(param); 
			
			holder.image = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.imageView2);
			holder.frame = (FrameLayout)convertView.findViewById(R.id.frame);
			holder.name = (TextView)convertView.findViewById(R.id.textView1);
			
			
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ImageView iv = holder.image2;
		FrameLayout frame = holder.frame;
		
		// Names over 12 characters are cut and get "...", e.g. "abcdefghijklmn" shows
		// "Abcdefghijkl...". An empty name shows no text.
		if(itemName.name.length()>12)
			holder.name.setText(itemName.name.substring(0, 1).toUpperCase()+itemName.name.substring(1, 12)+"...");
		else if(itemName.name.isEmpty())
			holder.name.setText("");
		else
			holder.name.setText(itemName.name.substring(0, 1).toUpperCase()+itemName.name.substring(1,itemName.name.length()));
		
		
		// The second image is hidden, also on a reused cell, and only shown once the preview loads.
		iv.setVisibility(View.GONE);
		// The callback captures this call's second image, so a successful load reveals the image
		// in the cell that made the request.
		Picasso.with(activity).load(itemName.screenshot).into(holder.image, new Callback() {

					@Override
					public void onSuccess() {
						iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onError() {
					}
				});
		
		// The tag is set on every call, so a newly inflated cell already carries its holder when
		// it comes back as convertView.
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Caches a cell's child views so that reusing a cell skips the findViewById lookups.
	 */
	public static class ViewHolder {
		ImageView image,image2;
		TextView name;
		FrameLayout frame;
		RelativeLayout mainLay;
	}
	
	public void setSelectedItem(String selected) {
		selectedTheme = selected;
	}
}
