/*
 * Checks ForecastCarousel on data fed by hand. setUp fills three days slot by slot, and restart
 * puts the position on the first filled slot. The tests then walk the carousel with nextSlot and
 * previousSlot and read its texts. Days are indexed in the order they were fed, so 2026-12-20 is
 * day 2 even though the days in between are absent.
 */
package com.peltenor.tisimes;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The carousel's rules: the slots of a day, empty slots skipped, wrapping, and its texts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForecastCarouselTest {
	private final ForecastCarousel forecast = new ForecastCarousel();

	@Before
	public void setUp() {
		// The activity is registered before any setForecast call. It is built without setup, so
		// its onCreate does not run.
		AppRegistry.setMainActivity(Robolectric.buildActivity(MainActivity.class).get());
		// Quarters win over halves and the whole day; 00-24 fills no slot; the first two quarters are empty, one as a string of its own.
		forecast.setForecast("2026-12-15", 2, 12, "00-24", "", "");
		forecast.setForecast("2026-12-15", 5, 15, "12-24", "Nubes altas", "17");
		forecast.setForecast("2026-12-15", 5, 15, "00-06", "", new String(""));
		forecast.setForecast("2026-12-15", 5, 15, "06-12", "", "");
		forecast.setForecast("2026-12-15", 5, 15, "12-18", "Despejado", "11");
		forecast.setForecast("2026-12-15", 5, 15, "18-24", "Cubierto", "16n");
		forecast.setForecast("2026-12-16", -1, 10, "00-12", "Lluvia", "25");
		forecast.setForecast("2026-12-16", -1, 10, "12-24", "Nieve", "36");
		// An empty period gives a single whole-day slot, later read as 00:00-24:00.
		forecast.setForecast("2026-12-20", 0, 9, "", "Niebla", "81");
		// Moves to the first filled slot, which is 0/2 (12-18), since quarters 00-06 and 06-12 are
		// empty.
		forecast.restart();
	}

	private String position() {
		return forecast.getDayIndex() + "/" + forecast.getSlotIndex() + " " + forecast.getIcon();
	}

	@Test
	public void slotsAreVisitedInOrderSkippingEmptyOnesAndWrappingBothWays() {
		List<String> forward = new ArrayList<>(), back = new ArrayList<>();
		// Each step records first and then advances, so six records cover five moves. From 0/2 the
		// five moves wrap back to 0/2, and the sixth update leaves the carousel on 0/3.
		for (int i = 0; i < 6; i++, forecast.nextSlot()) forward.add(position());
		// The backward walk starts on the 0/3 left by the loop above, and jumps from 0/2 over the
		// empty quarters to day 2.
		for (int i = 0; i < 6; i++, forecast.previousSlot()) back.add(position());
		assertEquals(Arrays.asList("0/2 11", "0/3 16n", "1/0 25", "1/1 36", "2/0 81", "0/2 11"), forward);
		assertEquals(Arrays.asList("0/3 16n", "0/2 11", "2/0 81", "1/1 36", "1/0 25", "0/3 16n"), back);
	}

	@Test
	public void eachSlotTellsItsDayDateHoursAndTemperatures() {
		List<String> texts = new ArrayList<>();
		// Each record is followed by two moves, so the records are taken at 0/2, then 1/0, then
		// 2/0: one slot of each day.
		for (int i = 0; i < 3; i++, forecast.nextSlot(), forecast.nextSlot())
			texts.add(forecast.getDayName(forecast.getDayIndex()) + " " + forecast.getDateString() + " " + forecast.getStartTime()
					+ "-" + forecast.getEndTime() + " " + forecast.getDayMin() + "/" + forecast.getDayMax() + " " + forecast.getDescription());
		assertEquals(Arrays.asList("Mar 15-12-2026 12:00-18:00 2/12 Despejado", "Mié 16-12-2026 00:00-12:00 -1/10 Lluvia",
				"Dom 20-12-2026 00:00-24:00 0/9 Niebla"), texts);
	}
}
