/*
 * Posts the data map as a form to the given URL on its own thread; a null or empty URL does
 * nothing, and any failure becomes an error notification through the service.
 */
package org.telnetix.io;

import java.util.Map;

import org.telnetix.net.HttpFormPoster;

public class UploadThread extends Thread
{
    private String url = null;
    private Map data = null;
    private ObdReaderService service = null;
    
    public UploadThread(String url, ObdReaderService service, Map data)
    {
        this.url = url;
        this.data = data;
        this.service = service;
    }
    
    @Override
    public void run()
    {
        try
        {
            if (url != null && !"".equals(url))
            {
                HttpFormPoster p = new HttpFormPoster();
                p.postForm(url, data);
            }
        }
        catch (Exception e)
        {
            service.showNotification("Error uploading data", e.getMessage(), ObdReaderService.NOTIFY_ID_ERROR);
        }
    }
}
