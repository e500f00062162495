/*
 * Tracks the ObdReaderService bound through a LocalBinder: the reference is set on connect and
 * cleared on disconnect.
 */
package org.telnetix.io;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ObdServiceConnection implements ServiceConnection
{
    private ObdReaderService service = null;

    public ObdReaderService getService()
    {
        return service;
    }

    /**
     * Unlike isRunning, this also requires the service's connection thread to be alive.
     */
    public boolean isServiceConnected()
    {
        return service == null ? false : service.isConnected();
    }
    
    /**
     * True while the service is bound; the poll loop runs as long as this holds.
     */
    public boolean isRunning()
    {
        return service != null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder localBinder)
    {
        // The cast only succeeds for the LocalBinder that ObdReaderService.onBind returns.
        service = ((LocalBinder)localBinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        service = null;
    }
}
