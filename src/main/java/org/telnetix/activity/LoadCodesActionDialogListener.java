/*
 * Handles the load-or-delete dialog for a saved code entry at a fixed list position.
 */
package org.telnetix.activity;

import android.content.DialogInterface;

class LoadCodesActionDialogListener implements DialogInterface.OnClickListener {
    final ObdReaderLoadCodesActivity activity ;
    private final int position ;

    LoadCodesActionDialogListener(ObdReaderLoadCodesActivity activity, int position) {
        this.activity = activity ;
        this.position = position ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positive starts a LoadCodesTask with the position as decimal text; negative asks for
        // delete confirmation; any other button does nothing.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LoadCodesTask loadCodesTask = new LoadCodesTask(activity);
                loadCodesTask.execute(new String[]{String.format("%s", position)});
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                activity.showDeleteConfirmDialog(position) ;
                break;
        }
    }
}
