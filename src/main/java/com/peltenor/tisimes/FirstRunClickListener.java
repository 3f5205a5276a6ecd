/*
 * Dialog button callback that records in the given preferences that the first run is over, by
 * storing isFirstRun as false.
 */
package com.peltenor.tisimes;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class FirstRunClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final SharedPreferences preferences;
    
    FirstRunClickListener(MainActivity activity, SharedPreferences preferences){
    	this.activity=activity;
    	this.preferences = preferences;
    }
 
    public void onClick(DialogInterface dialog, int which) {
    	// commit() writes to storage before returning, so the flag is saved even if the app closes
    	// right after the dialog.
    	this.preferences.edit().putBoolean("isFirstRun", false).commit();
    }
}
