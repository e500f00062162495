/*
 * Forwards any click on its view to the adapter activity's onCheckFinished; the clicked view is
 * ignored.
 */
package org.telnetix.activity;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
    final ObdReaderAdapterActivity activity ;
    AdapterClickListener(ObdReaderAdapterActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View v) {
        activity.onCheckFinished();
    }
}
