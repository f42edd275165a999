package com.belrerix.TamaDroid;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list menu that opens help, FAQ, credits or version screens.
 */
public class Information extends ListActivity {
	//Information holds the: help screen, faq screen, version properties and credits view
	
	//create intents to run the activity
	private Intent helpOpen;
	private Intent faqOpen;
	private Intent creditsOpen;
	private Intent versionOpen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//create the running intents
		helpOpen = new Intent(this, com.belrerix.TamaDroid.Activities.HelpActivity.class);
		faqOpen = new Intent(this, com.belrerix.TamaDroid.Activities.FaqActivity.class);
		creditsOpen = new Intent(this, CreditsActivity.class);
		versionOpen = new Intent(this, com.belrerix.TamaDroid.Activities.WhatsNewActivity.class);
		
		//retrieve the list of items for info screens
		String[] helpIndices = getResources().getStringArray(R.array.helpIndices);
		//link the index to an array surface
		setListAdapter(new ArrayAdapter<String>(this,R.layout.list_item,helpIndices));
		//add a clicker listener
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		    // When clicked, open the chosen info screen
    		    switch(position){
    		    // Positions must follow the order of R.array.helpIndices. Entries past 3 do
    		    // nothing.
    		    case 0: // help
    		    	startActivity(helpOpen);
    		    	break;
    		    	
    		    case 1: //faq
    		    	startActivity(faqOpen);
					break;
					
    		    case 2: //credits
    		    	startActivity(creditsOpen);
					break;
					
    		    case 3: //version
    		    	startActivity(versionOpen);
					break;
    		    }
    		    
    		  }
    		});
	}

}
