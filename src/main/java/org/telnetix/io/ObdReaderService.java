/*
 * Bound service that owns a single OBD connection thread. startConnection reads the shared
 * preferences and checks for a Bluetooth adapter, a selected device and a location manager. It
 * then builds the thread and hands it to a ScanNotificationThread, which starts it and shows an
 * ongoing notification until it ends. stopConnection asks the thread to stop, waits for it, closes
 * it and stops the service. getLiveData and getSupportedPids delegate to the thread and return
 * null before one exists. onCreate sets the context and pending intent that notifications use.
 */
package org.telnetix.io;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Map;

import org.telnetix.activity.ObdReaderConfigActivity;
import org.telnetix.activity.ObdReaderMainActivity;

public class ObdReaderService extends Service
{
    /**
     * Each kind of notification has its own id, so posting one replaces the earlier notification
     * of that kind without removing the others.
     */
    public static final int NOTIFY_ID_CONNECTING = 2;
    public static final int NOTIFY_ID_CONNECTED = 3;
    public static final int NOTIFY_ID_SCANNING = 4;
    public static final int NOTIFY_ID_ERROR = 5;

	private ObdConnectionThread connectionThread = null;
    private final IBinder binder = new LocalBinder(this);
    NotificationManager notificationManager = null;
    Context appContext = null;
    private Intent mainIntent = null;
    PendingIntent mainPendingIntent = null;

    public void showNotification(String title, String text, int notificationNumber)
    {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(mainPendingIntent)
                        .setSmallIcon(android.R.drawable.stat_notify_error);

        // Fetches the manager afresh rather than using the field set in onCreate.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationNumber, builder.build());
    }

    public boolean isConnected()
    {
        // True only while the thread is running; a thread built by startConnection but not yet
        // started by ScanNotificationThread reports false.
        return connectionThread == null ? false : connectionThread.isAlive();
    }

    /**
     * If a thread is already alive, or made and not yet started, this returns true without
     * starting another. Each failed precondition shows a toast, stops the service and returns
     * false.
     */
    public boolean startConnection()
    {
    	// A new thread is built when none exists or the last one has terminated. This is how a
    	// connection restarts after stopConnection, which leaves the old thread in place.
    	if (connectionThread == null || connectionThread.getState() == Thread.State.TERMINATED)
    	{
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    		String id = prefs.getString("bluetooth_list_preference", null);

            boolean doUpload = prefs.getBoolean("upload_data_preference", false);
    		String uploadUrl = null;
    		// Without uploading enabled, uploadUrl stays null and is passed to the thread as null.
    		if (doUpload)
                uploadUrl = prefs.getString("upload_url_preference", null);

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    		if (adapter == null)
    		{
    			Toast.makeText(this, "This device does not support bluetooth", Toast.LENGTH_LONG).show();
    			stopSelf();
    			return false;
    		}

            // An empty string counts as no device selected.
            if (id == null || "".equals(id))
    		{
    			Toast.makeText(this, "You must select a bluetooth device in Settings", Toast.LENGTH_LONG).show();
    			stopSelf();
    			return false;
    		}

            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    		if (locationManager == null)
    		{
    			Toast.makeText(this, "This device does not support GPS", Toast.LENGTH_LONG).show();
    			stopSelf();
    			return false;
    		}

            int maf = ObdReaderConfigActivity.getMaf(prefs);
            double milesPerGallon = ObdReaderConfigActivity.getMilesPerGallon(prefs);
            double costPerMile = ObdReaderConfigActivity.getCostPerMile(prefs);
    		boolean imperialUnits = prefs.getBoolean(
    		        "imperial_units_preference", true);
    		boolean gpsEnabled = prefs.getBoolean(
    		        "enable_gps_preference", false);
    		ArrayList commands = ObdReaderConfigActivity.getSelectedCommands(prefs, null);

    		// The stored preference value is used as the device's Bluetooth hardware address.
    		BluetoothDevice device = adapter.getRemoteDevice(id);
    		connectionThread = new ObdConnectionThread(device, locationManager, this,
                        uploadUrl, maf, costPerMile, milesPerGallon,
                        imperialUnits, gpsEnabled, commands);
    		// The thread is started afterwards by ScanNotificationThread, not here, so this method
    		// returns before any connection attempt.
    		connectionThread.setCostPerMile(costPerMile);
    		connectionThread.setMilesPerGallon(milesPerGallon);

            (new ScanNotificationThread(this, connectionThread)).start();

    		return true;
    	}

    	return true;
    }

    public boolean stopConnection()
    {
        if (connectionThread != null)
        {
            // Keeps asking the thread to stop and waits up to 300 ms per pass until it has died;
            // an interruption is reported as an error notification and the loop carries on.
            while (connectionThread.isAlive())
            {
                try
                {
                    connectionThread.requestStop();
                    connectionThread.join(300);
                }
                catch (InterruptedException e)
                {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    showNotification(e.getMessage(), sw.toString(), NOTIFY_ID_ERROR);
                }
            }

            // Close the connection
            connectionThread.closeConnection();
            stopSelf();
        }
        // Always true, whether or not a thread existed.
        return true;
    }

    public Map getLiveData()
    {
        return connectionThread == null ? null : connectionThread.getLiveData();
    }

    public Map getSupportedPids()
    {
        return connectionThread == null ? null :connectionThread.getSupportedPids();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        appContext = getApplicationContext();
        mainIntent = new Intent(this, ObdReaderMainActivity.class);
        mainPendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops a running scan and joins its thread when the system destroys the service.
        stopConnection();
        stopSelf();
    }

}
