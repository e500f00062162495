/*
 * Handles the load-or-delete dialog for a saved scan at a fixed list position.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class LoadScanDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadScanActivity activity ;
    private final int position ;

    LoadScanDialogListener(ObdReaderLoadScanActivity activity, int position) {
        this.activity = activity ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive starts a LoadScanTask with the position as decimal text; negative hands the
        // position to confirmDelete; any other button does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LoadScanTask loadScanTask = new LoadScanTask(activity);
                loadScanTask.execute(new String[]{String.format("%s", position)});
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                activity.confirmDelete(position) ;
                break;
        }
    }
}
