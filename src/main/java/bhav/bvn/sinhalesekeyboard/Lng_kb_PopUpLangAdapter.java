/*
 * Fills the keyboard's language popup and switches language when a row is touched. Each row shows
 * its list entry, except row 0, which always reads "Sinhalese". The row whose position equals
 * Lng_kb_KeypadUtils.CurrentLang is highlighted. On touch up, that position becomes the current
 * language and is saved to default preferences, a dictionary load task is started, the keyboard
 * view is rebuilt through Lng_kb_SimpleIMEService, and the popup is closed.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class Lng_kb_PopUpLangAdapter extends BaseAdapter
{
	Context c;
	ArrayList<String> list;
	Lng_kb_KeyboardView kv;
	Typeface fontstyle;
	SharedPreferences prefs;
	private LayoutInflater infalter;
	SharedPreferences.Editor edit;
	
	public Lng_kb_PopUpLangAdapter(Context c,ArrayList<String> list,Lng_kb_KeyboardView kv)
	{
		this.c=c;
		this.list=list;
		this.kv=kv;
		// The font is loaded once per adapter rather than once per row.
		fontstyle=Typeface.createFromAsset(c.getAssets(),"book.otf");
		prefs = PreferenceManager.getDefaultSharedPreferences(this.c);
		edit = prefs.edit();
		infalter=(LayoutInflater)this.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view=convertView;
		// Rows are recycled. The holder caches the three child views so findViewById runs only
		// when a row is first inflated.
		if(view==null)
		{
			view=infalter.inflate(R.layout.keyboard_lang_item,null);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.txt_Mediumtext=(TextView)view.findViewById(R.id.LangName);
			viewHolder.rdolang=(RadioButton)view.findViewById(R.id.rdo_lang);
			viewHolder.popup_lay=(LinearLayout)view.findViewById(R.id.popup_item_lay);
			view.setTag(viewHolder);
		}
		final ViewHolder holder=(ViewHolder)view.getTag();
		// Only the label is replaced for row 0. The name saved on touch is still list.get(0).
		if(position==0)
		{
			holder.txt_Mediumtext.setText("Sinhalese");
		}
		else
		{
			holder.txt_Mediumtext.setText(list.get(position));
		}
		holder.txt_Mediumtext.setTypeface(fontstyle);

		// The list position is used directly as the language code, so the list order must match
		// the codes in Lng_kb_KeypadUtils.
		if(Lng_kb_KeypadUtils.CurrentLang == position)
		{
			holder.txt_Mediumtext.setTextColor(Color.parseColor("#DB47ED"));
			holder.rdolang.setBackgroundResource(R.drawable.radiobutton_fill);
		}else{
			holder.txt_Mediumtext.setTextColor(Color.BLACK);
			holder.rdolang.setBackgroundResource(R.drawable.radiobutton_unfill);
		}

		// The listener is reattached on every getView, because a recycled row may now stand for a
		// different position.
		holder.popup_lay.setOnTouchListener(new View.OnTouchListener() 
		{
			@SuppressLint("NewApi") @Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Down only recolours the text, and up commits the choice. Every other action is
				// consumed without effect because the method returns true.
				switch ( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN: 
				{ 
					holder.txt_Mediumtext.setTextColor(Color.parseColor("#DB47ED"));
					}
					break;
				case MotionEvent.ACTION_UP:
				{
					Lng_kb_KeypadUtils.flg_lang_change = position;
					Lng_kb_KeypadUtils.CurrentLang = position;
					edit.putInt("flg_lang_change",Lng_kb_KeypadUtils.flg_lang_change);
					edit.putString("SelectedLangName", list.get(position));
					// From Honeycomb on, apply writes in the background. commit writes
					// synchronously.
					if(Lng_kb_KeypadUtils.isUpHoneycomb)
					{
						edit.apply();
					}
					else
					{
					edit.commit();
					}
					try
					{
						// Exceptions from starting the task are swallowed, and the keyboard
						// refresh below still runs.
						Lng_kb_GujaratiDictionaryLoadTask load = new Lng_kb_GujaratiDictionaryLoadTask(c,Lng_kb_KeypadUtils.CurrentLang);
						if(Lng_kb_KeypadUtils.isUpHoneycomb)
						{
							load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
						}
						else
						{
						load.execute(new String[0]);
						}
						// Set as soon as the task starts, not when loading finishes.
						Lng_kb_KeypadUtils.dictionaryisLoad = true;
					}catch (Exception e) {
					}
					// The keyboard view is rebuilt first, then the popup state is updated, and
					// only then is the popup dismissed.
					Lng_kb_SimpleIMEService.setKeyboardView();
					kv.setPopup();
					kv.dismissLangPopup();
				}
				break;
			}
				return true;
			}

		});
		return view;
	}
	static class ViewHolder
	{
		protected TextView txt_Mediumtext;
		protected RadioButton rdolang;
		protected LinearLayout popup_lay;
    }
}
