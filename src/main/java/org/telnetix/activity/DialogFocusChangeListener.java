/*
 * When the watched view gains focus, asks the dialog's window to keep the soft keyboard visible.
 */
package org.telnetix.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

class DialogFocusChangeListener implements View.OnFocusChangeListener {
    final ObdReaderMainActivity activity ;
    private final AlertDialog dialog ;
    DialogFocusChangeListener(ObdReaderMainActivity activity, AlertDialog dialog) {
        this.activity = activity ;
        this.dialog = dialog ;

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus acts; losing focus leaves the window's input mode as it was set.
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
