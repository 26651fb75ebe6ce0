/*
 * Rebuilds the shared suggestion word list in Lng_kb_KeypadUtils on a background task.
 * onPreExecute swaps in a fresh empty list, doInBackground fills it according to the language id
 * given to the constructor, and onPostExecute sets the dictionaryisLoad flag and removes
 * duplicates. Id 0 reads one asset file line by line. Id 1 reads another asset and then adds words
 * from the contacts and the user dictionary. Any other id leaves the list empty. Errors are
 * swallowed at every stage, so a failed load still ends with the flag set.
 */
package bhav.bvn.sinhalesekeyboard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.UserDictionary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Async Task Class to Load Predictive Text Dictionary Words
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Lng_kb_GujaratiDictionaryLoadTask extends
		AsyncTask<String, String, String> {
	Context mContext;
	/**
	 * Language id set by the constructor; it selects the branch taken in doInBackground.
	 */
	int ID=0;

	@Override
	protected void onProgressUpdate(String... text) {
	}

	/**
	 * Each line of the asset becomes one word in the shared list, empty lines included, with no
	 * duplicate check. Words read before an IOException stay in the list.
	 */
	public void AddDictionaryWord(String DictionaryName) {
		try {
			String strLine;
			InputStream is = mContext.getAssets().open(DictionaryName);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			while ((strLine = reader.readLine()) != null) {
				Lng_kb_KeypadUtils.SuggestionWords.add(strLine);
			}
			reader.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Fixed result returned by doInBackground. onPostExecute never reads it.
	 */
	private String resp = "load";

	@Override
	protected String doInBackground(String... params) {
		try {
			String filename = "";
			switch (ID) {
			case 0:
				filename = "gujaratidictionary.txt";
				AddDictionaryWord(filename);
				break;
			case 1:
				filename = "english.txt";
				AddDictionaryWord(filename);
				getMobileData();
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		return resp;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			Lng_kb_KeypadUtils.dictionaryisLoad = true;
			// Copying through a HashSet removes duplicates between asset lines and contact words,
			// but the list ends up in hash order rather than file order. For example, an asset
			// with "b", "a", "b" ends with two entries in unspecified order.
			Set<String> hs = new HashSet<String>();
			hs.addAll(Lng_kb_KeypadUtils.SuggestionWords);
			Lng_kb_KeypadUtils.SuggestionWords.clear();
			Lng_kb_KeypadUtils.SuggestionWords.addAll(hs);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPreExecute() {
		// Clearing first empties the old list object for any code still holding a reference to it.
		// The field then points to a new list that doInBackground fills.
		Lng_kb_KeypadUtils.SuggestionWords.clear();
		Lng_kb_KeypadUtils.SuggestionWords = null;
		Lng_kb_KeypadUtils.SuggestionWords = new ArrayList<String>();
	}

	public Lng_kb_GujaratiDictionaryLoadTask(Context c, int LangId) {
		mContext = c;
		ID=LangId;
	}

	public void getMobileData() {
		try {
			ContentResolver cr = mContext.getContentResolver();
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, null);
			// Each display name is split on single spaces, and every part is added if it is
			// absent, so "Ann Lee" adds "Ann" and "Lee". Names without a space are added whole,
			// and null names are skipped.
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					if (name == null)
						continue;
					if (name.contains(" ")) {
						String[] splitdata = name.split(" ");
						for (int i = 0; i < splitdata.length; i++) {
							if (!Lng_kb_KeypadUtils.SuggestionWords
									.contains(splitdata[i]))
								Lng_kb_KeypadUtils.SuggestionWords
										.add(splitdata[i]);
						}
					} else {
						if (!Lng_kb_KeypadUtils.SuggestionWords.contains(name))
							Lng_kb_KeypadUtils.SuggestionWords.add(name);
					}
				}
			}
			cur.close();
		} catch (Exception e) {

		}

		// This is a separate try block, so a failure in the contacts pass, such as a denied
		// permission, still lets the user dictionary words be read.
		try {
			Uri dic = UserDictionary.Words.CONTENT_URI;
			Cursor cursor = mContext.getContentResolver().query(dic, null,
					null, null, null);
			while (cursor.moveToNext()) {
				String word = (cursor.getString(cursor
						.getColumnIndex(UserDictionary.Words.WORD)));
				if (word.contains(" ")) {
					String[] splitdata = word.split(" ");
					for (int i = 0; i < splitdata.length; i++) {
						if (!Lng_kb_KeypadUtils.SuggestionWords
								.contains(splitdata[i]))
							Lng_kb_KeypadUtils.SuggestionWords
									.add(splitdata[i]);
					}
				} else {
					if (!Lng_kb_KeypadUtils.SuggestionWords.contains(word))
						Lng_kb_KeypadUtils.SuggestionWords.add(word);
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
	}

}
