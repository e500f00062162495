package org.telnetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obddroidscan.R;
import org.telnetix.data.CodeLogStore;
import org.telnetix.data.LogEntry;

public class ObdReaderLoadCodesActivity extends Activity
{

	// Initializing global fields
	ListView codesListView = null;
	
	/**
	 * Holds the entries in display order, so a list position maps straight to an entry;
	 * populateList fills it.
	 */
	private ArrayList codeList = null;
	
	/**
	 * Loads a list of all codes currently stored in the database.
	 * 
	 * @return - the list of all stored codes
	 */
	private ArrayList loadCodeList()
	{
	 	// Stays null if getAllCodes throws; populateList then stops in its catch and no adapter is
	 	// set.
	 	ArrayList codes = null;

		CodeLogStore codeLogStore = new CodeLogStore(this);
	    try
		{
	    	codes = codeLogStore.getAllCodes(false);
		} catch (Exception e)
		{
		}

	    codeLogStore.close();
	    
	    return codes;
	}

	/**
	 * Deletes a specified code out of the stored codes.
	 * Database id is retrieved by getting the index of the selection and then using that
	 * index to get the specified code id out of the codes list.
	 * 
	 * Note: This method may produce errors if the list of codes is sorted after
	 * the screen is loaded, opposed to before thereby affecting the indexes of the selections.
	 * 
	 * @param selectedCodeIndex - int representing the selected codes index on the codes list.
	 */
	final void deleteCode(int selectedCodeIndex)
	{
		CodeLogStore codeLogStore = new CodeLogStore(this);
		String entryId = null;
		
		// Codes are read again from the store, so the index only matches if this query returns the
		// same order as the displayed list; an index past the end throws.
		LogEntry entry = (LogEntry) codeLogStore.getAllCodes(false)
				.get(selectedCodeIndex);

		if (entry != null)
		{
			entryId = String.format("%s", entry.id);
		}

		// With a null entry the id stays null and nothing is deleted.
		if (entryId != null)
		{
			codeLogStore.deleteById(Integer.parseInt(entryId));
		}

		codeLogStore.close();
	}
	
	/**
	 * Opens the Command activity
	 */
	public void openCommandActivity()
	{
		Intent i = new Intent(this, ObdReaderCommandActivity.class);
		// CLEAR_TOP reuses a running command screen and closes any activities above it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		startActivity(i);
	}

	/**
	 * Opens the command activity for a given code and sets 
	 * a flag to treat the code specially so it will be used for the lookup screen.
	 * 
	 * @param selectedId - currently selected code index
	 */
	public void openCommandForCode(int selectedId)
	{
		Intent i = new Intent(this, ObdReaderCommandActivity.class);
		// Get the database id of the item before passing it into the bundle.
		LogEntry selectedEntry = (LogEntry) this.codeList.get(selectedId);
		// Falls back to 0 when the entry is null.
		int dbId = 0;

		if (selectedEntry != null)
		{
			dbId = selectedEntry.id;
		}

		Bundle b = new Bundle();
		b.putInt("index", dbId); // Your id
		i.putExtras(b); // Put your id to your next Intent

		// Both bundles merge into the same extras, so the intent carries "index" and "isCodesLoad"
		// together.
		Bundle isCodesLoadBundle = new Bundle();
		isCodesLoadBundle.putBoolean("isCodesLoad", true); // This bundle
		// property should
		// be the same
		// regardless..its
		// used for
		// determining if
		// code screen is
		// being loaded.
		i.putExtras(isCodesLoadBundle); // Put the codes-load flag to the Intent
		startActivity(i);
	}


	/**
	 * Creates the list of codes to look up
	 */
	public void populateList()
	{
		try
		{

			codeList = this.loadCodeList();

			// The first String is our column, and the int is the placeholder in
			// the xml:
			String[] columns = new String[] { "rowid", "col_1", "col_2", "col_3" };

			int[] views = new int[] {R.id.item1, R.id.item2, R.id.item3, R.id.item4 };

			List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();

			// Row labels start at 1 while list positions start at 0, e.g. row "1." is position 0.
			int i = 1;
			for (Iterator<LogEntry> it = codeList.iterator(); it.hasNext();)
			{
				LogEntry next = it.next();
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("rowid", i + ".");
				item.put("col_1", next.title);
				// Shown as, e.g., "(5 codes)".
				item.put("col_2", String.format("(%s codes)", next.frameCount));
				item.put("col_3", next.timestamp);
				listItems.add(item);
				i++;
			}
			SimpleAdapter sa = new SimpleAdapter(this, listItems,
					R.layout.grid_item, columns, views);
			codesListView.setAdapter(sa);
			
		} catch (Exception e)
		{
			e.toString();
		}

	}

	/**
	 * Shows an AlertDialog asking the user to delete or load the selected code.
	 * 
	 * @param selectedId - list position of the selected code
	 */
	public void showLoadDeleteDialog(int selectedId)
	{

		// One listener serves both buttons and receives the selected position.
		LoadCodesActionDialogListener actionDialogListener =
				new LoadCodesActionDialogListener(this, selectedId);

		new AlertDialog.Builder(this).setMessage("Load or Delete?")
				.setPositiveButton("Load", actionDialogListener)
				.setNegativeButton("Delete", actionDialogListener)
				.setIcon(R.drawable.icon).show();

	}
	
	/**
	 * Shows an AlertDialog asking the user to confirm the deletion of a code.
	 * 
	 * @param selectedIndex - list position of the selected code
	 */
	public void showDeleteConfirmDialog(int selectedIndex)
	{
		
		LoadCodesRemoveDialogListener removeCodeDialogListener = 
				new LoadCodesRemoveDialogListener(this, selectedIndex);

		new AlertDialog.Builder(this).setMessage("Are you sure you want to delete?")
				.setPositiveButton("Yes", removeCodeDialogListener)
				.setNegativeButton("No", removeCodeDialogListener)
				.setIcon(R.drawable.icon).show();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadcodes);

		codesListView = (ListView) findViewById(R.id.listview);
		codesListView.setOnItemClickListener(new LoadCodesItemClickListener(this));

		// Short pause before the list is populated
		try
		{
				// This blocks the main thread for 500 ms before the list appears.
				Thread.sleep(500);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		this.populateList();
	}

}
