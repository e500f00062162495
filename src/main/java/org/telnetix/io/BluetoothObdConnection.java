package org.telnetix.io;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.telnetix.activity.ObdReaderCommandActivity;
import org.telnetix.command.ObdCommand;
import org.telnetix.command.TroubleCodesObdCommand;
import org.telnetix.constants.ObdConstants;

/**
 * Connects once and runs one command. Its reply is kept under the command's main id; for trouble
 * codes the codes, joined by "|", are also kept under ObdConstants.CODES_KEY. No entry under the
 * command id means the exchange failed.
 */
public class BluetoothObdConnection extends ObdConnectionThread
{
    private ObdReaderCommandActivity activity = null;
    private ObdCommand command = null;
    private Map<Integer, String> results = new HashMap<Integer, String>();

    public BluetoothObdConnection(BluetoothDevice device,
                                  ObdReaderCommandActivity activity,
                                  ObdCommand command,
                                  double costPerMile,
                                  double milesPerGallon,
                                  boolean imperialUnits)
    {
        // The parent thread gets no location manager, service, upload URL or command list.
        super(device, null, null, null, 0, costPerMile, milesPerGallon, imperialUnits, false, new ArrayList());
        this.activity = activity;
        this.command = command;
    }

    /**
     * The map itself; complete once the thread has ended.
     */
    public Map<Integer, String> getResults()
    {
        return results;
    }

    @Override
    public void run()
    {
        try
        {
            Boolean cresult = false;
            try
            {
                cresult = connectDevice();
            }
            catch (IOException e)
            {
                activity.logDebug("Error in BluetoothObdConnection -> Failed First Connect, Trying 2nd: " + e.toString(), false);
                cresult = retryConnectDevice();
            }

            if (cresult)
            {
                ObdCommand prepared = prepareCommand(command);
                String result = executeCommand(prepared);
                results.put(prepared.getMainId(), result);

                if (prepared instanceof TroubleCodesObdCommand)
                {
                    ArrayList codes = ((TroubleCodesObdCommand)prepared).getCodes();
                    if (codes != null && codes.size() > 0)
                        results.put(ObdConstants.CODES_KEY, TextUtils.join("|", codes));
                }
            }
            else
            {
                activity.logDebug("Error in BluetoothObdConnection -> the adapter did not answer", false);
            }
        }
        catch (Exception e)
        {
            activity.logDebug("Error in BluetoothObdConnection -> " + e.toString(), false);
        }
        finally
        {
            // The connection is closed on every path, including errors.
            closeConnection();
        }
    }
}
