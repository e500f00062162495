/*
 * A long press on a saved-scan row opens the export dialog for that row's position.
 */
package org.telnetix.activity;

import android.view.View;
import android.widget.AdapterView;

class LoadScanItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ObdReaderLoadScanActivity activity ;
    LoadScanItemLongClickListener(ObdReaderLoadScanActivity activity) {
        this.activity = activity ;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                             long id) {
        activity.showExportDialog(position) ;
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true ;
    }
}
