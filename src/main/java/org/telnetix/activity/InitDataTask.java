/*
 * Seeds the main activity's two data maps from one integer and pushes them through postFrame and
 * recordFrame as a one-shot background task. Each entry is the decimal text of start, start*3 or
 * start*10 under an integer key. handleResult then receives the empty string that seedValues
 * returns.
 */
package org.telnetix.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

@SuppressWarnings("rawtypes")
public class InitDataTask extends AsyncTask {

	final ObdReaderMainActivity activity;
	@SuppressWarnings("unused")
	private ProgressDialog progressDialog;
	/**
	 * An empty hook that receives the "" returned by seedValues once the task is done.
	 */
	protected void handleResult(String result){};
	public InitDataTask(ObdReaderMainActivity activity){
		this.activity = activity;
	}

    @Override
    protected void onPreExecute(){
		try {
			Thread.sleep(3);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    /** Runs in the worker thread with the parameters given to AsyncTask.execute() */
    protected String seedValues(String...strings) {
        // strings[0] must parse as an integer. Otherwise parseInt throws NumberFormatException and
        // no values are stored.
        Integer start = Integer.parseInt(strings[0]);
        // With start = 4, keys 1 and 5 hold "40", keys 0, 27 and 28 hold "12", and keys 16 and 9
        // hold "4".
        activity.mainDataMap.put(1, String.format("%s", start * 10));
		activity.mainDataMap.put(0, String.format("%s", start * 3));
        activity.mainDataMap.put(27, String.format("%s", start * 3));
        activity.mainDataMap.put(28, String.format("%s", start * 3));
        activity.mainDataMap.put(5, String.format("%s", start * 10));
        activity.mainDataMap.put(16, String.format("%s", start));
        // Every test map entry holds start unchanged, so with start = 4 each of them holds "4".
        activity.testDataMap.put(17, String.format("%s", start));
        activity.testDataMap.put(6, String.format("%s", start));
        activity.testDataMap.put(28, String.format("%s", start));
        activity.testDataMap.put(29, String.format("%s", start));
        activity.testDataMap.put(1, String.format("%s", start));
        activity.testDataMap.put(24, String.format("%s", start));
        activity.testDataMap.put(25, String.format("%s", start));
        activity.testDataMap.put(26, String.format("%s", start));
        activity.testDataMap.put(5, String.format("%s", start));
        activity.testDataMap.put(6, String.format("%s", start));
        activity.testDataMap.put(7, String.format("%s", start));
        activity.testDataMap.put(8, String.format("%s", start));
        activity.mainDataMap.put(9, String.format("%s", start));
        // Both calls receive the activity's own maps, not copies made here.
        activity.postFrame(activity.mainDataMap,activity.testDataMap);
        activity.recordFrame(activity.mainDataMap,activity.testDataMap);
        try {
        	Thread.sleep(3);
        } catch (InterruptedException e) {
        	e.printStackTrace();
        }
		return "";
    }
	protected Object doInBackground(Object...strings) {
		return seedValues((String[])strings);
	}

	protected void onPostExecute(Object result){
		handleResult((String)result);
	}
}
