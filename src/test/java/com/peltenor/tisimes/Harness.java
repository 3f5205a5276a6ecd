/*
 * Shared helpers for the Robolectric tests: resetting stored state, GPS Location values, XML
 * forecast bodies, a local HTTP server that serves them, and waits that drain the main looper and
 * the AsyncTask serial queue. Tests call serve before starting MainActivity, then finishTasks or
 * waitFor to let the download and its results land. They then read views through Drawing, a Canvas
 * that records what is drawn.
 */
package com.peltenor.tisimes;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import forecast.ForecastServer;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a fresh start, device fixes, forecast files served by the stand-in, the app's background work, what a view draws. */
class Harness {
	/**
	 * These are static, so one server and one folder are shared by every test in the JVM; later
	 * serve calls only add files.
	 */
	static File folder;
	static HttpServer server;

	/** A forecast of three days: quarters (the first two empty), halves, and one whole-day sky. */
	static final String THREE_DAYS = "<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?><root><prediccion>"
			+ "<dia fecha=\"2026-12-15\">" + sky("00-24", "", "") + sky("00-12", "", "") + sky("12-24", "Nubes altas", "17")
			+ sky("00-06", "", "") + sky("06-12", "", "") + sky("12-18", "Despejado", "11") + sky("18-24", "Cubierto", "16n")
			+ temperatures(2, 12) + "</dia>"
			+ "<dia fecha=\"2026-12-16\">" + sky("00-12", "Lluvia", "25") + sky("12-24", "Nieve", "36") + temperatures(-1, 10) + "</dia>"
			+ "<dia fecha=\"2026-12-17\">" + sky(null, "Niebla", "81") + temperatures(0, 9) + "</dia>"
			+ "</prediccion></root>";

	/** The first run is over, and no forecast is left from another test. */
	static void freshStart() {
		// commit writes synchronously, so the flag is stored before the activity reads it; false
		// keeps the first-run dialog away.
		RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstRun", false).commit();
		// AppRegistry is static and outlives a test, so a forecast left by the previous test would
		// otherwise still be drawn.
		AppRegistry.setForecast(null);
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	static Location fix(double latitude, double longitude, long age) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// age is in milliseconds back from now, so 60 * 1000 is one minute old.
		location.setTime(System.currentTimeMillis() - age);
		return location;
	}

	static String sky(String period, String description, String code) {
		// A null period leaves out the periodo attribute, which the app reads as a whole-day sky.
		return "<estado_cielo" + (period == null ? "" : " periodo=\"" + period + "\"") + " descripcion=\"" + description + "\">"
				+ code + "</estado_cielo>";
	}

	static String temperatures(int min, int max) {
		return "<temperatura><maxima>" + max + "</maxima><minima>" + min + "</minima></temperatura>";
	}

	/** Writes the file of a municipality for the stand-in, and points the app at it. */
	static void serve(int municipalityId, String xml) throws Exception {
		if (server == null) {
			folder = Files.createTempDirectory("forecasts").toFile();
			// Port 0 lets the system choose a free port.
			server = ForecastServer.start(folder, 0);
		}
		// The port is read back from the bound address, because with port 0 it is known only after
		// binding.
		System.setProperty("tisimes.forecast.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/localidad_");
		// %05d pads the id, so 8015 becomes localidad_08015.xml, the only name shape the server
		// answers.
		Files.write(new File(folder, String.format("localidad_%05d.xml", municipalityId)).toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Runs the main looper, waits for the forecast downloads it started, then runs it again. */
	static void finishTasks() throws Exception {
		// The first idle runs queued main-thread work, which is where the download gets started.
		shadowOf(Looper.getMainLooper()).idle();
		FutureTask<Void> barrier = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
		// after the tasks queued before it. get throws TimeoutException after 20 s.
		AsyncTask.SERIAL_EXECUTOR.execute(barrier);
		barrier.get(20, TimeUnit.SECONDS);
		// The second idle delivers what those tasks posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls at most 200 times at 50 ms intervals, about ten seconds. It returns without
		// failing when the condition never holds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a view draws into a bitmap of its own size: texts, dots (red ones apart) and bitmaps. */
	static class Drawing extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<Bitmap> bitmaps = new ArrayList<>();
		int dots, redDots;

		Drawing(View view) {
			// The bitmap is at least 320x80, so a view that was never laid out still draws into a
			// usable bitmap.
			super(Bitmap.createBitmap(Math.max(view.getWidth(), 320), Math.max(view.getHeight(), 80), Bitmap.Config.ARGB_8888));
			// draw goes through the overrides below, and each one records its call before drawing.
			view.draw(this);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawCircle(float x, float y, float radius, Paint paint) {
			dots++;
			// The match is exact, so only opaque Color.RED counts as red.
			if (paint.getColor() == Color.RED) redDots++;
			super.drawCircle(x, y, radius, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			bitmaps.add(bitmap);
			super.drawBitmap(bitmap, left, top, paint);
		}
	}
}
