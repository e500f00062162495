/*
 * Passes the position of a tapped list item to the main activity's onDrawerItemSelected; the view
 * and row id are ignored.
 */
package org.telnetix.activity;

import android.view.View;
import android.widget.AdapterView;

class MainItemClickListener implements AdapterView.OnItemClickListener {
    final ObdReaderMainActivity activity ;

    MainItemClickListener(ObdReaderMainActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onDrawerItemSelected(position);
    }
}
