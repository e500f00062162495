/*
 * Converts the sensor activity's lateral and longitudinal values, which the accelerometer listener
 * stores in m/s², into multiples of standard gravity. The results go to the text views and the
 * gauge.
 */
package org.telnetix.activity;

import android.hardware.SensorManager;

class SensorDisplayRunnable implements Runnable {
	final ObdReaderSensorActivity activity;
	SensorDisplayRunnable(ObdReaderSensorActivity sensorActivity) {
		activity = sensorActivity;
	}
	public void run() {
		if (!activity.xRising){
			activity.lateralG = activity.lateralG * 1f;
			activity.longitudinalG = activity.longitudinalG * 1f;
		}
		// For example, a lateralG of 4.9 gives 0.50Gs, since GRAVITY_EARTH is about 9.81.
		float lateralGs = activity.lateralG / SensorManager.GRAVITY_EARTH;
		String value = String.format("%.2fGs", lateralGs);
		String longitudinalValue = String.format("%.2fGs", activity.longitudinalG / SensorManager.GRAVITY_EARTH);
		activity.lateralText.setText(value);
		activity.lateralText.invalidate();
		activity.gForceGauge.setGValue(lateralGs);
		activity.gForceText.setText(value);

		activity.longitudinalText.setText(longitudinalValue);
		activity.longitudinalText.invalidate();
	}
}
