/*
 * Dialog button callback that finishes the given activity, whichever button was pressed.
 */
package com.peltenor.tisimes;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    
    ExitClickListener(MainActivity activity){
    	this.activity=activity;
    }
 
    public void onClick(DialogInterface dialog, int which) {
    	activity.finish();
    }
}
