/*
 * Keeps a list of forecast days and a cursor, made of a day index and a slot index, that the views
 * step through one time slot at a time. setForecast fills days and slots from feed records,
 * nextSlot and previousSlot move the cursor, and the getters read the slot under it. Moves wrap
 * across days, and from the last day back to the first. For each day the slot table used is the
 * finest one whose first range is set: quarters, then halves, then the full day. Slots whose icon
 * is an empty string are skipped while moving.
 */
package com.peltenor.tisimes;

import com.peltenor.tifaces.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class ForecastCarousel {
	/**
	 * Position within days; nextDay and previousDay keep it in 0..size-1 while the list is not
	 * empty.
	 */
	private int dayIndex=0;
	/**
	 * Position within the current day's slot table: 0..3 for quarters, 0..1 for halves, 0 for a
	 * full day.
	 */
	private int slotIndex=0;
	private ArrayList<ForecastDay> days;
	
	// Constructor
	public ForecastCarousel() {
		this.days = new ArrayList<ForecastDay>();
	}
	
	/**
	 * Appends the new day, so days stay in the order their dates first arrive.
	 */
	private ForecastDay addDay(String date, int min, int max){
		ForecastDay result = new ForecastDay(this,date);
		result.minTemp = min;
		result.maxTemp = max;
		this.days.add(result);
		return result;
	}
	
	/**
	 * 1 steps forward, 2 steps back, and any other value does nothing; skipEmptySlot uses this to
	 * repeat a move.
	 */
	private void navigate(int navType){
		switch (navType) {
			case 1:
				this.nextSlot();
				break;
			case 2:
				this.previousSlot();

				break;
			default:
				break;
		}
	}
	
	/**
	 * If the current slot's icon is an empty string, moves once more in the same direction. That
	 * move ends here again, so a run of empty slots is skipped until a non-empty icon is reached.
	 * A null icon, from a slot never set, is not skipped.
	 */
	private void skipEmptySlot(int navType){
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			if ("".equals(day.quarterDay.icons[slotIndex]))
				this.navigate(navType);
		} else if (day.halfDay.ranges[0]!=null){
			if ("".equals(day.halfDay.icons[slotIndex]))
				this.navigate(navType);
		} else if (day.fullDay.ranges[0]!=null){
			if ("".equals(day.fullDay.icons[slotIndex]))
				this.navigate(navType);
		}
	}

	// Get Methods
	public ForecastDay getDay(int i) {
		return this.days.get(i);
	}

	/**
	 * Leaves days null, so any later call that reads the list throws NullPointerException; loading
	 * again needs a new carousel.
	 */
	public void clear() {
		try {
			this.days=null;
			this.dayIndex=0;
			this.slotIndex=0;
		} catch (Exception e) {
			// Unknown error
		}
	}
	
	// Set forecast
	public void setForecast(String date, int min, int max, String range, String description, String icon) {
		// Finds the day by exact date match; an existing day keeps its first min and max, and only
		// a new day takes the given ones. Range "" fills the full-day slot as 00-24, 00-12 and
		// 12-24 fill the half-day slots, and the four six-hour ranges fill the quarter slots. Any
		// other range adds the day but fills no slot.
		ForecastDay day = null;
		boolean dateFound=false;
		Iterator<ForecastDay> i = this.days.iterator();
		
		while (i.hasNext()){
			day = i.next();
			if (day.date.equals(date)){
				dateFound=true;
				break;
			}
		}
		
		// Si no se ha encontrado el dia, se añade
		if (!dateFound){
			day = this.addDay(date, min, max);
		}
		
		if (range.equals("")){
			day.fullDay.ranges[0]="00-24";
			day.fullDay.descriptions[0]=description;
			day.fullDay.icons[0]=icon;			
		} else if (range.equals("00-12")){
			day.halfDay.ranges[0]=range;
			day.halfDay.descriptions[0]=description;
			day.halfDay.icons[0]=icon;			
		} else if (range.equals("12-24")){
			day.halfDay.ranges[1]=range;
			day.halfDay.descriptions[1]=description;
			day.halfDay.icons[1]=icon;						
		} else if (range.equals("00-06")){
			day.quarterDay.ranges[0]=range;
			day.quarterDay.descriptions[0]=description;
			day.quarterDay.icons[0]=icon;
		} else if (range.equals("06-12")){
			day.quarterDay.ranges[1]=range;
			day.quarterDay.descriptions[1]=description;
			day.quarterDay.icons[1]=icon;						
		} else if (range.equals("12-18")){
			day.quarterDay.ranges[2]=range;
			day.quarterDay.descriptions[2]=description;
			day.quarterDay.icons[2]=icon;									
		} else if (range.equals("18-24")){
			day.quarterDay.ranges[3]=range;
			day.quarterDay.descriptions[3]=description;
			day.quarterDay.icons[3]=icon;			
		}
	}

	/**
	 * Throws IndexOutOfBoundsException when no days are loaded.
	 */
	public ForecastDay getCurrentDay() {
		return this.days.get(this.dayIndex);
	}
	
	/**
	 * Expects dates as yyyy-mm-dd; the month is lowered by one because Calendar months start at
	 * zero. The name comes from the activity's resources, so the main activity must be registered
	 * first.
	 */
	public String getDayName(int index) {
		Calendar cal=Calendar.getInstance(); 
		String date = this.getDay(index).date;
		int day = Integer.parseInt(date.substring(8,10));
		int month = Integer.parseInt(date.substring(5,7));
		int year = Integer.parseInt(date.substring(0,4));
		cal.set(year, month-1, day, 0, 0);

		String dayName = null;
		int weekDay = cal.get(Calendar.DAY_OF_WEEK);
		if (weekDay==Calendar.MONDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.monday);
		} 
		if (weekDay==Calendar.TUESDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.tuesday);
		} 
		if (weekDay==Calendar.WEDNESDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.wednesday);
		}
		if (weekDay==Calendar.THURSDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.thursday);
		}
		if (weekDay==Calendar.FRIDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.friday);
		}
		if (weekDay==Calendar.SATURDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.saturday);
		}
		if (weekDay==Calendar.SUNDAY) {
			dayName = AppRegistry.getMainActivity().getString(R.string.sunday);
		}
		return dayName;
	}

	public int getDayCount() {
		return this.days.size();
	}

	/**
	 * Wraps from the last day to the first; with a single day it stays at 0.
	 */
	public void nextDay() {
		this.dayIndex++;
		if (this.dayIndex==this.days.size())
			this.dayIndex=0;
	}

	/**
	 * Wraps from the first day to the last.
	 */
	public void previousDay() {
		this.dayIndex--;
		if (this.dayIndex==-1)
			this.dayIndex=this.days.size()-1;
	}

	/**
	 * The slot count comes from the day in view before any wrap. On a quarter day, slot 3 becomes
	 * 4, resets to 0 and the next day is shown. A day with none of the three first ranges set
	 * never wraps.
	 */
	public void nextSlot() {
		this.slotIndex++;
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			if (this.slotIndex==4) {
				this.slotIndex=0;
				this.nextDay();
			}
		} else if (day.halfDay.ranges[0]!=null){
			if (this.slotIndex==2) {
				this.slotIndex=0;
				this.nextDay();
			}
		} else if (day.fullDay.ranges[0]!=null){
			if (this.slotIndex==1) {
				this.slotIndex=0;
				this.nextDay();
			}
		}
		this.skipEmptySlot(1);
	}

	/**
	 * On underflow the previous day is loaded, and the cursor goes to its last slot: 3, 1 or 0, by
	 * that day's finest table.
	 */
	public void previousSlot() {
		this.slotIndex--;
		if (this.slotIndex==-1) {
			this.previousDay();
			ForecastDay day = this.getCurrentDay();
			if (day.quarterDay.ranges[0]!=null){
				this.slotIndex=3;
			} else if (day.halfDay.ranges[0]!=null){
				this.slotIndex=1;
			} else if (day.fullDay.ranges[0]!=null){
				this.slotIndex=0;
			}
		}
		this.skipEmptySlot(2);
	}

	/**
	 * Returns to the first slot of the first day, then skips forward past empty icons.
	 */
	public void restart() {
		this.dayIndex=0;
		this.slotIndex=0;
		this.skipEmptySlot(1);
	}

	public int getDayIndex() {
		return this.dayIndex;
	}

	public int getSlotIndex() {
		return this.slotIndex;
	}

	public int getDayMin() {
		return this.getCurrentDay().minTemp;
	}

	public int getDayMax() {
		return this.getCurrentDay().maxTemp;
	}

	/**
	 * Reads the slot from the same table the navigation uses; returns null if no table of the day
	 * has a first range.
	 */
	public String getDescription() {
		String result = null;
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			result = day.quarterDay.descriptions[this.slotIndex];
		} else if (day.halfDay.ranges[0]!=null){
			result = day.halfDay.descriptions[this.slotIndex];
		} else if (day.fullDay.ranges[0]!=null){
			result = day.fullDay.descriptions[this.slotIndex];
		}
		return result;
	}

	public String getIcon() {
		String result = null;
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			result = day.quarterDay.icons[this.slotIndex];
		} else if (day.halfDay.ranges[0]!=null){
			result = day.halfDay.icons[this.slotIndex];
		} else if (day.fullDay.ranges[0]!=null){
			result = day.fullDay.icons[this.slotIndex];
		}
		return result;
	}

	/**
	 * Reorders yyyy-mm-dd to dd-mm-yyyy.
	 */
	public String getDateString() {
		String date = this.getCurrentDay().date;
		return date.substring(8,10)+"-"+date.substring(5,7)+"-"+date.substring(0,4);
	}

	/**
	 * Takes the first two characters of the slot's range: 06-12 gives 06:00 here and 12:00 from
	 * getEndTime, and a full day gives 00:00 to 24:00.
	 */
	public String getStartTime() {
		String start = null;
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			start = day.quarterDay.ranges[this.slotIndex].substring(0,2);
		} else if (day.halfDay.descriptions[0]!=null){
			start = day.halfDay.ranges[this.slotIndex].substring(0,2);
		} else if (day.fullDay.ranges[0]!=null){
			start = day.fullDay.ranges[this.slotIndex].substring(0,2);
		}
		return start+":00";
	}

	/**
	 * Takes characters 3 and 4 of the slot's range, the end hour.
	 */
	public String getEndTime() {
		String end = null;
		ForecastDay day = this.getCurrentDay();
		if (day.quarterDay.ranges[0]!=null){
			end = day.quarterDay.ranges[this.slotIndex].substring(3,5);
		} else if (day.halfDay.descriptions[0]!=null){
			end= day.halfDay.ranges[this.slotIndex].substring(3,5);
		} else if (day.fullDay.ranges[0]!=null){
			end = day.fullDay.ranges[this.slotIndex].substring(3,5);
		}
		return end+":00";
	}
}
