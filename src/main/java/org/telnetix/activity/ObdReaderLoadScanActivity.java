/*
 * Lists saved scan logs from ScanLogStore and lets the user load, delete or export each one as an
 * Excel sheet. refreshList reads every stored scan into the scans field and binds one numbered row
 * per entry to the ListView. The item and dialog listener classes are given this activity, and the
 * methods that take a position treat it as an index into a list of LogEntry objects. Each store
 * access opens its own ScanLogStore and closes it afterwards. Export looks the entry up again by
 * id, deserializes its ObdScanLog, computes fuel economy for each frame and hands the collected
 * cells to ExcelWriter.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.obddroidscan.R;
import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.data.ExcelWriter;
import org.telnetix.data.LogEntry;
import org.telnetix.data.ObjectSerializer;
import org.telnetix.data.ScanLogStore;
import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;
import org.telnetix.objects.ExcelPIDCell;
import org.telnetix.objects.ExcelPIDCells;
import org.telnetix.objects.OptionalParameter;
import org.telnetix.objects.OptionalParameters;
import org.telnetix.scanlog.ObdScanLog;
import org.telnetix.scanlog.ObdSingleFrame;

public class ObdReaderLoadScanActivity  extends Activity {
    ListView listView = null;
    /**
     * Raw list of LogEntry objects filled by refreshList. It is null before the first load or when
     * the store read fails, and it is indexed by the positions passed to loadScan, saveToExcel and
     * showExportDialog.
     */
    private ArrayList scans = null;

    private String firstWord(String phrase)
    {
    	// Returns the text before the first space, so "12.5 km/h" gives "12.5". A null phrase
    	// makes split throw, which is caught, so null is returned. A leading space yields an empty
    	// first word.
    	String result = phrase;
    	try{
	    	String[] words = phrase.split(" ");
	    	if(words.length>0) result = words[0];
	    	
    	}catch(Exception ex)
    	{
    	}
    	return result;
    }
    
    /**
     * index is a position in scans, and the entry is fetched again by its stored id so its
     * serialized data comes from the store. When fullValues is false, each parameter value is cut
     * to its first word. Failures are reported by a toast and a debug log instead of being thrown.
     */
    final void saveToExcel(int index,String filename, Boolean fullValues){
        ArrayList<String> headers = null;
        ExcelPIDCells cells   = new ExcelPIDCells();
        
    	try{
	            
        	LogEntry entry = getScan(((LogEntry) scans.get(index)).id);
	        ObdScanLog scan = new ObdScanLog();
	        
	        try
	        {
		        // entry.data holds the serialized ObdScanLog. A failure here is only logged, which
		        // leaves the empty ObdScanLog created above.
		        scan = (ObdScanLog)ObjectSerializer.deserializeObject(entry.data);
	        }catch(Exception ex)
	        {
	        	Log.d("SaveExcelSheet","Deserialize Exception - " + ex.toString());
	        }
	        
	        if(scan == null) UtilHelper.showToast(ToastIcon.alert, "Oops, there was a problem saving the document.", true, this);
	        
	        HashMap<Integer,String> OBDCMDs = buildCommandMap();
	        
        	// Data rows are numbered from 1, and row only advances when a frame's parameter cells
        	// are written.
        	int row = 1;
        	
        	double runningAvgMPG = 0;
			int totalMPG = 0;
			
        	//WRITE OUT DOCUMENT
            for(ObdSingleFrame frame : scan)
            {  
            	//build a row of the excel sheet for each frame
            	Map<Integer,String> mainDataMap = frame.MainDataMap;
            	Map<Integer,String> extendedDataMap = frame.DataMap;
            	String Timestamp = frame.TimeStamp;
        		
	        	String speed = (String) frame.MainDataMap.get(ObdConstants.SPEED_PID);
	        	String manAirPress = (String) frame.MainDataMap.get(ObdConstants.MAP_PID);
	        	String mafValue = (String) frame.MainDataMap.get(ObdConstants.MAF_PID);
	        	String airIntakeTemp = (String) frame.MainDataMap.get(ObdConstants.INTAKE_TEMP_PID);
	      	    String rpm = (String) frame.MainDataMap.get(ObdConstants.RPM_PID);
	        	
            	    	UtilHelper helper = new UtilHelper(this);
            	    	
            	    	double mpg = 0.0;
            	    	
            	    	// When isMAFFuelEcon is set, economy comes from speed and mass air flow.
            	    	// Otherwise the manifold-pressure formula is used, but only if an intake
            	    	// temperature reading exists; without one, mpg stays 0.
            	    	if(scan.isMAFFuelEcon) 
            	    	{
            	    		mpg = helper.calculateMpgFromMaf(speed,mafValue, scan.isImperial);
            	    		//speed AND maf comes in
            	    	}
            	    	else   
            	    	{
            	    		if(airIntakeTemp != null)
            	    		{
            	    			mpg = helper.calculateMpgFromMap(speed,rpm,airIntakeTemp,manAirPress,scan.isImperial);
                	    		//speed AND rpm AND temp AND map COME IN
            	    		}
            	    	}
            	
            	    	//only plausible readings count towards the average
            	    	if ((mpg > 0) && (mpg <= 70))
            	    	{
            	    		totalMPG++;	
            	    		// This is an incremental mean, so earlier readings need not be kept.
            	    		// With readings 20 and then 30, the first pass gives (0*0+20)/1 = 20
            	    		// and the second gives (20*1+30)/2 = 25.
            	    		runningAvgMPG = ((runningAvgMPG * (totalMPG-1)) + mpg) / totalMPG;
            	    	}
            	
            	
			// Both values are formatted to one decimal with the default locale, so 24.567 becomes
			// "24.6". The instant value is written even when it was left out of the average.
			String value = String.format("%.1f", mpg);
			String avg = String.format("%.1f", runningAvgMPG);
	        	
	        int count = extendedDataMap.keySet().size() + mainDataMap.keySet().size();
	        
	        // Keys are sorted so the columns follow ascending PID order. The main PIDs come first,
	        // and the extended PIDs are appended after them by addAll below.
	        Integer[] keys = mainDataMap.keySet().toArray(new Integer[0]);
            Arrays.sort(keys);
          	  
          	OptionalParameters pids = new OptionalParameters();
          	for (Integer key : keys) {
                String string_key = OBDCMDs.get(key);	
                String valy = mainDataMap.get(key);
                pids.add(new OptionalParameter(string_key, valy));
            }
        	
          	Integer[] keysOpt = extendedDataMap.keySet().toArray(new Integer[0]);
            Arrays.sort(keysOpt);

          	OptionalParameters optParams = new  OptionalParameters();
          	for (Integer key : keysOpt) {
                String string_key = OBDCMDs.get(key);	
                String valy = extendedDataMap.get(key);
                optParams.add(new OptionalParameter(string_key, valy));
            }
	        

          	Log.d("Main Pids Size",String.format("%d",pids.size()));
          	
          	pids.addAll(optParams);
          	
          	Log.d("Opt Pids Size",String.format("%d",optParams.size()));
          	Log.d("Combined Size",String.format("%d",pids.size()));
          	
            // headers is rebuilt for every frame, so ExcelWriter receives the list from the last
            // frame in the loop. It holds four fixed columns followed by the PID names in cell
            // order.
            headers = new ArrayList<String>();
            //build the headers from the parameters of this frame
            	headers.add("TimeStamp");
                headers.add("Frame");
            	headers.add("Instant Fuel Economy");
            	headers.add("Avg Fuel Economy");

            	for(OptionalParameter pid : pids)
	            {   
            		headers.add(pid.Name);
	            }
            		
                // The fixed columns 0 to 3 are added for every frame before the real-value check.
                // For a frame that is skipped, row does not advance, so the next frame writes to
                // the same row number.
                cells.add(new ExcelPIDCell(Timestamp, row, 0));
                cells.add(new ExcelPIDCell(String.format("%d",row), row, 1));
                cells.add(new ExcelPIDCell(value, row, 2));
                cells.add(new ExcelPIDCell(avg, row, 3));
                
            	int col = 4;
            	Boolean hasRealValue = false;
            	
            	//only write the parameters when at least one holds a real value
            	for(OptionalParameter pid : pids)
	            {
            		String ovalue = pid.Value;
               		// A value counts as real when it is not blank and does not contain "--".
               		if((ovalue.trim().length() > 0)&&(ovalue.contains("--") == false)) hasRealValue = true;

	            }
            	  
	            // Parameter cells start at column 4, matching the header order after the four
	            // fixed names.
	            if((pids.size() > 0) && (hasRealValue == true))
                {           	
	            	for(OptionalParameter pid : pids)
		            {   
	                    String cellValue = pid.Value;
	            		
	                	if(!fullValues) //if partial, return firstword
	                	{
	                        cellValue = firstWord(cellValue);
	                	}
	            		
	            		//SAVE THE VALUE TO EXCELPID
	                	cells.add(new ExcelPIDCell(cellValue, row, col));
	                    col++;
		            }
	                row++;
            	}
                
            }//END OF BIG FOR EACH LOOP 
    
            String xlsName = String.format("%s%s",filename,".xls");
            
            // The writer runs once, after all frames, with the final headers and every collected
            // cell.
            ExcelWriter exportData = new ExcelWriter();
            exportData.setFileName(xlsName);
            exportData.setHeaders(headers);
            exportData.setPidCells(cells);
            exportData.exportReport();
            
        }catch(Exception ex){ ex.toString(); UtilHelper.showToast(ToastIcon.alert, "Oops, there was a problem saving the document.", true, this); Log.d("SaveExcelSheet","Main Exception - " + ex.toString());}
    }
    
    
    private HashMap<Integer,String> buildCommandMap() {
		HashMap<Integer,String> result = new HashMap<Integer,String>();
		ArrayList<ObdCommand> commands = ObdConstants.getCommands(this);
        
        for (int i=0 ; i<commands.size(); i++) {
        	ObdCommand command = commands.get(i);
			String name = String.format("%d",command.getMainId());
			Log.d("CMD ID: ",name);
			Log.d("CMD ID: ",command.getDesc());
			
			// Maps each command's main id to its description, so PID keys in the frame maps become
			// header names. A later command with the same id overwrites an earlier one, and ids
			// with no command map to null.
			result.put(command.getMainId(), command.getDesc());
		}
        return result;
    }
	
	
	/**
	 * Returns null when getAllScans throws. The close call sits outside the try, so the store is
	 * closed in both cases.
	 */
	private ArrayList loadScans(){
		ArrayList ret = null;
		ScanLogStore store = new ScanLogStore(this);
		try{
			ret = store.getAllScans(false);
		}catch(Exception ex){}
		store.close();
		return ret;
	}
    
	/**
	 * Prefills the file name with the entry's title. ExportScanClickListener receives the EditText
	 * and the position, and NoOpDialogClickListener handles Cancel.
	 */
	final void showExportDialog(final int pos){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 alert.setTitle("Export to Excel?");
		 alert.setMessage("Enter Desired File Name" + "\n\n" + "File will be saved to: \n[SDCard]/obddroidscan/[myfilename].xls");
		 EditText fileName = new EditText(this);
		 fileName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		 alert.setView(fileName);
		 fileName.setText(((LogEntry) scans.get(pos)).title);
		 alert.setPositiveButton("Ok", new ExportScanClickListener(this,fileName,pos));
		 alert.setNegativeButton("Cancel", new NoOpDialogClickListener(this));
		 alert.show();
		 
	}

	/**
	 * position is a list position. A fresh list is loaded, and the entry's stored id is what gets
	 * deleted.
	 */
	final void deleteScan(int position){
		
		ScanLogStore store = new ScanLogStore(this);
		ArrayList list  = store.getAllScans(false);
		LogEntry entry = (LogEntry)list.get(position);
		
		String entryId = null;
		if(entry != null){
			entryId = String.format("%s", entry.id);
		}
		
		
		if(entryId != null){
			store.deleteById(Integer.parseInt(entryId));
		}
		
		store.close();	
	}
	
	
	public void startMainActivity(){
		Intent mainIntent = new Intent(this, 	ObdReaderMainActivity.class);
		// CLEAR_TOP finishes the activities above an existing ObdReaderMainActivity in the task
		// instead of stacking a new copy. NEW_TASK lets the intent start from a context outside
		// the activity's task.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity( mainIntent );
	}

	
	/**
	 * position is a list position; the main activity gets the entry's stored id under "index", or 0 if
	 * the entry is null.
	 */
	public void loadScan(int position)
	{
		Intent mainIntent = new Intent(this, 	ObdReaderMainActivity.class);
		
		//obtain the current scan
		int scanid = 0;
		LogEntry scan = (LogEntry) scans.get(position);
		if(scan != null) scanid = scan.id;
		
		Bundle mBundle = new Bundle();
		mBundle.putInt("index",scanid);
		mainIntent.putExtras(mBundle);    
		
		Bundle mScan = new Bundle();
		// putExtras merges this bundle with the one added above, so the main activity sees both
		// "index" and "isScanLoad".
		mScan.putBoolean("isScanLoad" ,true);
		mainIntent.putExtras(mScan);   
		
		startActivity( mainIntent );
	}
	
	
	/**
	 * scanId is the store id here. Returns null if the lookup throws.
	 */
	public LogEntry getScan(int scanId){
		LogEntry ret = null;
		ScanLogStore store = new ScanLogStore(this);
		try{
			ret = store.getScanById(scanId);
		}catch(Exception ex){}
		store.close();
		return ret;
	}
	
	
	public void refreshList()
	{
		try{
	    	// scans is replaced by a fresh store read. If that read returns null, iterator()
	    	// throws and the catch leaves the previous adapter on screen.
	    	scans = loadScans();
	        
	        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();        
	        // from and to pair up by position: rowid goes to item1, col_1 to item2, col_2 to item3
	        // and col_3 to item4.
	        String[] from = new String[] { "rowid", "col_1", "col_2" ,"col_3"};
	        int[] to = new int[] { R.id.item1, R.id.item2, R.id.item3, R.id.item4};
	        
	        Iterator<LogEntry> iterator = scans.iterator();
	        int index=1;
	        while(iterator.hasNext())
	        {
	        	LogEntry scan = iterator.next();
	        	HashMap<String, String> itemScan = new HashMap<String, String>();
	        	//Label
	            itemScan.put("rowid", index + ".");
	            //Title
	            itemScan.put("col_1", scan.title);
	            //Frame count
	            itemScan.put("col_2", String.format("(%s frames)",scan.frameCount));
	            //Timestamp
	        	itemScan.put("col_3", scan.timestamp);
	            
	            data.add(itemScan);
	            // Row labels are 1-based, so the first scan shows "1.", while the positions passed
	            // to the other methods stay 0-based.
	            index++;

		    }
		            
		    SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.grid_item, from, to);
		
	        listView.setAdapter(adapter);

		}catch(Exception ex){
			ex.toString();
		}
	}//refreshList
	
	
	public void showScanOptions(final int position)
	{
		// The same listener object, holding the position, is set on both the Load and the Delete
		// buttons.
		LoadScanDialogListener listener = new LoadScanDialogListener(this,position);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setMessage("Load or Delete Scan:")
		.setPositiveButton("Load", listener)
		.setNegativeButton("Delete", listener)
		.setIcon(R.drawable.icon)
		.show();
	}
	
	
	public void confirmDelete(final int position)
	{
		// As in showScanOptions, a single listener holding the position serves both Yes and No.
		LoadScanRemoveDialogListener listener = new LoadScanRemoveDialogListener(this,position);
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to delete the scan?")
		.setPositiveButton("Yes", listener)
		.setNegativeButton("No", listener)
		.setIcon(R.drawable.icon)
		.show();
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.loadscan);
            UtilHelper.showToast(ToastIcon.alert, "Long press on any saved scan to save to excel.", true, this);

            // Gets the ListView from the View list of the parent activity
          listView = (ListView) findViewById(R.id.listview);
		  // The list is loaded before the item listeners are attached. It is loaded again after a
		  // 500 ms sleep, which blocks onCreate for that time.
		  refreshList();
                                      
          // ListView Item Click Listener
          listView.setOnItemClickListener(new LoadScanItemClickListener(this));
          listView.setOnItemLongClickListener(new LoadScanItemLongClickListener(this));
        
        	try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}   
        
        	refreshList();
       
    }

	
}
