/*
 * Dialog button handler that only cancels the dialog; the stored main activity and the button id
 * play no part.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderMainActivity activity ;
    CancelDialogListener(ObdReaderMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
