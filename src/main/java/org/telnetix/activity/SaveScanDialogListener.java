/*
 * Dialog button handler for naming a scan; any button it is attached to triggers the save.
 */
package org.telnetix.activity;

import android.app.Service;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Starts saving the scan under the name entered, then hides the soft keyboard.
 */
class SaveScanDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderMainActivity activity ;
    private final EditText text ;
    SaveScanDialogListener(ObdReaderMainActivity activity, EditText text) {
        this.activity = activity ;
        this.text = text ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding whitespace is trimmed before the name becomes the task's single parameter,
        // e.g. "  trip 1 " becomes "trip 1".
        String userText = text.getText().toString().trim();
        SaveScanTask saveScanTask = new SaveScanTask(activity);
        saveScanTask.execute(new String[]{userText});

        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Service.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the text field's window token, after the task has been
        // started.
        imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    }
}
