/*
 * Tapping a row in the saved-scan list opens the options dialog for that row's position.
 */
package org.telnetix.activity;

import android.view.View;
import android.widget.AdapterView;

class LoadScanItemClickListener implements AdapterView.OnItemClickListener {
    final ObdReaderLoadScanActivity activity ;
    LoadScanItemClickListener(ObdReaderLoadScanActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        // Any exception raised while showing the options is caught and dropped, so the tap does
        // nothing.
        try {
            activity.showScanOptions(position);
        } catch (Exception e) {
            e.toString();
        }
    }
}
