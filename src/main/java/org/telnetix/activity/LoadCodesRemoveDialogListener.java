/*
 * On the positive button, deletes the code at its list position and repopulates the list; every
 * other button does nothing.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class LoadCodesRemoveDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadCodesActivity activity ;
    private final int position ;

    LoadCodesRemoveDialogListener(ObdReaderLoadCodesActivity activity, int position) {
        this.activity = activity ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Order matters here: populateList runs only after deleteCode returns and a 100 ms
                // pause, so the list is rebuilt after the delete.
                activity.deleteCode(position);
                /* after delete */
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                activity.populateList();
                break;
        }
    }
}
