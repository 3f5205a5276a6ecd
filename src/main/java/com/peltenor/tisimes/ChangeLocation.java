/*
 * Shows a province grid and, once a province is picked, a second grid with that province's
 * municipalities; picking a municipality hands it to the location tracker and closes the screen.
 * The shared database in AppRegistry is opened in onCreate and closed in onDestroy. Provinces must
 * be loaded before the province adapter is built, because that adapter reads the loaded list. Each
 * adapter stores the name cursor it opens in a field here, so onDestroy can close it.
 */
package com.peltenor.tisimes;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.peltenor.tifaces.R;

/**
 * Location selector.
 * A Province is selected from a list and a municipality is selected for that list.
 */
public class ChangeLocation extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Package-visible because MunicipalityAdapter reads it to query the names of the chosen
	 * province.
	 */
	int 		selectedProvinceId;
	private TextView 	selectedProvinceText;
	private GridView 	provinceGrid;
	private TextView 	selectedMunicipalityText;
	private GridView 	municipalityGrid;

	/**
	 * Assigned by the adapters' constructors, not here. Both are closed in onDestroy.
	 */
	Cursor		provinceCursor;
	Cursor		municipalityCursor;

	private void openDatabase()  {
		try {
			AppRegistry.getDatabase().openDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeDatabase()  {
		try {
			AppRegistry.getDatabase().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If no cursor was ever created, the NullPointerException is caught and only printed.
	 */
	private void closeProvinceCursor() {
		try {
			if (!provinceCursor.isClosed())	provinceCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeMunicipalityCursor() {
		try {
			if (!municipalityCursor.isClosed())	municipalityCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changelocation_layout);

		openDatabase();
		AppRegistry.getDatabase().loadProvinces();

		selectedProvinceText = (TextView) findViewById(R.id.selection_prov);
		provinceGrid = (GridView) findViewById(R.id.provs_grid);
		provinceGrid.setAdapter(new ProvinceAdapter	(this, this, android.R.layout.simple_list_item_1, AppRegistry.getDatabase().getProvinces() ));
		provinceGrid.setOnItemClickListener(this);

		selectedMunicipalityText = (TextView) findViewById(R.id.selection_munic);
		municipalityGrid = (GridView)findViewById(R.id.munics_grid);
		// This grid gets no adapter until a province is clicked, so it stays empty at first.
		municipalityGrid.setOnItemClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cursors are closed before the database they were queried from.
		closeProvinceCursor();
		closeMunicipalityCursor();
		closeDatabase();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// Both grids share this listener, so the view id of the parent tells the two kinds of
		// click apart.
		if (parent.getId() == R.id.provs_grid) {
			selectedProvinceText.setText(AppRegistry.getDatabase().getProvinces().get(position).getName());
			// Must be set before the next line, because the MunicipalityAdapter constructor reads
			// it to open its cursor.
			selectedProvinceId = AppRegistry.getDatabase().getProvinces().get(position).getId();
			municipalityGrid.setAdapter(new MunicipalityAdapter
					(this, this, android.R.layout.simple_list_item_1, AppRegistry.getDatabase().getMunicipalitiesByProvince(selectedProvinceId) ));

		} else if (parent.getId() == R.id.munics_grid) {

			// Position indexes the list that getMunicipalitiesByProvince filled for the current province.
			Municipality municipality = AppRegistry.getDatabase().getMunicipalities().get(position);
			AppRegistry.getLocationTracker().updateMunicipality(municipality);

			// The choice is stored in the location tracker, which loads its forecast; no activity
			// result is returned.
			finish();
		}
	}
}
