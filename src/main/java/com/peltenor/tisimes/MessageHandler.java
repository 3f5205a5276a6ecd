/*
 * Runs actions on the activity for messages posted from location and animation code, on the thread
 * whose looper the handler was created on. The action is chosen by msg.what: the error dialog and
 * toast codes take a String in obj, 4099 and 4100 show and hide the waiting text, 4097 reloads,
 * and 4098 loads data and refreshes the time.
 */
package com.peltenor.tisimes;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final MainActivity activity;            
      
    MessageHandler(MainActivity activity) {
        this.activity = activity; 
    }

    @Override  
    public void handleMessage(Message msg) {  

    	// Read from the message queue the action to do
        switch(msg.what){
	        case 39313:
	        	activity.showErrorDialog((String) msg.obj);
				break;	
				
	        case 39314:
	        	activity.showToast((String) msg.obj);
				break;	
				
	        case 4099:
	        	activity.showWaitingText((String) msg.obj);
				break;	

	        case 4100:
	        	activity.hideWaitingText();
				break;
	
	        case 4097:
				activity.reloadData();
				break;
				
	        case 4098:
				activity.loadData();
				activity.refreshTime();
				break;				
		}  
        // Every message, matched or not, is then passed to the base Handler.
        super.handleMessage(msg);  
    }          
}
