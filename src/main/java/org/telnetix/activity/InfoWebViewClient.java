/*
 * Keeps links inside the WebView and shows a wait dialog while pages load, using the info
 * activity's progressDialog field as the shared state between callbacks.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class InfoWebViewClient extends WebViewClient {
    final ObdReaderInfoActivity activity ;
    private final Activity context ;
    InfoWebViewClient(ObdReaderInfoActivity activity, Activity context) {
        super() ;
        this.activity = activity ;
        this.context = context ;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // onLoadResource fires for every resource on a page, so the null check gives one dialog
        // per page load rather than one per resource.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(context);
            activity.progressDialog.setMessage("Please wait...");
            activity.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // Reset to null, also after the user cancelled the dialog, so the next page load shows a
        // fresh dialog.
        activity.progressDialog = null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation inside this view instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }
}
