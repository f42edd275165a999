/*
 * Lists the information topics from a string array resource and opens one of four plain screens
 * when a row is tapped. The intents are built once in onCreate and reused for every click. The
 * tapped row position alone picks the screen, so the order of the topics array must match the
 * order of the switch cases.
 */
package com.belrerix.TamaDroid.Activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrerix.TamaDroid.R;

public class Information extends ListActivity
{
	private Intent helpOpen;
	private Intent faqOpen;
	private Intent creditsOpen;
	private Intent versionOpen;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/** Prepare intents */
		this.helpOpen = new Intent(this, HelpActivity.class);
		this.faqOpen = new Intent(this, FaqActivity.class);
		this.creditsOpen = new Intent(this, CreditsActivity.class);
		this.versionOpen = new Intent(this, WhatsNewActivity.class);
		
		// Set up the ListView
		String[] topics = getResources().getStringArray(R.array.helpIndices);
		setListAdapter(new ArrayAdapter<>(this, R.layout.list_item, topics));

		// Set up item handler
		ListView listView = getListView();
		listView.setTextFilterEnabled(true);

		// Positions above 3 match no case and do nothing; for example, a fifth array entry would
		// be listed but would open nothing.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			switch (position)
			{
				// View Help
				case 0:
					startActivity(helpOpen);
					break;
					
				// View FAQ
				case 1:
					startActivity(faqOpen);
					break;

				case 2:
					startActivity(creditsOpen);
					break;

				case 3:
					startActivity(versionOpen);
					break;
			}
		});
	}
}
