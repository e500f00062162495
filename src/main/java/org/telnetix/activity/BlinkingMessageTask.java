/*
 * Runs in the background while an adapter check is pending and sends MSG_BLINK_SEARCHING to the
 * status handler once a second, which makes the status text blink. The loop ends once checkPending
 * is cleared or initialized becomes true. An interruption is reported through postStatus.
 */
package org.telnetix.activity;

import android.os.AsyncTask;

public class BlinkingMessageTask extends AsyncTask {

	final ObdReaderAdapterActivity activity;
	public BlinkingMessageTask(ObdReaderAdapterActivity activity){
		this.activity = activity;
	}
    @Override
    protected void onPreExecute(){
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String blinkLoadingMessage(String...strings) {
    	try {
    		// Both static flags are read again on each pass. If checkPending is already false at
    		// the start, no blink message is sent at all.
    		while (ObdReaderAdapterActivity.checkPending && !ObdReaderAdapterActivity.initialized) {
    			activity.statusHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_BLINK_SEARCHING);//send message to flash loading
	        	Thread.sleep(1000);//one second
    		}
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    		activity.postStatus("ShowBlinkingLoadingMsg: "+e.toString(),false);
    	}
		return null;
    }    
    protected void onBlinkDone(String result) { }
	protected Object doInBackground(Object...strings) {
		return blinkLoadingMessage((String[])strings);
	}
	protected void onPostExecute(Object result){
		onBlinkDone((String)result);
	}
}
