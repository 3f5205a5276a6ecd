/*
 * Runs MainActivity end to end with a location in Madrid and a served forecast file, then checks
 * what the prevision and time views draw. Harness.serve comes before startInMadrid so the file and
 * the URL exist when the download runs, and finishTasks waits for that download. swipe sends raw
 * touch events and then waits until the carousel position and the view's drawing offsets settle.
 */
package com.peltenor.tisimes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peltenor.tifaces.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs Forecast and Browse, from a file that the stand-in serves for Madrid (28079). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForecastTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		Harness.freshStart();
	}

	private void startInMadrid() throws Exception {
		// An age of 0 makes the last known location fresh, so locating completes without any
		// location update.
		shadowOf(Harness.locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, Harness.fix(40.42, -3.70, 0));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Harness.finishTasks();
	}

	private void swipe(float fromX, float toX) throws Exception {
		ForecastCarousel forecast = AppRegistry.getForecast();
		// Day and slot are packed as day*10+slot: 0/3 is 3 and 2/0 is 20. The values stay distinct
		// while a day has fewer than ten slots.
		int before = forecast.getDayIndex() * 10 + forecast.getSlotIndex();
		PrevisionView view = AppRegistry.getPrevisionView();
		long now = SystemClock.uptimeMillis();
		// Down and up are 100 ms apart at the same height; only the x distance differs. 300 to 50
		// goes forward and 50 to 300 goes back.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
		// Also waits for iconX and maxX to be back at 0.5 and 0.63, so the drawing checked next is
		// the settled one. If the position never changes it gives up after about ten seconds, and
		// the asserts that follow catch that.
		Harness.waitFor(() -> forecast.getDayIndex() * 10 + forecast.getSlotIndex() != before && view.iconX == 0.5f && view.maxX == 0.63f);
	}

	private static String slot() {
		ForecastCarousel forecast = AppRegistry.getForecast();
		return forecast.getDayIndex() + "/" + forecast.getSlotIndex();
	}

	@Test
	public void theForecastIsDownloadedAndDrawn() throws Exception {
		Harness.serve(28079, Harness.THREE_DAYS);
		startInMadrid();

		assertEquals(View.INVISIBLE, activity.findViewById(R.id.waiting_text).getVisibility());
		Harness.Drawing prevision = new Harness.Drawing(AppRegistry.getPrevisionView());
		// 2º and 12º are day 0's minimum and maximum; Despejado is the sky of slot 0/2.
		assertTrue(prevision.texts.containsAll(Arrays.asList("2º", "12º", "Despejado")));
		// The first bitmap drawn must match drawable i11, the code of slot 12-18.
		assertTrue(prevision.bitmaps.get(0).sameAs(BitmapFactory.decodeResource(activity.getResources(), R.drawable.i11)));

		Harness.Drawing time = new Harness.Drawing(AppRegistry.getTimeView());
		assertEquals(Arrays.asList("Mar", "Mié", "Jue", "Día: 15-12-2026 / de 12:00 a 18:00"), time.texts);
		// One dot per slot: four quarters on day 0, two halves on day 1 and one whole-day sky on
		// day 2. The single red dot is the current slot.
		assertEquals(4 + 2 + 1, time.dots);
		assertEquals(1, time.redDots);
	}

	@Test
	public void anAnswerThatIsNotXmlShowsTheWarning() throws Exception {
		Harness.serve(28079, "Servicio no disponible");
		startInMadrid();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.wrn_read_xml)));
		// A reply that fails to parse leaves the carousel with no days, and the waiting text is
		// still hidden.
		assertEquals(0, AppRegistry.getForecast().getDayCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.waiting_text).getVisibility());
	}

	@Test
	public void swipesBrowseTheSlotsAcrossTheDays() throws Exception {
		Harness.serve(28079, Harness.THREE_DAYS);
		startInMadrid();
		assertEquals("0/2", slot());

		swipe(300, 50);
		assertEquals("0/3", slot());
		assertTrue(new Harness.Drawing(AppRegistry.getPrevisionView()).texts.contains("Cubierto"));

		// To the right from the first filled slot: the empty ones are skipped and it wraps to the last day.
		swipe(50, 300);
		swipe(50, 300);
		// From 0/3 the first swipe goes to 0/2. The second skips 0/1 and 0/0 and wraps to 2/0.
		assertEquals("2/0", slot());
		// Day 2 is 17-12-2026 here, and its sky has no periodo, hence 00:00 to 24:00.
		assertEquals("Día: 17-12-2026 / de 00:00 a 24:00", new Harness.Drawing(AppRegistry.getTimeView()).texts.get(3));
	}
}
