/*
 * Second step of the export: when a button is pressed it reads the file name from the text field
 * and starts an ExportScanTask on the load-scan activity, with units on Yes and without on No.
 */
package org.telnetix.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class ExportUnitsDialogListener implements DialogInterface.OnClickListener {
    final ExportScanClickListener parent ;
    private final EditText text ;
    private final int position ;
    ExportUnitsDialogListener(ExportScanClickListener parent, EditText text, int position) {
        this.parent = parent ;
        this.text = text ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String exportFilename = text.getText().toString();
        // The choice travels as the third task parameter, the string "true" or "false"; any other
        // button id starts no task.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ExportScanTask exportScanTask = new ExportScanTask(parent.activity);
                exportScanTask.execute(new String[]{String.format("%s", position), exportFilename, "true"});
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                ExportScanTask exportScanTaskNoUnits = new ExportScanTask(parent.activity);
                exportScanTaskNoUnits.execute(new String[]{String.format("%s", position), exportFilename, "false"});
                break;
        }
    }
}
