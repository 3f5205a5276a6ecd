/*
 * One forecast date with its min and max temperatures and three slot tables of 1, 2 and 4 entries,
 * which the carousel fills and reads.
 */
package com.peltenor.tisimes;

public class ForecastDay {
	final ForecastCarousel owner;
	public String date;
	public int minTemp;
	public int maxTemp;
	public ForecastPeriod fullDay;
	public ForecastPeriod halfDay;
	public ForecastPeriod quarterDay;

	// Constructor
	public ForecastDay(ForecastCarousel owner, String date) {
		this.owner=owner;
		this.date=date;
		this.fullDay = new ForecastPeriod(owner,1);
		this.halfDay = new ForecastPeriod(owner,2);
		this.quarterDay = new ForecastPeriod(owner,4);
	}	
}
