/*
 * List adapter that shows OptionalParameters as rows of a name and a value. setParameters swaps in
 * a new list and clearParameters empties the current one; both then call notifyDataSetChanged so
 * the list redraws. getView reuses recycled rows through a ParameterViewHolder kept in the row's
 * tag.
 */
package org.telnetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.obddroidscan.R;
import org.telnetix.objects.OptionalParameter;
import org.telnetix.objects.OptionalParameters;

public class OptionalParameterAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list starts empty, so getCount returns 0 until setParameters is called.
	 */
	private OptionalParameters parameters = new OptionalParameters();
	public Boolean highlighted ;
	public String title;

	public OptionalParameterAdapter(Context context ) {
		super();
		this.context = context;
	}

	public void refresh(){
		
	}

	public void setParameters(OptionalParameters parameters) {
		try{
			// The caller's list is stored, not a copy, so the adapter and the caller share one
			// list.
			this.parameters=parameters;
			this.notifyDataSetChanged();
		}
		catch (Exception ex){
			ex.toString();
		}
	}
	
	public void clearParameters(){
		// This empties whatever list is stored, which is the caller's own list after
		// setParameters.
		this.parameters.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return parameters.size();
	}

	@Override
	public Object getItem(int pos) {
		return parameters.get(pos) ;
	}

	@Override
	public long getItemId(int pos) {
		// The row id is the item's hashCode.
		return parameters.get(pos).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ParameterViewHolder holder = null;
		OptionalParameter currentParam;

		try {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			currentParam = parameters.get(position) ;

			

			// A new row gets its views looked up once and kept in a holder. A recycled row gets
			// the holder back from its tag, so findViewById runs only for new rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.optionalparameter_list_row, null);
				holder = new ParameterViewHolder() ;
				holder.nameView = (TextView) convertView.findViewById(R.id.txtParameterName);
				holder.valueView = (TextView) convertView.findViewById(R.id.txtParameterValue);

				convertView.setTag(holder);
				
			} else
				holder = (ParameterViewHolder) convertView.getTag();

			try {
				
				holder.nameView.setText(currentParam.Name);
				holder.valueView.setText(currentParam.Value);

			
			} catch (Exception ex) {
				ex.toString();
			}

		} catch (Exception ex) {
			ex.toString();
		}
		return convertView;
	}

}
