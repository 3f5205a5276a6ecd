/*
 * Holds static references to the main activity, the municipality database, the forecast carousel,
 * the location tracker and three views, so other classes can reach them without having the
 * references passed in. Each setter stores one reference and each getter returns it, or null until
 * the matching setter has run.
 */
package com.peltenor.tisimes;

class AppRegistry {
	/**
	 * ForecastCarousel.getDayName, LocationTracker and PrevisionAnimation read this to get
	 * resources and the handler, so it must be set before any of them runs.
	 */
	private static MainActivity mainActivity;
	private static MunicipalityDatabase database;
	private static ForecastCarousel forecast;
	private static LocationTracker locationTracker;
	private static LocationView locationView;
	private static PrevisionView previsionView;
	private static TimeView timeView;
	
	public static MainActivity getMainActivity() {
		return mainActivity;
	}

	public static void setLocationView(LocationView locationView) {
		AppRegistry.locationView = locationView;
	}

	public static void setMainActivity(MainActivity mainActivity) {
		AppRegistry.mainActivity = mainActivity;
	}
	
	public static void setPrevisionView(PrevisionView previsionView) {
		AppRegistry.previsionView= previsionView;
	}
	
	public static void setTimeView(TimeView timeView) {
		AppRegistry.timeView= timeView;
	}

	public static void setForecast(ForecastCarousel forecast) {
		AppRegistry.forecast = forecast;
	}

	public static void setLocationTracker(LocationTracker locationTracker) {
		AppRegistry.locationTracker = locationTracker;
	}

	public static void setDatabase(MunicipalityDatabase database) {
		AppRegistry.database = database;
	}

	public static ForecastCarousel getForecast() {
		return forecast;
	}

	public static LocationTracker getLocationTracker() {
		return locationTracker;
	}

	public static LocationView getLocationView() {
		return locationView;
	}

	public static MunicipalityDatabase getDatabase() {
		return database;
	}
	
	public static PrevisionView getPrevisionView() {
		return previsionView;
	}
	
	public static TimeView getTimeView() {
		return timeView;
	}

}
