/*
 * A screen that lists the keyboard's languages through Lng_kb_LangsAdapter and shows a banner ad
 * plus an interstitial ad. onCreate wires three controls: the back button, a settings button that
 * opens a share or rate popup, and button1, which starts a background load of the dictionary file
 * for the language at Lng_kb_KeypadUtils.selectedLang and then goes back. It also seeds the shared
 * language list with three English entries when that list is empty. Every path out through
 * onBackPressed shows the interstitial first if it has finished loading.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import lng.guj.kb.adapter.Lng_kb_LangsAdapter;
import lng.guj.kb.asynctasks.Lng_kb_DictionaryLoadingTask;

@SuppressLint("InlinedApi") public class Lng_kb_LangLoadActivity extends Activity
{
	/**
	 * Display names for the list view. They are filled once per onCreate by addLanguages, and
	 * their order sets each row's position.
	 */
	ArrayList<String> langs = new ArrayList<String>();
	ListView langlist;
	/**
	 * Popup menu labels. Position 0 shares the app and position 1 opens the store page, matching
	 * the switch in openPopupMenu, so reordering them means changing that switch too.
	 */
	String[] arr={"Tell Your Friend","Rate Us"};
	/**
	 * Created in onCreate, which runs before any back press can reach onBackPressed.
	 */
	private InterstitialAd iad;

	@Override
	protected void onDestroy()
	{
		System.gc();
		super.onDestroy();
	}
	@Override
	public void onBackPressed()
	{
		// The interstitial is shown only once it has loaded. super.onBackPressed runs either way,
		// so the activity still closes.
		if(iad.isLoaded())
		{
			iad.show();
		}
		super.onBackPressed();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_load_lang_green);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		// One request object is used for both the interstitial and the banner.
		AdRequest adRequest = new AdRequest.Builder().build(); 
		iad.loadAd(adRequest);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(adRequest);
		Typeface.createFromAsset(getAssets(), "heavy.otf");
		View backbtnlayout=findViewById(R.id.BackButton);
		backbtnlayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		final ImageButton setting = (ImageButton)findViewById(R.id.btnkeyboardSetting);
		setting.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openPopupMenu(getApplicationContext(),setting);
			}
		});
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi") @Override
			public void onClick(View arg0)
			{
				try
				{
					// Entries have the form name, an optional parenthesis part, then a dot and a
					// number. For example, "English(AZERTY).1" is cut at "(" and "English.0" at
					// ".", and both give "English". An entry must contain "(" or ".", because
					// otherwise indexOf returns -1 and substring throws.
					String name=Lng_kb_KeypadUtils.langueges.get(Lng_kb_KeypadUtils.selectedLang);
					String cutname;
					if(name.contains("("))
					{
						cutname=name.substring(0, name.indexOf("(", 0));
					}
					else
					{
						cutname=name.substring(0, name.indexOf(".", 0));
					}
					// The file is looked up as rootPath/dictionaries/<base name>.txt. If it is
					// missing, nothing is loaded and the screen simply goes back.
					File f=new File(Lng_kb_KeypadUtils.rootPath+"/dictionaries/"+cutname+".txt");
					if(f.exists())
					{
						// From Honeycomb on, the thread pool executor lets the load run alongside
						// other AsyncTasks instead of queuing behind them on the default serial
						// executor.
						if(Lng_kb_KeypadUtils.isUpHoneycomb)
						{
							new Lng_kb_DictionaryLoadingTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, f);
						}
						else
						{
							new Lng_kb_DictionaryLoadingTask(getApplicationContext()).execute(f);
						}
					}
				}
				catch(NumberFormatException ex)
				{
					ex.printStackTrace();
				}
				// This runs whether or not a load started, so the button always closes the screen
				// the same way the back button does.
				onBackPressed();
			}
		});
		// The seed entries use the name.number form that the button1 handler parses.
		// setLangAdapter is called only when seeding happens.
		if(Lng_kb_KeypadUtils.langueges.size()<=0)
		{
			Lng_kb_KeypadUtils.langueges.add("English.0");
			Lng_kb_KeypadUtils.langueges.add("English(AZERTY).1");
			Lng_kb_KeypadUtils.langueges.add("English(QWERTZ).2");
			Lng_kb_KeypadUtils.setLangAdapter(this);
		}
		langlist=(ListView)findViewById(R.id.listlang);
		addLanguages();
		Lng_kb_LangsAdapter adapter=new Lng_kb_LangsAdapter(this, langs);
		langlist.setAdapter(adapter);

	}
	/**
	 * Inflates a small list of the arr labels and shows it as a focusable dropdown under the
	 * button, offset by the popup_x and popup_y dimensions. Picking a row dismisses it.
	 */
	@SuppressLint("NewApi") public void openPopupMenu(final Context context,ImageButton btn)
	{
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.popupdialog,null);
		ListView ls=(ListView)layout.findViewById(R.id.listView1);
		ArrayAdapter<String> adp=new ArrayAdapter<String>(getApplicationContext(), R.layout.menu_list_items_green, R.id.textdata, arr);
		ls.setAdapter(adp);
		final PopupWindow mDropdown = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mDropdown.setBackgroundDrawable(new BitmapDrawable());
		mDropdown.setAnimationStyle(R.style.PauseDialogAnimation);
		mDropdown.showAsDropDown(btn,(int) getResources().getDimension(R.dimen.popup_x),(int) getResources().getDimension(R.dimen.popup_y));
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id)
			{
				switch(pos)
				{
				case 0:
					try
					{
						// Shares a plain text message with the store link through a chooser. Any
						// exception is swallowed, and the popup is still dismissed.
						Intent i= new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
						String sAux = "\nLet me recommend you this application\n\n";
						sAux = sAux + "https://play.google.com/store/apps/details?id="+context.getPackageName()+" \n\n";
						i.putExtra(Intent.EXTRA_TEXT, sAux);
						startActivity(Intent.createChooser(i, "Choose one"));
					}catch(Exception e)
					{
					}
					mDropdown.dismiss();
					break;
				case 1:
					// Tries the market scheme first. If no app can handle it,
					// ActivityNotFoundException falls back to the web store page.
					Uri uri = Uri.parse("market://details?id="+context.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try
					{
						startActivity(goToMarket);
					}
					catch(ActivityNotFoundException e)
					{
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+context.getPackageName())));
					}
					mDropdown.dismiss();
					break;
				}
			}
		});
	}
	/**
	 * Appends the fixed language names in display order, with no duplicate check. Calling it twice
	 * would list every language twice. The last three entries are written as Unicode escapes.
	 */
	public void addLanguages()
	{
		langs.add("English");
		langs.add("English(AZERTY)");
		langs.add("English(QWERTZ)");
		langs.add("Arabic");
		langs.add("Bulgarian");
		langs.add("Catalan");
		langs.add("Croatian");
		langs.add("Czech");
		langs.add("Danish");
		langs.add("Dutch");
		langs.add("Dutch(Belgi\u00eb)");
		langs.add("French");
		langs.add("Finnish");
		langs.add("Georgian");
		langs.add("German");
		langs.add("Greek");
		langs.add("Hebrew");
		langs.add("Hindi");
		langs.add("Hungarian");
		langs.add("Indonesian");
		langs.add("Italian");
		langs.add("Japanese");
		langs.add("Korean");
		langs.add("Korean(\ud55c\uad6d\uc5b4)");
		langs.add("Lithuanian");
		langs.add("Malay");
		langs.add("Norwegian");
		langs.add("Persian");
		langs.add("Polish");
		langs.add("Portuguese");
		langs.add("Romanian");
		langs.add("Russian");
		langs.add("Serbian");
		langs.add("Spanish");
		langs.add("Slovak");
		langs.add("Swedish");
		langs.add("Tagalog");
		langs.add("Thai");
		langs.add("Turkish");
		langs.add("Turkish(F key)");
		langs.add("Ukrainian");
		langs.add("Urdu");
		langs.add("Vietnamese");
		langs.add("\u5009\u9821");
		langs.add("\u6ce8\u97f3");
		langs.add("\u901f\u9821");
	}

}
