/*
 * Runs one slide of the forecast panel on its own thread. The icon, title, min and max positions
 * move off in the swipe direction, the carousel steps one slot, and the elements jump to the far
 * side and slide back in. Each frame posts 4097 so the activity redraws from the view's fields,
 * which this thread writes.
 */
package com.peltenor.tisimes;

import android.os.Message;

class PrevisionAnimation implements Runnable {
    final PrevisionView view;
    // Taken at the swipe, so a later swipe does not turn this animation round.
    final int direction;
    
    PrevisionAnimation(PrevisionView view){
    	this.view=view;
    	this.direction=view.direction;
    }
    
    private void animateFrames(){
	    // 167 frames of 0.006 move each element 1.002 units per pass.
	    for (int i=0; i<167; i++){
			view.iconX=view.iconX+direction*0.006f;
			view.titleX=view.titleX+direction*0.006f;
			view.minX=view.minX+direction*0.006f;
			view.maxX=view.maxX+direction*0.006f;
			
			this.notifyReload();
			
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set; later sleeps then throw at once, so the remaining
				// frames run without pause.
				Thread.currentThread().interrupt();
			}
	    }       		
    }
    
    private void notifyReload(){
		Message msg = new Message();
		msg.what=4097;
		AppRegistry.getMainActivity().getHandler().sendMessage(msg);
    }
 
    public void run() {
    	this.animateFrames();
    	
        // Change elements position to match the change of the list index
        if (direction>0){
    		view.iconX=-0.5f;
    		view.titleX=-0.5f;
    		view.minX=-0.97f;
    		view.maxX=-0.37f;  
    		try {
    			AppRegistry.getForecast().previousSlot();
    		} catch (Exception e) {
            	// Unknown exception
            }    			    			
    	} else {
    		view.iconX=1.5f;
    		view.titleX=1.5f;
    		view.minX=1.03f;
    		view.maxX=1.63f;  
        	try {
        		AppRegistry.getForecast().nextSlot();
        	} catch (Exception e) {
            	// Unknown exception
            }    			
    	}
    	    	
    	this.animateFrames();
    	
		// Snaps to exact rest positions, dropping the 0.002 overshoot and any float drift from the
		// second pass.
		view.iconX=0.5f;
		view.titleX=0.5f;
		view.minX=0.03f;
		view.maxX=0.63f;	    	
		    	
    	this.notifyReload();
    }
}
