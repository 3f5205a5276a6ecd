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
 * List of municipality names for a selected Province.
 */

class MunicipalityAdapter extends ArrayAdapter<Municipality> implements SectionIndexer  {
	ChangeLocation	activity;
	Context context;
	private AlphabetIndexer indexer;

	MunicipalityAdapter(ChangeLocation callerActivity, Context context, int layoutId, ArrayList<Municipality> municipalities) {
		super(context, layoutId, municipalities);

		this.activity  = callerActivity;
		this.context   = context;

		// Reads selectedProvinceId, which the caller must set first. The cursor is stored on the
		// activity, which closes it in onDestroy.
		activity.municipalityCursor = AppRegistry.getDatabase().queryMunicipalityNames(activity.selectedProvinceId);

		// Indexes column 0, which AlphabetIndexer requires to be sorted.
		indexer = new AlphabetIndexer(activity.municipalityCursor,0, "ABCDEFGHIJKLMNOPQRSTUVWXYZ");


	}

	public int getPositionForSection(int sectionIndex) {
		return indexer.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	public Object[] getSections() {
		return indexer.getSections();
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (convertView == null)  view = new TextView(context);
		// The name comes from the AppRegistry list, not from the adapter's own list, so the two must
		// stay in the same order.
		view.setText(AppRegistry.getDatabase().getMunicipalities().get(position).getName());
		return view;
	}
}
