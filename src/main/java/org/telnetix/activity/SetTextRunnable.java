/*
 * When run, sets the text captured at construction on the view captured with it, so posting it
 * applies the change on the target thread.
 */
package org.telnetix.activity;

import android.widget.TextView;

class SetTextRunnable implements Runnable {
    final ObdReaderMainActivity activity ;
    private final TextView view ;
    private final String text ;
    SetTextRunnable(ObdReaderMainActivity activity, TextView view, String text) {
        this.activity = activity ;
        this.view = view ;
        this.text = text ;
    }

    @Override
    public void run() {
        view.setText(text);
    }
}
