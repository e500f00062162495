/*
 * On the positive button, deletes the saved scan at its list position and refreshes the list;
 * other buttons do nothing.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class LoadScanRemoveDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadScanActivity activity ;
    private final int position ;

    LoadScanRemoveDialogListener(ObdReaderLoadScanActivity activity, int position) {
        this.activity = activity ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // refreshList runs only after deleteScan returns and a 100 ms pause, so the list
                // is rebuilt after the delete.
                activity.deleteScan(position);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.refreshList();
                break;
        }
    }
}
