package org.telnetix.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class AccelerometerListener implements SensorEventListener {
	final ObdReaderSensorActivity activity;
	double gravity = SensorManager.GRAVITY_EARTH;
	AccelerometerListener(ObdReaderSensorActivity sensorActivity) {
		activity = sensorActivity;
		gravity = SensorManager.GRAVITY_EARTH;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void onSensorChanged(SensorEvent event) {
		//override of sensor listener to get values
		double x = event.values[0];
		double y = event.values[1];
		double z = event.values[2];
		// previousX holds the previous x reading, so xRising is true only while x is rising.
		if (x > activity.previousX){
			activity.xRising = true;
		} else {
			activity.xRising = false;
		}
		double total = Math.sqrt(Math.pow(x, 2.0) + Math.pow(y, 2.0)
				+ Math.pow(z, 2.0));
		// The total is rounded to whole m/s² before gravity is removed. For example, (0, 0, 9.81)
		// gives 10, so lateralG is about 0.19.
		total = Math.round(total);
		activity.lateralG =(float) (total - gravity);
		// longitudinalG keeps the largest value seen so far.
		if (activity.lateralG > activity.longitudinalG){
			activity.longitudinalG = activity.lateralG;
		}
		activity.previousX = x;
	}
}
