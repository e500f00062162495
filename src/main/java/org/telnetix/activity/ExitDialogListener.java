/*
 * Dialog button handler that finishes the main activity, closing that screen whichever button
 * triggered it.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderMainActivity activity ;
    ExitDialogListener(ObdReaderMainActivity activity ) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.finish();
    }
}
