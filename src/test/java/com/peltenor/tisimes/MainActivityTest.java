/*
 * Drives MainActivity through start, lost network, the first-run dialog, help and destroy,
 * checking the registry, dialogs, started intents and stored preferences. Most tests call
 * freshStart so the first-run dialog stays out of the way. The first-run test skips it so the flag
 * is unset. Dialog buttons are pressed through press, which also idles the main looper so the work
 * they post runs before the asserts.
 */
package com.peltenor.tisimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.peltenor.tifaces.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs Start, Ads, No network, First run, Help and Close. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void startShowsTheViewsAndRegistersThem() {
		Harness.freshStart();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The registry holds the very instances the activity created and found.
		assertSame(activity, AppRegistry.getMainActivity());
		assertNotNull(AppRegistry.getDatabase());
		assertNotNull(AppRegistry.getLocationTracker());
		assertSame(activity.findViewById(R.id.locationview), AppRegistry.getLocationView());
		assertSame(activity.findViewById(R.id.timeview), AppRegistry.getTimeView());
		assertSame(activity.findViewById(R.id.previsionview), AppRegistry.getPrevisionView());
		// The ad slot is inflated as an AdView.
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting_text).getVisibility());
		assertEquals(activity.getString(R.string.waiting_location), text(activity.findViewById(R.id.waiting_text)));
		// freshStart stored isFirstRun as false, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkShowsTheErrorWhoseOkFinishes() {
		Harness.freshStart();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The activity treats a null active network as no connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.err_no_connection), shadowOf(dialog).getMessage().toString());
		// Pressing the neutral button of the error dialog finishes the activity.
		press(dialog, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunDialogCloseStoresTheFlagAndViewOpensHelp() {
		// There is no freshStart here: with isFirstRun unset, the first-run dialog shows on setup.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ue_title), shadowOf(dialog).getTitle().toString());

		// View: the help opens, the flag stays, and the dialog is back on return.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(HelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Going through restart shows the dialog again, because View left isFirstRun unset.
		controller.pause().stop().restart().start().resume();
		assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Close: the flag is stored, and the next start shows no dialog.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
		// Clears the remembered dialog, so the null check below only sees a dialog shown by the
		// new activity.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void helpButtonOpensTheHelp() {
		Harness.freshStart();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup row = (ViewGroup) activity.findViewById(R.id.waiting_text).getParent();
		// Clicks every Button beside the waiting text; the help button is among them.
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof Button) row.getChildAt(i).performClick();

		// The started intent is passed to HelpActivity, so it starts the way the button asked.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// The help text is the first child of the layout's root.
		assertEquals(help.getString(R.string.help_text), text(((ViewGroup) content.getChildAt(0)).getChildAt(0)));
	}

	@Test
	public void closeClearsTheMunicipalityAndTheForecast() {
		Harness.freshStart();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// This first activity is destroyed before the forecast is put in the registry.
		controller.destroy();

		ForecastCarousel forecast = new ForecastCarousel();
		// There is a single whole-day slot, so Niebla is what the prevision view draws.
		forecast.setForecast("2026-12-17", 0, 9, "", "Niebla", "81");
		AppRegistry.setForecast(forecast);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// The municipality is set straight on the tracker, bypassing location and download.
		AppRegistry.getLocationTracker().setMunicipality(new Municipality(28079, "Madrid", "Madrid", 40.4, -3.7));
		assertTrue(new Harness.Drawing(AppRegistry.getPrevisionView()).texts.contains("Niebla"));
		controller.destroy();

		// Destroy clears the tracker's municipality, and the prevision view falls back to the
		// loading text.
		assertNull(AppRegistry.getLocationTracker().getMunicipality());
		assertTrue(new Harness.Drawing(AppRegistry.getPrevisionView()).texts.contains(activity.getString(R.string.loading)));
	}
}
