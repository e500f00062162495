/*
 * Dialog button handler that does nothing; an AlertDialog button using it still closes the dialog
 * by the dialog's own behaviour.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadScanActivity activity ;
    NoOpDialogClickListener(ObdReaderLoadScanActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /*no op*/
    }
}
