/*
 * List adapter for a navigation drawer. Row i shows labels[i] and the drawable id icons[i]. The
 * base ArrayAdapter receives labels, so the row count comes from labels, and icons must be at
 * least as long.
 */
package org.telnetix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.obddroidscan.R;

public class DrawerListAdapter extends ArrayAdapter {

	private final Activity activity;
	private final String[] labels;
	private final Integer[] icons;

	public DrawerListAdapter(Activity activity, String[] labels, Integer[] icons) {
		super(activity, R.layout.drawer_list_item, labels);
		this.activity=activity;
		this.labels=labels;
		this.icons=icons;
	}
	
	public View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater inflater=activity.getLayoutInflater();
		// A new row is inflated on every call, and the passed-in view is not reused.
		View rowView=inflater.inflate(R.layout.drawer_list_item, null, true);
		final TextView label=(TextView) rowView.findViewById(R.id.drawer_txt);
		final ImageView img = (ImageView)rowView.findViewById(R.id.drawer_img);
		label.setText(labels[position]);
		img.setImageResource(icons[position]);
		return rowView;
	}
	
}
