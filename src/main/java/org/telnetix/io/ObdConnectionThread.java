package org.telnetix.io;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.telnetix.activity.ObdReaderConfigActivity;
import org.telnetix.command.ObdCommand;
import org.telnetix.data.ApplicationClass;

/**
 * Live scan: connects to the ELM327 adapter over Bluetooth SPP, then sends every command in turn
 * until a stop is requested. Main values are kept keyed by the command's main id (the
 * ObdConstants ids), the other selected values keyed by command id.
 */
public class ObdConnectionThread extends Thread
{
    private static final String NOTIFY_TITLE = "OBD DroidScan Pro";

    protected BluetoothSocket socket = null;
    protected BluetoothDevice device = null;
    /**
     * The serial port profile, which the ELM327 adapter offers.
     */
    protected UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    protected InputStream inputStream = null;
    protected OutputStream outputStream = null;

    private LocationManager locationManager = null;
    private ObdReaderService service = null;
    private String uploadUrl = null;
    private int maf = 0;
    private double costPerMile = 0;
    private double milesPerGallon = 0;
    private boolean imperialUnits = false;
    private boolean gpsEnabled = false;
    private ArrayList commands = null;

    private Map<Integer, String> liveData = new HashMap<Integer, String>();
    private Map<Integer, String> supportedPids = new HashMap<Integer, String>();
    private volatile boolean stopRequested = false;

    /**
     * The location manager, service and upload URL may be null; without a service no
     * notification is shown, and without an upload URL nothing is uploaded.
     */
    public ObdConnectionThread(BluetoothDevice device,
                               LocationManager locationManager,
                               ObdReaderService service,
                               String uploadUrl,
                               int maf,
                               double costPerMile,
                               double milesPerGallon,
                               boolean imperialUnits,
                               boolean gpsEnabled,
                               ArrayList commands)
    {
        this.device = device;
        this.locationManager = locationManager;
        this.service = service;
        this.uploadUrl = uploadUrl;
        this.maf = maf;
        this.costPerMile = costPerMile;
        this.milesPerGallon = milesPerGallon;
        this.imperialUnits = imperialUnits;
        this.gpsEnabled = gpsEnabled;
        this.commands = commands == null ? new ArrayList() : commands;

        // A loss reported by an earlier connection must not end the next scan.
        ApplicationClass.connectionLost = false;
    }

    public void setCostPerMile(double costPerMile)
    {
        this.costPerMile = costPerMile;
    }

    public void setMilesPerGallon(double milesPerGallon)
    {
        this.milesPerGallon = milesPerGallon;
    }

    /**
     * A copy of the latest main values, keyed by the ObdConstants ids.
     */
    public synchronized Map<Integer, String> getLiveData()
    {
        return new HashMap<Integer, String>(liveData);
    }

    /**
     * A copy of the latest values of the other selected commands, keyed by command id.
     */
    public synchronized Map<Integer, String> getSupportedPids()
    {
        return new HashMap<Integer, String>(supportedPids);
    }

    /**
     * Ends the polling loop: the pause between passes is interrupted and the connection closed,
     * which also ends a wait for a reply.
     */
    public void requestStop()
    {
        stopRequested = true;
        interrupt();
        closeConnection();
    }

    /**
     * A fresh copy of the command, of the command's own class.
     */
    public static ObdCommand fromCommand(ObdCommand command)
    {
        try
        {
            return command.getClass().getConstructor(command.getClass()).newInstance(command);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("No copy constructor in " + command.getClass().getName(), e);
        }
    }

    /**
     * A fresh copy of the command, giving its value in this connection's units.
     */
    protected ObdCommand prepareCommand(ObdCommand command)
    {
        ObdCommand prepared = fromCommand(command);
        prepared.setImperialUnits(imperialUnits);
        return prepared;
    }

    /**
     * Runs a fresh copy of the command on the adapter's streams and returns its formatted reply,
     * never null. A reply the command cannot format gives "NODATA".
     */
    protected String sendCommand(ObdCommand command) throws IOException, InterruptedException
    {
        return executeCommand(prepareCommand(command));
    }

    /**
     * Runs the command itself (already prepared) on the adapter's streams. It runs on this thread,
     * so one thread reads and writes the streams for the whole connection (piped streams fail
     * once the last thread that read them has ended).
     */
    protected String executeCommand(ObdCommand command) throws IOException, InterruptedException
    {
        command.setInputStream(inputStream);
        command.setOutputStream(outputStream);
        command.run();

        if (command.getError() instanceof IOException)
            throw (IOException) command.getError();

        try
        {
            return command.formatResult();
        }
        catch (RuntimeException e)
        {
            return "NODATA";
        }
    }

    /**
     * First attempt: the socket from createRfcommSocketToServiceRecord. An interrupt counts as a
     * failed attempt.
     */
    protected Boolean connectDevice() throws IOException
    {
        try
        {
            return connectWithoutReflection();
        }
        catch (InterruptedException e)
        {
            return false;
        }
    }

    /**
     * Second attempt, after the first threw: the socket from createRfcommSocket on channel 1.
     */
    protected Boolean retryConnectDevice() throws IOException
    {
        closeConnection();
        try
        {
            return connectWithReflection();
        }
        catch (InterruptedException e)
        {
            return false;
        }
        catch (NoSuchMethodException e)
        {
            throw new IOException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e);
        }
        catch (InvocationTargetException e)
        {
            throw new IOException(e.getCause());
        }
    }

    protected Boolean connectWithoutReflection()
    throws IOException,
           InterruptedException
    {
        socket = device.createRfcommSocketToServiceRecord(uuid);
        return openSocket();
    }

    protected Boolean connectWithReflection()
    throws IOException,
           IllegalAccessException,
           InterruptedException,
           NoSuchMethodException,
           InvocationTargetException
    {
        Method method = device.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
        socket = (BluetoothSocket)method.invoke(device, new Object[] {1});
        return openSocket();
    }

    /**
     * Connects the socket, waits 500 ms, resets the adapter with atz and turns echo off with
     * ate0; each is sent up to six times, 1.5 s apart. False when the adapter never accepts them.
     */
    private Boolean openSocket() throws IOException, InterruptedException
    {
        socket.connect();

        Thread.sleep(500);

        this.inputStream = socket.getInputStream();
        this.outputStream = socket.getOutputStream();

        int i = 0;
        while (true)
        {
            String result = sendCommand(
                new ObdCommand(780, "atz", "reset", "string", "string", "string", false));
            if (!result.trim().equals("?"))
                break;
            if (i == 5)
                return false;
            Thread.sleep(1500);
            i++;
        }
        Thread.sleep(250);

        i = 0;
        while (true)
        {
            String result = sendCommand(
                new ObdCommand(101, "ate0", "echo off", "string", "string", "string", false));
            if (result.contains("OK"))
                break;
            if (i == 5)
                return false;
            Thread.sleep(1500);
            i++;
        }

        return true;
    }

    /**
     * Closes the streams and the socket; safe to call more than once.
     */
    public synchronized void closeConnection()
    {
        try
        {
            if (inputStream != null)
                inputStream.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            if (outputStream != null)
                outputStream.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
        inputStream = null;
        outputStream = null;
        socket = null;
    }

    public static String stackTraceToString(Exception e)
    {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private void notifyService(String text, int notificationNumber)
    {
        if (service != null)
            service.showNotification(NOTIFY_TITLE, text, notificationNumber);
    }

    private void cancelNotification(int notificationNumber)
    {
        if (service != null && service.notificationManager != null)
            service.notificationManager.cancel(notificationNumber);
    }

    /**
     * The pause between passes: the configured update period when a service gives the
     * preferences, else none.
     */
    private int getPollDelay()
    {
        if (service == null)
            return 0;
        return ObdReaderConfigActivity.getUpdatePeriod(
                PreferenceManager.getDefaultSharedPreferences(service));
    }

    /**
     * One pass's values under their ids as strings, with the last GPS fix when GPS is enabled.
     */
    private Map<String, String> buildUploadData(Map<Integer, String> data)
    {
        Map<String, String> form = new HashMap<String, String>();
        for (Map.Entry<Integer, String> entry : data.entrySet())
            form.put(String.valueOf(entry.getKey()), entry.getValue());

        if (gpsEnabled && locationManager != null)
        {
            try
            {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null)
                {
                    form.put("latitude", String.valueOf(location.getLatitude()));
                    form.put("longitude", String.valueOf(location.getLongitude()));
                }
            }
            catch (RuntimeException e)
            {
                // no fix is available without the location permission
            }
        }
        return form;
    }

    @Override
    public void run()
    {
        try
        {
            notifyService("Connecting to the adapter...", ObdReaderService.NOTIFY_ID_CONNECTING);

            Boolean cresult = false;
            try
            {
                cresult = connectDevice();
            }
            catch (IOException e)
            {
                cresult = retryConnectDevice();
            }

            cancelNotification(ObdReaderService.NOTIFY_ID_CONNECTING);
            if (!cresult)
            {
                if (!stopRequested)
                {
                    ApplicationClass.connectionLost = true;
                    notifyService("Could not connect to the adapter", ObdReaderService.NOTIFY_ID_ERROR);
                }
                return;
            }

            ApplicationClass.connected = true;
            notifyService("Connected to the adapter", ObdReaderService.NOTIFY_ID_CONNECTED);

            int pollDelay = getPollDelay();
            while (!stopRequested)
            {
                Map<Integer, String> pass = new HashMap<Integer, String>();
                for (Iterator i = commands.iterator(); i.hasNext() && !stopRequested; )
                {
                    ObdCommand command = (ObdCommand)i.next();
                    String result = sendCommand(command);
                    pass.put(command.getMainId(), result);

                    synchronized (this)
                    {
                        if (command.getisMain())
                            liveData.put(command.getMainId(), result);
                        else
                            supportedPids.put(command.getMainId(), result);
                    }
                }

                if (uploadUrl != null && !stopRequested)
                    (new UploadThread(uploadUrl, service, buildUploadData(pass))).start();

                if (pollDelay > 0 && !stopRequested)
                    Thread.sleep(pollDelay);
            }
        }
        catch (InterruptedException e)
        {
            // a stop was requested
        }
        catch (Exception e)
        {
            if (!stopRequested)
            {
                ApplicationClass.connectionLost = true;
                notifyService("Connection error: " + e.getMessage(), ObdReaderService.NOTIFY_ID_ERROR);
            }
        }
        finally
        {
            ApplicationClass.connected = false;
            cancelNotification(ObdReaderService.NOTIFY_ID_CONNECTED);
            closeConnection();
        }
    }
}
