/*
 * Passes a drawer list tap on to the activity's static handler, which gets only the clicked
 * position; the view and row id are dropped.
 */
package org.telnetix.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
		final ObdReaderCommandActivity activity;

		ItemClickListener(ObdReaderCommandActivity activity) {
			this.activity = activity;
		}
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ObdReaderCommandActivity.onDrawerItemClicked(activity, position); // All we get here is the position
    }
}
