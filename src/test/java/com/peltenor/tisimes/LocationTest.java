/*
 * Checks how MainActivity settles on a municipality: from a recent last known location, from the
 * first location update when the last one is old, and from a manual choice in ChangeLocation. Each
 * test serves a forecast file for the municipality it expects, since finding the town starts its
 * download. It then calls finishTasks before checking the tracker, the location view and the
 * waiting text.
 */
package com.peltenor.tisimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.peltenor.tifaces.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs Locate and Change location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationTest {
	@Before
	public void setUp() {
		Harness.freshStart();
	}

	/** The tracker holds the town, the location view draws it with its province, and the waiting text is gone. */
	private static void assertLocated(MainActivity activity, String town, String province) {
		assertEquals(town, AppRegistry.getLocationTracker().getMunicipality().getName());
		// The view draws exactly two texts: the town and its province in parentheses.
		assertEquals(Arrays.asList(town, "(" + province + ")"), new Harness.Drawing(AppRegistry.getLocationView()).texts);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.waiting_text).getVisibility());
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
		return names;
	}

	@Test
	public void aRecentFixGivesTheNearestMunicipality() throws Exception {
		// 8015 is served because the location at 41.45, 2.24 resolves to Badalona.
		Harness.serve(8015, Harness.THREE_DAYS);
		// One minute old counts as recent here.
		shadowOf(Harness.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Harness.fix(41.45, 2.24, 60 * 1000));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.finishTasks();

		assertLocated(activity, "Badalona", "Barcelona");
	}

	@Test
	public void withoutARecentFixTheFirstUpdateGivesIt() throws Exception {
		Harness.serve(28079, Harness.THREE_DAYS);
		// Three minutes old is not recent, so nothing is located until an update arrives; Madrid's
		// file is served for that update.
		shadowOf(Harness.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Harness.fix(41.45, 2.24, 3 * 60 * 1000));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(AppRegistry.getLocationTracker().getMunicipality());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting_text).getVisibility());
		String loading = activity.getString(R.string.loading);
		// Both lines of the location view show the loading text while no town is known.
		assertEquals(Arrays.asList(loading, loading), new Harness.Drawing(AppRegistry.getLocationView()).texts);

		// simulateLocation delivers the update to registered listeners; 40.40, -3.69 is nearest to
		// Madrid.
		shadowOf(Harness.locationManager()).simulateLocation(Harness.fix(40.40, -3.69, 0));
		Harness.finishTasks();
		assertLocated(activity, "Madrid", "Madrid");
	}

	@Test
	public void pickingAProvinceAndAMunicipalityMakesItTheLocation() throws Exception {
		Harness.serve(28065, Harness.THREE_DAYS);
		// No last known location is set, so the manual choice is the only source of a town.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the location view starts ChangeLocation; its intent is reused below.
		activity.findViewById(R.id.locationview).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ChangeLocation changeLocation = Robolectric.buildActivity(ChangeLocation.class, intent).setup().get();

		GridView provinces = changeLocation.findViewById(R.id.provs_grid);
		List<String> provinceNames = names(provinces);
		assertEquals(52, provinceNames.size());
		// Accented names do not sort last: Álava lies between A Coruña and Albacete, whereas plain
		// String order would put it after Zaragoza.
		assertEquals(Arrays.asList("A Coruña", "Álava", "Albacete", "Alicante"), provinceNames.subList(0, 4));
		assertEquals("Zaragoza", provinceNames.get(51));

		int madrid = provinceNames.indexOf("Madrid");
		// The view is null, and position and id are the same index.
		provinces.performItemClick(null, madrid, madrid);
		GridView municipalities = changeLocation.findViewById(R.id.munics_grid);
		assertEquals(Arrays.asList("Alcalá de Henares", "Alcobendas", "Getafe", "Madrid", "Móstoles"), names(municipalities));
		// Index 2 is Getafe, matching the 28065 file served above.
		municipalities.performItemClick(null, 2, 2);
		assertTrue(changeLocation.isFinishing());
		Harness.finishTasks();

		assertLocated(activity, "Getafe", "Madrid");
		// These are the three days parsed from THREE_DAYS.
		assertEquals(3, AppRegistry.getForecast().getDayCount());

		// A second ChangeLocation is created and destroyed; the shared database still answers
		// afterwards with all 52 provinces.
		Robolectric.buildActivity(ChangeLocation.class, intent).setup().destroy();
		assertEquals(52, AppRegistry.getDatabase().getProvinces().size());
	}
}
