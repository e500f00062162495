/*
 * Holds a parameter row's name and value views, kept as the row's tag.
 */
package org.telnetix.adapter;

import android.widget.TextView;

class ParameterViewHolder {
	
	TextView nameView;
	TextView valueView;
	
}
