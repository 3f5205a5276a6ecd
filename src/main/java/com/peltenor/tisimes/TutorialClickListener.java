/*
 * A dialog click handler that ignores which dialog and button fired. It always calls the held
 * activity's clickHelp with a null view.
 */
package com.peltenor.tisimes;

import android.content.DialogInterface;

/**
 * Opens the help through clickHelp and leaves isFirstRun as it is.
 */
class TutorialClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    TutorialClickListener(MainActivity activity){
    	this.activity=activity;
    }
 
    public void onClick(DialogInterface dialog, int which) {
    	activity.clickHelp(null);
    }
}
