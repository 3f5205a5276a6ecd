/*
 * Parallel arrays of one length, one entry per slot, for each slot's time range, icon and
 * description; entries stay null until set.
 */
package com.peltenor.tisimes;

public class ForecastPeriod {
	final ForecastCarousel owner;
	public String[] ranges;
	public String[] icons;
	public String[] descriptions;
	
	// Constructor
	public ForecastPeriod(ForecastCarousel owner, int slots) {
		this.owner=owner;
		this.ranges = new String[slots];
		this.descriptions = new String[slots];
		this.icons = new String[slots];
	}
}
