/*
 * Starts the connection thread, posts an ongoing "Scanning started" notification and waits for the
 * connection thread to finish. It then removes the notification and stops the service, so the
 * service ends whenever scanning ends.
 */
package org.telnetix.io;

import android.support.v4.app.NotificationCompat;

import org.obddroidscan.R;

class ScanNotificationThread extends Thread
{
    final ObdReaderService service;
    ObdConnectionThread connectionThread = null;
    
    public ScanNotificationThread(ObdReaderService service, ObdConnectionThread connectionThread)
    {
       this.service = service;    
       this.connectionThread = connectionThread;
    }
    
    @Override
    public void run()
    {
        try
        {
            this.connectionThread.start();
            
            NotificationCompat.Builder builder =
                new NotificationCompat.Builder(service.appContext)
                    .setContentTitle("OBD DroidScan Pro")
                    .setContentText("Scanning started..")
                    .setSmallIcon(R.drawable.icon24)
                    .setOngoing(true)
                    .setContentIntent(service.mainPendingIntent);
                    
            service.notificationManager.notify(ObdReaderService.NOTIFY_ID_SCANNING, builder.build());
            
            // Exceptions, such as an interrupt during this join or an IllegalThreadStateException
            // from starting an already started thread, are swallowed; the finally block still
            // runs.
            this.connectionThread.join();
        }
        catch (Exception e)
        {
        }
        finally
        {
            service.notificationManager.cancel(ObdReaderService.NOTIFY_ID_SCANNING);
        
            service.stopSelf();
        }
    }
}
