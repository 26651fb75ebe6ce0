/*
 * Binds dictionary entries to recycled list rows. Each row shows the entry's file name, and its
 * icon and text color show whether the entry is already offline. A tap is forwarded with the entry
 * and position to the static Lng_kb_DictionaryLoadActivity.Dicact instance. A ViewHolder stored in
 * the row's tag holds the child lookups made at inflation, so recycled rows skip findViewById.
 */
package lng.guj.kb.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bhav.bvn.sinhalesekeyboard.Lng_kb_DictionaryLoadActivity;
import bhav.bvn.sinhalesekeyboard.R;

import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

public class Lng_kb_DictAdapter extends BaseAdapter {
    ArrayList<Lng_kb_DictModel> listItems = new ArrayList<Lng_kb_DictModel>();
    Activity c;


    /**
     * The caller's list object itself is kept, so later changes to it show once the list is told
     * to redraw.
     */
    public Lng_kb_DictAdapter(Activity c, ArrayList<Lng_kb_DictModel> listItems2) {

        this.c = c;
        listItems = listItems2;
    }

    @Override
    public int getCount() 
    {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position,  View v, ViewGroup parent) 
    {
        View view = v;
        ViewHolder holder;
        // pos and model are final so the click listener created below captures this row's own
        // position and entry.
        final int pos = position;
        
        if (view == null) 
        {
            LayoutInflater inflater = c.getLayoutInflater();
            
            // Inflating with a null parent means the root element's layout_* attributes are not
            // applied to the returned view.
            view = inflater.inflate(R.layout.dict_item_green, null);
            
            holder = new ViewHolder();
            holder.iv_download = (ImageView) view.findViewById(R.id.imageView1);
            holder.txt_Name = (TextView) view.findViewById(R.id.textView1);
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl_item);
            holder.rv = (RippleView) view.findViewById(R.id.llm);
            
            view.setTag(holder);
        } 
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        
        final Lng_kb_DictModel model = (Lng_kb_DictModel) getItem(position);
        
        // Offline entries get the available icon with black text, and others get the download icon
        // with grey text. Both branches set both properties because a recycled row still carries
        // the previous entry's state.
        if(model.isOffline)
        {
	        holder.iv_download.setBackgroundResource(R.drawable.ic_available);
	        holder.txt_Name.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
        	 holder.iv_download.setBackgroundResource(R.drawable.ic_download);
        	 holder.txt_Name.setTextColor(Color.parseColor("#797979"));
        }
        holder.txt_Name.setText(model.fileName);

        // A new listener replaces the old one on every bind, so a recycled row reports only its
        // current entry. Dicact must already be set when a tap arrives.
        holder.rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	Lng_kb_DictionaryLoadActivity.Dicact.onItemClickEvent(model, v, pos);
            }
        });
        
        return view;
    }

    private class ViewHolder 
    {
        ImageView iv_download;
        TextView txt_Name;
        RelativeLayout rl;
        RippleView rv;
    }
}
