/*
 * Displays the savescan layout when created; no data is loaded or bound here.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import org.obddroidscan.R;

public class ObdReaderSaveScanActivity  extends Activity {
    WebView webView;
   @Override
	    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.savescan);
    }

}
