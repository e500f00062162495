/*
 * Dialog button handler that calls the main activity's saveScanDialog for whichever button it is
 * attached to.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderMainActivity activity ;
    ConfirmDialogListener(ObdReaderMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.saveScanDialog();
    }
}
