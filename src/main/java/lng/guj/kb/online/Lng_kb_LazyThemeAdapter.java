/*
 * Feeds theme previews to a list view, one row per Lng_kb_OfflineKeypadThemeModel. Rows are reused
 * through a ViewHolder kept in the view tag. getView loads each preview image with Picasso, either
 * from a file path or from an asset address. It shows the check mark only on the row whose
 * position equals Lng_kb_KeypadUtils.selectedThemeNo, and it builds a short capitalised label from
 * the image file name. While building a row it briefly rewrites the model's packName, and it sets
 * it back before returning.
 */
package lng.guj.kb.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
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

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Lng_kb_LazyThemeAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<Lng_kb_OfflineKeypadThemeModel> data;
	private LayoutInflater inflater=null;
	public Lng_kb_ImageLoader imageLoader; 
	String selectedTheme;
	/**
	 * Screen size in pixels, read once in the constructor.
	 */
	int w,h;
	LinearLayout.LayoutParams param;
    public Lng_kb_LazyThemeAdapter(Activity act, ArrayList<Lng_kb_OfflineKeypadThemeModel> items,String selectedTheme) {
        this.selectedTheme=selectedTheme;
        activity=act;
        data=items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new Lng_kb_ImageLoader(activity.getApplicationContext());
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
		
		// Every row gets the same height of 185 dp, converted to pixels, and the full parent
		// width.
		param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Lng_kb_KeypadUtils.DpToPx(activity.getApplicationContext(), 185));
        
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the model; callers needing the theme must index the
        // list they passed in.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
  
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	Lng_kb_OfflineKeypadThemeModel itemName=data.get(position);
    	ViewHolder holder;
    	
    	// Only a new row inflates the layout and looks up its child views; a reused row takes them
    	// from its tag.
    	if (convertView == null) {
            convertView = inflater.inflate (R.layout.raw_item_themes, null);
            holder = new ViewHolder();
            holder.mainLay=(RelativeLayout) convertView.findViewById(R.id.themeIts);
            holder.mainLay.setLayoutParams(param);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.btnAlbum);
            holder.iv_CheckBox = (ImageView) convertView.findViewById(R.id.checkbox);
            holder.frame=(FrameLayout) convertView.findViewById(R.id.frame);
            holder.txt_name = (TextView) convertView.findViewById (R.id.textView1);
 
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String tmpPkgName=itemName.packName;
        String selectedTheme=this.selectedTheme;
        // For items outside the bundled albums folder, packName is cut back to its parent folder,
        // e.g. "/sdcard/themes/a.png" becomes "/sdcard/themes", and the field selectedTheme loses
        // the asset prefix.
        if(!itemName.packName.contains("file:///android_asset/albums")){
    	itemName.packName=itemName.packName.substring(0, itemName.packName.lastIndexOf("/"));
    	this.selectedTheme=this.selectedTheme.replace("file:///android_asset/albums","");
        }
     
    	if(Lng_kb_KeypadUtils.selectedThemeNo==position){
    		holder.iv_CheckBox.setVisibility(View.VISIBLE);	
    	}else{
    		holder.iv_CheckBox.setVisibility(View.GONE);
    	}
    	String name="";
    	if(!itemName.isFromAsset){
    	// The label is the text between the last "/" and the last ".", e.g. "/sdcard/themes/blue
    	// sky.png" gives "blue sky"; the path must contain a "." after its last "/".
    	name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/") + 1, tmpPkgName.lastIndexOf("."));
    	File f=new File(tmpPkgName);
    	Picasso.with(activity).load(f).noFade().into(holder.iv_image);
    	}else{
    		// Asset names skip one extra character after the "/", e.g. ".../albums/1ocean.jpg"
    		// gives "ocean".
    		name = tmpPkgName.substring(tmpPkgName.lastIndexOf("/") + 2, tmpPkgName.lastIndexOf("."));
    		Picasso.with(activity).load(tmpPkgName).noFade().into(holder.iv_image);
    	}
    	
    	// Puts back the full path saved before the rewrite above, so the model is unchanged once
    	// getView returns.
    	itemName.packName=tmpPkgName;
    	
		// capitalize each word of the theme name
		if (name.contains(" ")) {
			String[] arr = name.split(" ");
			name = "";
			for (String n : arr) {
				if (!n.isEmpty())
					name += n.substring(0, 1).toUpperCase()
							+ n.substring(1, n.length());
				// A space follows every word, blank ones included, so "blue sky" becomes "Blue Sky
				// " with a trailing space.
				name += " ";
			}

		} else {
			// A single-word name must not be empty, since substring(0, 1) would then fail.
			name = name.substring(0, 1).toUpperCase()
					+ name.substring(1, name.length());
		}
		// Labels longer than 12 characters are cut, e.g. "Purple Mountain " (16) shows as "Purple
		// Mount...".
		if(name.length()>12){
    		 holder.txt_name.setText(name.substring(0, 12)+"...");
    	}else{
    		holder.txt_name.setText(name);
    	}
		

    	
        return convertView;
    }
    
public static class ViewHolder{
    	
    	FrameLayout frame;
    	ImageView iv_CheckBox;
    	RelativeLayout mainLay;
        TextView txt_name;
        ImageView iv_image;
    }
    
}
