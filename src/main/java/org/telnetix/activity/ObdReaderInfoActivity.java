/*
 * Shows a web page named by a string resource in a WebView with JavaScript enabled, attaching an
 * InfoWebViewClient before the load starts.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import org.obddroidscan.R;

public class ObdReaderInfoActivity extends Activity
{
	WebView webView;
	
	 ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.info);

			webView = (WebView) findViewById(R.id.infoview);
			webView.getSettings().setJavaScriptEnabled(true);
			
			webView.setWebViewClient(new InfoWebViewClient(this, ObdReaderInfoActivity.this));
			
			// Only the last client set stays attached, so this InfoWebViewClient handles page loads.
			webView.setWebViewClient(new InfoWebViewClient(this, ObdReaderInfoActivity.this));
			webView.loadUrl(this.getString(R.string.infoWebSite));
			
		} catch (Exception e)
		{
			// Setup exceptions are caught and not reported anywhere.
			e.toString();
		}
	}


}
