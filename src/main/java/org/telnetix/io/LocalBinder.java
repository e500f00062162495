/*
 * Binder returned by ObdReaderService.onBind so in-process clients can reach the service object
 * directly.
 */
package org.telnetix.io;

import android.os.Binder;

public class LocalBinder extends Binder
{
    final ObdReaderService service;
    
    public LocalBinder(ObdReaderService service)
    {
        this.service = service;
    }
    
    ObdReaderService getService()
    {
        return service;
    }
}
