/*
 * Sends the feedback form text as a ParseAnalytics event, tells the feedback activity it was sent,
 * then hides the soft keyboard.
 */
package org.telnetix.activity;

import android.app.Service;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.parse.ParseAnalytics;

import java.util.HashMap;
import java.util.Map;

class FeedbackScanClickListener implements View.OnClickListener {
    final ObdFeedbackActivity activity ;
    FeedbackScanClickListener(ObdFeedbackActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        // The event carries two dimensions: a fixed scan entry and the current text of the
        // feedback form.
        Map dimensions = new HashMap();
        dimensions.put("scan", "Start Scan");
        dimensions.put("feedback", activity.feedbackForm.getText().toString());
        ParseAnalytics.trackEvent("MainActivity", dimensions);
        activity.onFeedbackSent() ;

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Service.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the clicked view's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
