/*
 * Finds the user's position once and maps it to the nearest municipality in the database,
 * reporting progress to the main activity through its handler. Construction posts a waiting
 * message, then either uses a recent last-known fix or registers for updates. The first update is
 * handled, and then the listener is removed. Each lookup stores the municipality and posts the
 * code that makes the activity load data. The registry's main activity and database must be set
 * before construction.
 */
package com.peltenor.tisimes;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;

import com.peltenor.tifaces.R;

import java.util.Calendar;

public class LocationTracker implements LocationListener {
    private Context context;
    private LocationManager locationManager;
    private Location location;
    private Municipality municipality;
    private String provider;	

	/**
	 * An empty Criteria and enabledOnly false let getBestProvider return a provider even if it is
	 * disabled.
	 */
	public LocationTracker(Context context) {
		this.context=context;
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		
		this.notifyWaiting();
	    this.provider = locationManager.getBestProvider(criteria, false);
	    this.location = locationManager.getLastKnownLocation(provider);
	    // A fix counts as recent if it was taken within the last 120000 ms, two minutes. Otherwise
	    // updates are requested with zero minimum time and distance, so the first available fix is
	    // delivered.
	    if (this.location!=null && this.location.getTime() > Calendar.getInstance().getTimeInMillis() - 2 * 60 * 1000){
		    this.findMunicipality(this.location);
			this.notifyDone();
	    } else {
	    	locationManager.requestLocationUpdates(provider, 0, 0, this);
	    }
	}
	
	private void findMunicipality(Location location) {
		// Queries with the stored location field; both callers pass that same object.
		Municipality mun = AppRegistry.getDatabase().findNearestMunicipality(this.location);
		this.updateMunicipality(mun);
	}	
	
	private void notifyWaiting(){
		Message msg = new Message();
		msg.obj=AppRegistry.getMainActivity().getResources().getString(R.string.waiting_location);
		// 4099 makes the handler show the text in obj; 4100 in notifyDone hides it.
		msg.what=4099;
		AppRegistry.getMainActivity().getHandler().sendMessage(msg);				
	}
	
	private void notifyDone(){
		Message msg = new Message();
		msg.obj="";
		msg.what=4100;
		AppRegistry.getMainActivity().getHandler().sendMessage(msg);		
		
	}
	
	/**
	 * Sets the field to null without posting any message.
	 */
	public void clearMunicipality() {
		try {
			this.setMunicipality(null);
		} catch (Exception e) {
			// Unknown error
		}		
	}
	
	/**
	 * 4098 makes the activity load data for the new municipality and refresh the time.
	 */
	public void updateMunicipality(Municipality mun) {
		this.setMunicipality(mun);
		Message msg = new Message();
		msg.what=4098;
		AppRegistry.getMainActivity().getHandler().sendMessage(msg);
	}
	
	public Municipality getMunicipality(){
		return this.municipality;
	}
	
	public void setMunicipality(Municipality mun){
		this.municipality=mun;
	}

	@Override
	public void onLocationChanged(Location l) {
		// A null fix is ignored and updates stay registered. The first fix is copied; later ones
		// only overwrite the copy's latitude and longitude.
		if (l!=null){
			// No location was known yet, so keep a copy of the new one
			if (this.location==null) {
				this.location = new Location(l);
			}
		    this.location.setLatitude(l.getLatitude());
		    this.location.setLongitude(l.getLongitude());
		    this.findMunicipality(this.location);
			this.notifyDone();
		    // Removing the listener makes the lookup one-shot, so later movement is not tracked.
		    locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String disabledProvider) {
		
	}

	@Override
	public void onProviderEnabled(String enabledProvider) {
		
	}

	@Override
	public void onStatusChanged(String statusProvider, int status, Bundle extras) {
	}
}
