/*
 * Shows g-force readings from the accelerometer. onCreate binds the text views and gauge,
 * registers AccelerometerListener at the fastest sensor rate, and starts a timer that runs
 * SensorUpdateTask every 500 ms from time zero. Timer tasks run on the timer's own thread, so
 * updateDisplay posts SensorDisplayRunnable to the UI thread for any view change. onDestroy undoes
 * both the registration and the timer.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Timer;

import org.obddroidscan.R;
import org.telnetix.drawable.GForceGaugeView;

public class ObdReaderSensorActivity extends Activity {

	SensorManager sensorManager ;	
    float lateralG = 0 ;
    float longitudinalG = 0 ;
    TextView gForceText ,lateralText,longitudinalText  ;
    GForceGaugeView gForceGauge ;
    Boolean xRising = false ;
    double previousX = 0.0 ;
    Timer timer ;
    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.sensor);
		gForceText = (TextView) findViewById(R.id.gforceText);
		gForceGauge = (GForceGaugeView) findViewById(R.id.gforceGauge);
		lateralText = (TextView) findViewById(R.id.lateralText);
		longitudinalText = (TextView) findViewById(R.id.longitudinalText);
		
		// get sensor service
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE) ;		
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ;
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST) ;
		
		timer = new Timer("gForceUpdate");
		timer.scheduleAtFixedRate(new SensorUpdateTask(this), 0, 500) ;
	}
	
	/**
	 * Created when the activity is constructed, so it exists before onCreate registers it, and
	 * keeping this one instance lets onDestroy unregister the same listener.
	 */
	private final SensorEventListener sensorListener = new AccelerometerListener(this);

	/**
	 * Stops the timer and the accelerometer that onCreate started, so a left or rotated screen
	 * leaves neither running.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		sensorManager.unregisterListener(sensorListener);
		super.onDestroy();
	}

	public void onSensorAccuracyChanged(Sensor sensor, int accuracy) {
	}

	final void updateDisplay() {
		runOnUiThread(new SensorDisplayRunnable(this));
	}
}
