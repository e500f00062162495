/*
 * Tapping a row in the codes list opens the load-or-delete dialog for that row's position.
 */
package org.telnetix.activity;

import android.view.View;
import android.widget.AdapterView;

class LoadCodesItemClickListener implements AdapterView.OnItemClickListener {
    final ObdReaderLoadCodesActivity activity ;
    LoadCodesItemClickListener(ObdReaderLoadCodesActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        // Any exception raised while showing the dialog is caught and dropped, so the tap then has
        // no effect.
        try {
            activity.showLoadDeleteDialog(position);
        } catch (Exception e) {
            e.toString();
        }
    }
}
