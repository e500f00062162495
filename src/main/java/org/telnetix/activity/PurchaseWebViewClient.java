/*
 * Keeps link navigation inside the WebView and shows a "Please wait..." progress dialog while
 * pages load. The dialog is stored on the purchase activity. It is created on a resource load when
 * none exists, and dismissed and cleared when a page finishes.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PurchaseWebViewClient extends WebViewClient {
	final ObdReaderPurchaseActivity activity;
	private final Activity context;
	
	PurchaseWebViewClient(ObdReaderPurchaseActivity purchaseActivity,Activity context) {
		activity = purchaseActivity;
		this.context = context;
    }

	@SuppressWarnings("deprecation")
	public void onLoadResource(WebView view, String url) {
		// Pages load many resources, and this null check keeps a single dialog for all of them.
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(context);
			activity.progressDialog.setMessage("Please wait...");
			activity.progressDialog.show();
		}
	}

	public void onPageFinished(WebView view, String url) {
		if (activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		// Cleared, also after the user cancelled the dialog, so that the next page load shows a
		// new dialog.
		activity.progressDialog = null;
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView that the load was handled here, so the URL opens in
		// this view and not in another app.
		view.loadUrl(url);
	    return true;
	}
}
