package org.telnetix.activity;

import android.os.AsyncTask;

public class AdapterMonitorTask extends AsyncTask {

	final ObdReaderAdapterActivity activity;
	public AdapterMonitorTask(ObdReaderAdapterActivity activity){
		this.activity = activity;
	}

    @Override
    protected void onPreExecute(){
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String monitorConnection(String...strings) {
    	try {
    		while (!ObdReaderAdapterActivity.initialized){
    			// Cancelling ends the loop after this pass, which still posts and sleeps once.
    			if (isCancelled()){
    				ObdReaderAdapterActivity.initialized = true;
    			}
    			// The handler sets bluetoothReady later, so the check below sees the answer from an
    			// earlier pass.
    			activity.connectHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_CHECK_BLUETOOTH);
    			if (ObdReaderAdapterActivity.bluetoothReady){
        			// At most 30 check attempts are made, because pollCount only grows on passes
        			// where bluetoothReady is set.
        			if(activity.pollCount++ < 30){
        				ObdReaderAdapterActivity.checkPending = true;
        				activity.runCheckAdapterRoutine();
        				activity.colorHandler.sendEmptyMessage(ObdReaderAdapterActivity.MSG_REFRESH_STATUS);
        				if (ObdReaderAdapterActivity.connected){
        					// Once connected, the next check comes after 15 plus 5 seconds.
        					Thread.sleep(15000);
        				}
        			}
        		}
    			Thread.sleep(5000); //wait 5 seconds before checking again
    		}
    		Thread.sleep(10);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    	
		return null;
    }    

    protected void onMonitorDone(String result) {
    }
	protected Object doInBackground(Object...strings) {
		return monitorConnection((String[])strings);
	}

	protected void onPostExecute(Object result){
		onMonitorDone((String)result);
	}
}
