/*
 * Loads a dictionary file into the shared Lng_kb_KeypadUtils.SuggestionWords list off the main
 * thread, then removes duplicates and records whether loading worked. onPreExecute empties the
 * list, doInBackground reads only the first File through AddDictionaryWord, and onPostExecute
 * rebuilds the list through a HashSet and sets Lng_kb_KeypadUtils.dictionaryisLoad. The result
 * string starts as "load" and becomes "failed" only on an IOException, and that value is what sets
 * the final flag.
 */
package lng.guj.kb.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

public class Lng_kb_DictionaryLoadingTask extends AsyncTask<File, String, String> {

	/**
	 * Result handed to onPostExecute; it changes only in the IOException handler of
	 * AddDictionaryWord.
	 */
	private String resp="load";
	Context c;
	
	public Lng_kb_DictionaryLoadingTask(Context c) {
		this.c=c;
	}
	 @Override
     protected String doInBackground(File... params) {
		
		 	// Needs at least one File argument, since an empty call fails on params[0]; any
		 	// further files are ignored.
		 	AddDictionaryWord(params[0]);
	       
			
		 return resp;
     }


     @Override
     protected void onPostExecute(String result) {
         try{
     
     // remove duplicate words
     HashSet<String> dictionary_set=new HashSet<String>();

     // The HashSet drops repeated lines but does not keep the file's order, so the list comes back
     // in set order.
     dictionary_set.addAll(Lng_kb_KeypadUtils.SuggestionWords);
     
     Lng_kb_KeypadUtils.SuggestionWords.clear();
     
     Lng_kb_KeypadUtils.SuggestionWords.addAll(dictionary_set);
     }catch(Exception e){
            	 
             }
         // Set even when deduplication failed, but not when the file could not be read, so a later
         // start loads the dictionary again.
         Lng_kb_KeypadUtils.dictionaryisLoad=result.equals("load"); 
    	  
    	  
         
     }

     @Override
     protected void onPreExecute() {
    	Lng_kb_KeypadUtils.SuggestionWords.clear();
        
     }
     

     @Override
     protected void onProgressUpdate(String... text) {
    	 
     }
	
	public void AddDictionaryWord(File f) {

        try {
        	InputStream is = new FileInputStream(f); 
    	    BufferedReader reader = new BufferedReader(new InputStreamReader(
    	            is));

            // The list is emptied here as well, so calling this method directly also replaces the
            // words instead of appending to them.
            Lng_kb_KeypadUtils.SuggestionWords.clear();
            
            if(Lng_kb_KeypadUtils.isEnglishCharacter()){
            	Lng_kb_KeypadUtils.getMobileData(c);	
            }
            
            String line;
           
            while ((line = reader.readLine()) != null) {
            	
            	// Each line is stored exactly as read, blank lines included.
            	Lng_kb_KeypadUtils.SuggestionWords.add(line);
            }
            
            reader.close();
            is.close();
          
        }catch (IOException e) { 
        	resp="failed";
        }

    }

}
