/*
 * Cancels the dialog, then toggles the soft keyboard through the input method service.
 */
package org.telnetix.activity;

import android.app.Service;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class DismissSoftInputDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderMainActivity activity ;
    DismissSoftInputDialogListener(ObdReaderMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // toggleSoftInput flips the keyboard's current state rather than hiding it, so a keyboard
        // that is already hidden gets shown.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
