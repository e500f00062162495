/*
 * Runs a one-shot adapter session on its own thread. run connects through the inherited
 * connectDevice, falling back to retryConnectDevice after an IOException. It then sends each
 * command in the list once and stores the reply in responses under the command's main id. The same
 * map holds a status under statusKey: "OK" after a connection, or "?" on failure, in which case
 * every command also gets "?". Both connect methods open an RFCOMM socket, reset the adapter with
 * atz and turn echo off with ate0 before any command is sent.
 */
package org.telnetix.io;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.telnetix.activity.ObdReaderAdapterActivity;
import org.telnetix.command.ObdCommand;
import org.telnetix.data.ApplicationClass;
import org.telnetix.constants.ObdConstants;

public class AdapterConnectThread extends ObdConnectionThread
{
	private ArrayList commands = null;
	private ObdReaderAdapterActivity activity = null;
	protected HashMap responses = null;
    ApplicationClass applicationData;
	/**
	 * Map key for the overall status; a command whose main id equals it would overwrite the status
	 * entry.
	 */
	private int statusKey = 3741;

	public AdapterConnectThread(BluetoothDevice device,
                                ObdReaderAdapterActivity activity,
                                ArrayList commands, 
                                double costPerMile,
                                double milesPerGallon,
                                boolean imperialUnits)
    {
        // In the argument order used by ObdReaderService, this passes no location manager, service
        // or upload URL, a MAF of 0 and GPS off; run sends this class's own commands list instead.
        super(device, null, null, null, 0, costPerMile, milesPerGallon, imperialUnits, false, ObdConstants.getCommandList(activity));
        this.commands = commands;
        this.activity = activity;
        responses = new HashMap();
        applicationData = ApplicationClass.getInstance();
	}

    private String formatTimestamp()
    {
        Date date = new Date();
        // Month name, day, year, then 12-hour time with AM/PM, used to stamp connectLog entries.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d yyyy 'at' hh:mm a");
        return sdf.format(date);
    }

	protected Boolean connectWithoutReflection()
	throws IOException,
		   InterruptedException
	{
		// Connect device
		socket = device.createRfcommSocketToServiceRecord(uuid);
		socket.connect();

		Thread.sleep(500);

		this.inputStream = socket.getInputStream();
		this.outputStream = socket.getOutputStream();
		
		// Initialize Device, giving up after five retries
		int i = 0;
		while (true)
		{
			String result = sendCommand(
                new ObdCommand(780, "atz", "reset", "string", "string", "string", false))
            .replace(" ", "");
			// The count i reaches 5 only after five "?" replies; the next pass then exits on i ==
			// 5, and the method returns false whatever that last reply was.
			if ((result != null && !result.trim().equals("?")) ||
			    (result != null && result.trim().toLowerCase().equals("atz")) ||
			    i == 5)
			{
				break;
			}
			// Wait 1.5 seconds before retrying
			Thread.sleep(1500);
			i++;
		}
		Thread.sleep(250);
		if (i == 5)
			return false;
		
		// Turn off echo
		while (true)
		{
			// Unlike the reset loop this has no attempt limit: it resends ate0 every 1.5 s until a
			// reply contains OK.
			String result = sendCommand(
                new ObdCommand(101, "ate0", "echo off", "string", "string", "string",
                false)).replace(" ", "");
			if (result != null && result.contains("OK"))
			{
				break;
			}
			else
			{
				Thread.sleep(1500);
			}
		}
		
		// Return result
		return true;
	}
	
	/**
	 * Looks up createRfcommSocket(int) by reflection and opens channel 1 instead of resolving the
	 * service record by uuid; the rest matches connectWithoutReflection.
	 */
	protected Boolean connectWithReflection()
	throws IOException,
	       IllegalAccessException,
	       InterruptedException,
	       NoSuchMethodException,
		   InvocationTargetException
	{
		// Connect device
		Method method = device.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
		socket = (BluetoothSocket)method.invoke(device, new Object[] {1});
		socket.connect();

		Thread.sleep(500);

		this.inputStream = socket.getInputStream();
		this.outputStream = socket.getOutputStream();
		
		// Initialize Device, giving up after five retries
		int i = 0;
		while (true)
		{
			String result = sendCommand(
                new ObdCommand(780, "atz", "reset", "string", "string", "string", false))
            .replace(" ", "");
			if ((result != null && !result.trim().equals("?")) ||
			    (result != null && result.trim().toLowerCase().equals("atz")) ||
			    i == 5)
			{
				break;
			}
			// Wait 1.5 seconds before retrying
			Thread.sleep(1500);
			i++;
		}
		Thread.sleep(250);
		if (i == 5)
			return false;
		
		// Turn off echo
		while (true)
		{
			String result = sendCommand(
                new ObdCommand(101, "ate0", "echo off", "string", "string", "string", false))
            .replace(" ", "");
			if (result != null && result.contains("OK"))
			{
				break;
			}
			else
			{
				Thread.sleep(1500);
			}
		}
		
		// Return result
		return true;
	}
	
	/**
	 * Returns the field itself, not a copy; run keeps writing to it until it finishes.
	 */
	public synchronized Map getResponses()
	{
		return responses;
	}
	
	@Override
	public void run()
	{
		ObdCommand command = null;
		
		try
		{
			// Connect to device
			Boolean cresult = false;
	
			try
			{
				cresult = connectDevice();
			}
			catch (IOException e)
			{
                activity.postStatus("Error in ObdAdapterConnectThread -> Failed First Connect, Trying 2nd: " + e.toString(), false);                

                // An IOException from the retry is not caught here and ends in the outer
                // IOException handler below.
                cresult = retryConnectDevice();
			}
	
			if (cresult)
			{
				responses.put(statusKey, "OK");
				for (Iterator i = commands.iterator(); i.hasNext(); )
				{
					command = (ObdCommand)i.next();
					
					// Each command passes through the inherited prepareCommand before sending, and
					// the reply is stored exactly as returned.
					command = prepareCommand(command);
					Integer key = command.getMainId(); 
					String result = sendCommand(command);
					
					responses.put(key, result);
				}				
			}
			else
			{
				responses.put(statusKey, "?");
				for (Iterator i = commands.iterator(); i.hasNext(); )
				{	
					command = (ObdCommand)i.next();
					Integer key = command.getMainId(); 
					
					// Every command still gets an entry, so readers of responses find "?" for each
					// id rather than a missing key.
					responses.put(key, "?");
				}
			}
		}
        catch(IOException e)
		{
			// Connection or command I/O failures post a status, show a message to the user and
			// append a timestamped line to the shared connectLog.
			activity.postStatus("Error in ObdAdapterConnectThread -> " + e.toString(), false);
			
	        // Print error to user
	        activity.showDelayedMessage("Error - Could not connect to adapter.  "
	                                  + "Check all your connection settings, unplug device, and try again!");

	        // Log error
	        activity.postStatus("Bluetooth ConnectionError:  Check ELM Device and ensure bluetooth is enabled.", true);
	        
	        // Log Exception record
            applicationData.connectLog += "\n" + formatTimestamp() + ": IOException: " + e.toString();   
            
		}
        catch(Exception e)
		{
            activity.postStatus("Error running command: " + e.getMessage(), false);
            activity.postStatus("Error was: " + stackTraceToString(e), false);
	        
            // Log Exception record
            applicationData.connectLog += "\n" + formatTimestamp() + ": IOException: " + e.toString();   
		}
		finally
		{
			// Runs after success or any caught failure, so the inherited closeConnection is called
			// whatever the outcome.
			closeConnection();
		}
	}
}
