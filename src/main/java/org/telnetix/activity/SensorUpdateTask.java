/*
 * A timer task that calls the sensor activity's updateDisplay on every tick of the Timer that
 * schedules it.
 */
package org.telnetix.activity;

import java.util.TimerTask;

class SensorUpdateTask extends TimerTask {
	
	final ObdReaderSensorActivity activity;
	SensorUpdateTask(ObdReaderSensorActivity sensorActivity) {
		activity = sensorActivity;
	}
	
	public void run() {	
		activity.updateDisplay();
	}
}
