/*
 * First step of exporting a saved scan: on confirm it asks whether to include units, passing the
 * file-name field and list position to ExportUnitsDialogListener, which starts the export.
 */
package org.telnetix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;

class ExportScanClickListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadScanActivity activity ;
    private final EditText text ;
    private final int position ;

    ExportScanClickListener(ObdReaderLoadScanActivity activity, EditText text, int position) {
        this.activity = activity ;
        this.text = text ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // One listener serves both buttons and tells Yes from No by the button id it receives.
            DialogInterface.OnClickListener units = new ExportUnitsDialogListener(this, text, position) ;
            new AlertDialog.Builder(activity)
                    .setMessage("Export with units? i.e. mph, rpm")
                    .setPositiveButton("Yes", units)
                    .setNegativeButton("No", units)
                    .show();
        } catch (Exception e) {
            // Any exception while building or showing the prompt ends in an error toast instead of
            // propagating.
            e.toString();
            UtilHelper.showToast(ToastIcon.bad, "Sorry, something went wrong.  Try again.  Contact support if the problem persists.", true, activity);
        }
    }
}
