/*
 * Holds a success flag and a message so that the result row can be added whenever the runnable
 * runs.
 */
package org.telnetix.activity;

class ShowResultRunnable implements Runnable {
	private final boolean success;
	private final String message;
	final ObdReaderCommandActivity activity;

	ShowResultRunnable(ObdReaderCommandActivity activity, boolean success, String message) {
		this.activity = activity;

		this.success = success;
		this.message = message;
	}

	@Override
	public void run() {
		activity.addMessageRow(success, message);
	}
}
