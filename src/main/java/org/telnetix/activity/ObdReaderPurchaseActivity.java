/*
 * Opens the purchase page named by the purchaseWebSite string resource in a WebView. JavaScript is
 * enabled and a PurchaseWebViewClient built from this activity is installed. Any exception during
 * setup is swallowed.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;

import org.obddroidscan.R;

public class ObdReaderPurchaseActivity  extends Activity {
    WebView webView;
    ProgressDialog progressDialog;
   @Override
	    public void onCreate(Bundle savedInstanceState) {
		try{
        	super.onCreate(savedInstanceState);
	            setContentView(R.layout.purchase);
	            webView = (WebView) findViewById(R.id.webpurchaseview);
	            webView.getSettings().setJavaScriptEnabled(true);
	            webView.setWebViewClient( new PurchaseWebViewClient (this,this) );
	            webView.setWebViewClient(new PurchaseWebViewClient(this, this));
	
	            webView.loadUrl(  getString(R.string.purchaseWebSite) );


				} catch (Exception e) { e.toString();
		}
	    
	    }

}
