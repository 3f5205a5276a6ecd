/*
 * Supplies province names to the province grid and gives it A to Z section lookup. The constructor
 * asks the database for a cursor of province names, stores it in the calling activity so
 * ChangeLocation can close it, and builds an AlphabetIndexer over the cursor's first column.
 * getView takes each row's text from the province list in AppRegistry.
 */
package com.peltenor.tisimes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

/** 
 * List of Provinces (according to alphabetical order).
 */
class ProvinceAdapter extends ArrayAdapter<Province> implements SectionIndexer  {
	ChangeLocation		activity;
	private Context context;
	private AlphabetIndexer indexer;

	ProvinceAdapter(ChangeLocation callerActivity, Context context, int layoutId, ArrayList<Province> provinces) {
		super(context, layoutId, 	provinces);

		this.activity  = callerActivity;
		this.context   = context;
		// Stored on the activity rather than here, so ChangeLocation.onDestroy can close it.
		activity.provinceCursor 		 = AppRegistry.getDatabase().queryProvinceNames();
		// The indexer reads column 0 and uses sections A to Z. getPositionForSection and
		// getSections delegate to it.
		indexer = new AlphabetIndexer(activity.provinceCursor,0, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	public int getPositionForSection(int sectionIndex) {
		return indexer.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return indexer.getSections();
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		TextView view = (TextView) convertView;
		// A recycled view is reused as a TextView, and a new one is made only when none is given.
		if (convertView == null)  view = new TextView(context);
		// The name comes from the AppRegistry province list, so it must match the list passed to this
		// adapter.
		view.setText(AppRegistry.getDatabase().getProvinces().get(position).getName());
		return view;
	}
}
