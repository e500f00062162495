/*
 * Shows OBD trouble codes in a list and lets the user run reader commands, check or clear codes,
 * and save, load or email the codes shown. A drawer, the options menu and a command dropdown lead
 * to confirmation dialogs or start a BluetoothQueryThread; results come back through postResult,
 * postToast and setErrorMessage. The list, its placeholder text and codesLog are kept in step, so
 * saving and emailing always use the codes on screen. Descriptions come from a static dictionary
 * built in onCreate. onCreate must finish before the handler-based helpers run, because it creates
 * the handlers, views and the application object they use.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.obddroidscan.R;
import org.telnetix.adapter.DrawerListAdapter;
import org.telnetix.command.ObdCommand;
import org.telnetix.command.ObdMultiCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.data.ApplicationClass;
import org.telnetix.data.CodeLogStore;
import org.telnetix.data.LogEntry;
import org.telnetix.data.ObjectSerializer;
import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;
import org.telnetix.io.ObdConnectionThread;
import org.telnetix.scanlog.ObdCodesLog;

public class ObdReaderCommandActivity extends Activity implements 
AdapterView.OnItemSelectedListener {
	
	/**
	 * Static, so it is shared by every instance and by the query thread; setErrorMessage fills it
	 * and runCommand clears it to null before each run.
	 */
	static String resultMessage;
	
    private static final String APP_NAME = "OBD DROIDSCAN PRO";
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Applied as a LengthFilter in promptSaveCodes, so a save name stops at 25 characters while
     * typing.
     */
    private static final int MAX_NAME_LENGTH = 25;
    protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    final static int LENGTH_LONG = Toast.LENGTH_LONG;
    final static int MAX_PREVIEW_CODES = 12;
    final static int MAX_DTC_ROWS = 16;
          
    /**
     * logDebug stores its text in pendingMessage and then sends this message id to messageHandler.
     */
    protected static final int MSG_SHOW_PENDING_MESSAGE = 7600;
    
	private ArrayList commands = null;
	/**
	 * Keyed by each command's main id, so a later put with an equal id replaces the earlier entry.
	 * onItemSelected searches the values by description and keeps the last match.
	 */
	Map commandMap = null;
	private Handler uiHandler = null;
	Handler messageHandler;
	SharedPreferences prefs = null;
	String statusText = "";

	ApplicationClass app;
	
	private android.support.v4.app.ActionBarDrawerToggle drawerToggle;
	private ListView drawerList;
	private DrawerLayout drawerLayout;
	
	private TableLayout titleTable;
	private GestureDetector gestureDetector;
	/**
	 * Static and shared with the query thread; runCommand sets it to true before a run and
	 * setErrorMessage sets it to false.
	 */
	static Boolean commandSucceeded = true;
	
	static Boolean resultsEnabled = true;
	private static final String DEFAULT_COMMAND_PROMPT = "Choose Command to Run...";
	private static final int DELAY_SHORT_MS = 120;
	private static final int DELAY_MEDIUM_MS = 250;
	private static final int DELAY_LONG_MS = 200;

	static String MSG_CLEAR_SUCCESS = "Trouble codes cleared successfully!";
	static String MSG_CLEAR_FAILED = "There was a problem clearing codes.  Please try again.  Note, some vehicles require ignition ON, but engine OFF to clear codes.";
	static String MSG_NO_CODES = "No trouble codes detected.  If you still have a check engine light, go to CHECK ADAPTER from the main menu to reset the adapter and/or just try again.";
	static String MSG_CONNECTION_FAILED = "Connection problem.  Make sure device is connected to vehicle.  Check device and Try again.";
    String[] troubleCodes;
    TextView placeholderView;

    private ListView codesList = null;
    /**
     * Maps a code string to its description text; loadDtcDictionary rebuilds it from assets each
     * time onCreate runs.
     */
    private static HashMap dtcDescriptions;
    /**
     * Written by saveCodesToDb and read by showSaveResult to choose the success or failure toast.
     */
    private Boolean hasSavedCodes = false;
    CharSequence drawerTitle;
    CharSequence appTitle;
    /**
     * Codes currently listed on screen; showCodesLog refills it, addMessageRow empties it, and
     * promptSaveCodes, emailCodes and saveCodesToDb read it.
     */
    private ObdCodesLog codesLog = null;
    
    private UtilHelper bluetoothHelper = null;
    String pendingMessage = "";
    
    // DRAWER
    String[] drawerItemNames = {"Settings", "Check For Codes", "Reset Engine Light", "Save Current Codes", "Load Saved Codes",  "Email Codes"};  
    /**
     * Runs parallel to drawerItemNames: index i of both arrays forms one drawer row. That index is
     * the position selectDrawerItem receives.
     */
    Integer[] drawerIcons = {
    		R.drawable.drawer_settings,	
    		R.drawable.drawer_dtc_white,
    		R.drawable.reset_white,
    		R.drawable.drawer_floppy_white,
    		R.drawable.drawer_loadscan_white,
    		R.drawable.drawer_email_white
    	};   
    
    TableLayout mainTitle = null;
    
	/**
	 * Positions 0 to 5 follow the order of drawerItemNames. Any other position runs no action but
	 * is still marked checked, and the drawer closes in every case.
	 */
	private void selectDrawerItem(int position) {
		
		if (position == 0) {        	
			Intent i = new Intent(ObdReaderCommandActivity.this, ObdReaderConfigActivity.class);
			startActivity(i);        	
		} else if (position == 1) {	
			this.confirmCheckCodes();                    
		} else if (position == 2) {
			this.confirmClearCodes();
		} else if (position == 3) {        	
			this.promptSaveCodes();        	                
        } else if (position == 4) {              	
        	Intent i = new Intent(ObdReaderCommandActivity.this, ObdReaderLoadCodesActivity.class);
			startActivity(i);
		} else if (position == 5) {              	
        	this.emailCodes();    			
        }         
        
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawer(drawerList);	
        
	}
	       
	/**
	 * Acts only when the extras carry isCodesLoad set to true. The saved entry id is then read
	 * from "index", and Bundle.getInt gives 0 when that key is absent. Any exception is only
	 * logged.
	 */
	private void handleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			Boolean isCodesLoad = false;
			if (extras != null) {
				isCodesLoad = extras.getBoolean("isCodesLoad", false);
			}

			if (isCodesLoad) {
				int index = extras.getInt("index");
				loadCodesLog(index);
			}	
		} catch (Exception e) {
			this.logDebug("DEBUG (LoadSavedData): " + e.toString(), false);
		}

	}
	
	/**
	 * Reads the stored entry and deserializes its data back into an ObdCodesLog, replacing the
	 * empty one made first. showCodesLog then lists the codes and copies them into codesLog, so a
	 * loaded scan can be saved or emailed again.
	 */
	private void loadCodesLog(Integer scanId) {
		try {
			
			ObdCodesLog codesLog = new ObdCodesLog();
			LogEntry entry = findScanData(scanId);
			
			if (entry != null) {
				codesLog = (ObdCodesLog) ObjectSerializer.deserializeObject(entry.data);
				
				showCodesLog(true, codesLog);
				
			} else {
				UtilHelper.showToast(ToastIcon.bad, "No scan data to load!", true, this);
			}
    	} catch (Exception e) {
    		this.logDebug("DEBUG (LoadObdCodesLog): " + e.toString(), false);
    	}
		
	}
	
	private void postMessage(String message, boolean isGood) {
        // uiHandler is created on the main thread in onCreate, so posting here lets a background
        // thread update views.
        uiHandler.post(new ShowResultRunnable(this, isGood, message));
    }

	// Lets the drawer click listener reach the private item handler.
	static void onDrawerItemClicked(ObdReaderCommandActivity activity, int position) {
		activity.selectDrawerItem(position);
	}

	// Lets the query thread reach the private result poster.
	static void postResult(ObdReaderCommandActivity activity, String message, boolean isGood) {
		activity.postMessage(message, isGood);
	}
	
	/**
	 * Opens the store, reads one entry and closes it before returning; loadCodesLog treats a null
	 * entry as no data.
	 */
	private LogEntry findScanData(int scanId) {
		CodeLogStore db = new CodeLogStore(this);
		LogEntry entry = db.getCodeById(scanId);
		db.close();

		return entry;
	}
	
	final void showInfoDialog(String message) {

        AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle("Information");
        alertDialog.setMessage(message);     

        // The listener receives this activity when the OK button is pressed.
        alertDialog.setButton("OK", new CommandCancelDialogListener(this));
       
        alertDialog.show();
    }
	
	
	/**
	 * Must run after setContentView because it looks up the drawer views. The drawerToggle created
	 * here is used later by onConfigurationChanged, onPostCreate and onOptionsItemSelected.
	 */
	private void setupDrawer() {
		try {
			  // Both titles start as the activity title; drawerTitle and appTitle are not
			  // otherwise set in this class.
			  drawerTitle = appTitle = getTitle();
			  drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			  		  
			  // Set the drawer shadow
			  drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
			  
			  drawerList = (ListView) findViewById(R.id.left_drawer);
	  
			  DrawerListAdapter drawerAdapter = new DrawerListAdapter(this, drawerItemNames, drawerIcons);
			  drawerList.setAdapter(drawerAdapter);
			  
			  // CLICK LISTENER FOR MENU SELECTIONS
			  // Set the list's click listener
			  drawerList.setOnItemClickListener(new ItemClickListener(this));
		
			
			  getActionBar().setDisplayHomeAsUpEnabled(true);
			  getActionBar().setHomeButtonEnabled(true);
			    
			  // The toggle is given the activity twice, once as the DrawerToggle's own argument
			  // and once as the Activity the support toggle needs.
			  drawerToggle = new DrawerToggle(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
			  
			  // Set the drawer toggle as the DrawerListener
			  drawerLayout.setDrawerListener(drawerToggle);
		 } catch (Exception e) {
			 e.toString();
		 }
		
	}
    
    private void confirmCheckCodes() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Would you like to check for data trouble codes?");
		// The Yes listener gets this activity; No goes to a separate dismiss listener.
		builder.setPositiveButton("Yes", new CheckCodesListener(this));
		builder.setNegativeButton("No", new DismissDialogListener(this));
		
		builder.show();	
				
	}
    
    private void showCheckEngineLightDialog () {
    	// Both buttons share one listener instance, which receives which button was pressed as its
    	// click argument.
    	HelpDialogListener listener = new HelpDialogListener(this);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
		builder
		.setMessage(
				"Does this vehicle currently have a Check Engine Light displayed when the engine is running?")
		.setPositiveButton("Yes", listener)
		.setNegativeButton("No", listener)
		.show();
			
    }
	
	private void promptSaveCodes() {
		// Saving is offered only when at least one code is listed; a message row from
		// addMessageRow leaves codesLog empty, so it counts as no codes.
		if (codesLog.size() < 1) {
			UtilHelper.showToast(ToastIcon.alert, "No codes to save!", true, this);
		} else {
			// Set an EditText view to get user input 
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    
		    alert.create();
		 
		    final EditText input = new EditText(this);
		    
		    input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_NAME_LENGTH) }); 
		    
		    alert.setMessage("To save, provide a unique name (i.e. Chevy Codes):");
		    alert.setView(input);
	
		    // The listener gets the EditText so it can read the typed name when Save is pressed.
		    alert.setPositiveButton("Save", new SaveCodesDialogListener(this, input));
		    
		    alert.setNegativeButton("Cancel", new CommandCancelDialogListener(this));
		    
		    alert.show();
		    
		    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 		
		    // Forces the soft keyboard open so the name field can be typed into at once.
		    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		 }
	 }
	
	/**
	 * Blocks the calling thread until the query thread ends, so callers see the outcome in
	 * commandSucceeded and resultMessage as soon as this returns. The flag and message are reset
	 * first so nothing from an earlier run is read as this run's result.
	 */
	public void runCommand(ObdCommand command) {		
    	commandSucceeded = true; 
    	resultMessage = null;
    	
    	BluetoothQueryThread commandThread;
		try { 			
			// If building the thread fails, the method returns without running anything, leaving
			// commandSucceeded true and resultMessage null.
			commandThread = new BluetoothQueryThread(this, ObdConnectionThread.fromCommand(command));
		} catch (Exception e) {
	
			logDebug("DEBUG (SendCommand): " + e.toString(), false);
			return;
		}
			
		commandThread.start(); 
						
		try {
			// If the wait is interrupted, the method returns before the thread ends, so the result
			// fields may not yet hold this run's outcome.
			commandThread.join();
		} catch (InterruptedException e) {

			logDebug("DEBUG (DoCommandTask): " + e.toString(), false);
		}
    }
	
	final void showSaveResult() {
		if (hasSavedCodes) {
			UtilHelper.showToast(ToastIcon.good, "Data Trouble Codes Saved!", true, this);		}
		else {
			UtilHelper.showToast(ToastIcon.bad, "No data to save!", true, this);
		}
	}
	
	/**
	 * Gives the full month name, the day without padding, the year, the literal word "at", then a
	 * 12-hour time with AM or PM, in the default locale. saveCodesToDb stores it as the entry
	 * date.
	 */
	private String currentDateString() {
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("MMMM d yyyy 'at' hh:mm a");
		return df.format(date);
	}
	
	/**
	 * Checks run in order and only the first failure is reported. When Bluetooth is off, the
	 * system enable request is also started, but the method still returns false, so the caller's
	 * action does not run and the user must try again.
	 */
	final Boolean checkBluetoothReady() {
		Boolean bluetoothReady = true;
   	 	
		if (!bluetoothHelper.isBluetoothEnabled()) {
	      	UtilHelper.showToast(ToastIcon.bad, "Bluetooth Is Disabled!\n\nPlease enable bluetooth before scanning!", true, this);
	   
	    	startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);			    	   
	  		bluetoothReady = false;
	    } else if (!bluetoothHelper.isSelectedDevicePaired()) {
	    	UtilHelper.showToast(ToastIcon.bad, "Bluetooth Device Not Selected!\n\nPlease go to Settings and select your bluetooth device!", true, this);
	    
	    	bluetoothReady = false;
	    }
		
		return bluetoothReady;
	}
    
    /**
     * The body holds one block per code: the code, a colon and space, its description, then a
     * blank line. A code with dictionary text D becomes "CODE: D" followed by a blank line.
     */
    private void emailCodes() {
    	
    	if (codesLog.size() >= 1) {
    	
	    	String values = "";
	    	StringBuilder sb = new StringBuilder();
	    	
	    	for (String code : codesLog) {
	    		String description = (String) dtcDescriptions.get(code);
	    		
	    		// Codes missing from the dictionary get a manual-lookup note that ends with the
	    		// code itself.
	    		if (description == null || description == "") {
	    			
	    			description = "Code requires manual lookup.\n\n";
	    			description += " http://dtcsearch.com/" + code;					    			
	    		}  
	    		
	    		sb.append(code);
	    		sb.append(": ");
	    		sb.append(description);
	    		sb.append("\n\n");
	    	
	    	}
	    	
	    	values = sb.toString();
	    	
	    	Intent i = new Intent(Intent.ACTION_SEND);
	    	i.setType("plain/text");		    			
	    	i.putExtra(Intent.EXTRA_SUBJECT, "My Data Trouble Codes");		    			
	    	i.putExtra(Intent.EXTRA_TEXT, values);
	    	// createChooser lets the user pick which installed app sends the message.
	    	startActivity(Intent.createChooser(i, "Send mail..."));
    	
    	} else {    		
    		UtilHelper.showToast(ToastIcon.alert, "No codes to email!", true, this);
    	}
    }
    
    public void confirmClearCodes() {
    	// Nothing is shown unless checkBluetoothReady passes. Yes and No share one listener, which
    	// tells the buttons apart by the click it receives.
    	if (this.checkBluetoothReady()) {
    		ClearCodesListener listener = new ClearCodesListener(this);
    		new AlertDialog.Builder(this).setMessage("Clear all codes and turn off Check Engine Light?")
            	.setPositiveButton("Yes",listener)
            	.setNegativeButton("No", listener)
            	.setIcon(R.drawable.icon).show();        	
    	}
    }
     
    /**
     * Replaces the whole list with a single row labelled "Success:" or "Error:". Each label has
     * its own row layout, and the message goes in the description column.
     */
    public void addMessageRow(Boolean isValid, String message) {
          	
    	try {
    		// saving and emailing read codesLog, which must match the rows shown
    		codesLog.clear();
    		
    		String keys[] = {"dtcCode", "dtcDesc"};
	    	int ids[] = {R.id.dtcCode, R.id.dtcDescription};
	    	List list = new ArrayList();
	    	
 	    	  			    			    			    		
	    		if (isValid) {
	    			HashMap map = new HashMap();
	    			map.put("dtcCode", "Success:");
	    			map.put("dtcDesc", message);
	    			list.add(map);
	    			
	    			SimpleAdapter adapter = new SimpleAdapter(
					  	    this, list,
			    		    R.layout.dtclistitemsuccess,
					  	    keys,
					  	    ids);
					
	    			codesList.setAdapter(adapter);	 
	    		} else {
		    		HashMap map = new HashMap();
		    		map.put("dtcCode", "Error:");
		    		map.put("dtcDesc", message);
		    		list.add(map);
		    		
		    		SimpleAdapter adapter = new SimpleAdapter(
						  	    this, list,
				    		    R.layout.dtclistitem,
						  	    keys,
						  	    ids);
						
		    		codesList.setAdapter(adapter);	    			
	    		}

	    		// Shows the list when it has rows and the placeholder text otherwise; the same
	    		// check appears in showCodesLog and onCreate.
	    		if (codesList.getCount() > 0) {
	    	    	codesList.setVisibility(View.VISIBLE);	    	
	    	    	placeholderView.setVisibility(View.GONE);			    	
	    		} else {
	    			codesList.setVisibility(View.GONE);
	    	    	placeholderView.setVisibility(View.VISIBLE);
	    		}
    	} catch (Exception e) {
    		this.logDebug("DEBUG (AddMsgRow): " + e.toString(), false);
    	}
    	
	    	
	
    }
	    
	    /**
	     * Show the log of DTCs
	     * 
	     * @param isValid
	     * @param log
	     */    
	    public void showCodesLog(Boolean isValid, ObdCodesLog log) {
	    	
	    	try {
		    	String keys[] = {"dtcCode", "dtcDesc"};
		    	int ids[] = {R.id.dtcCode, R.id.dtcDescription};
		    	List list = new ArrayList();
		    	
		    	
		    	if (codesLog != null) {
		    		codesLog.clear();    		
		    	}
		    	
		    	// Rows and codesLog are filled in the same order as the given log. An empty log
		    	// gives an empty adapter, so the placeholder is shown.
		    	for (String code : log) {
		    		String description = (String) dtcDescriptions.get(code);
		    		
		    		// Codes missing from the dictionary get the same manual-lookup text that
		    		// emailCodes uses.
		    		if (description == null || description == "") {		    			
		    			description = "Code requires manual lookup.\n\n";
		    			
		    			description += " http://dtcsearch.com/" + code;
		    			
		    		}
		    		
		    		HashMap map = new HashMap();
	    			map.put("dtcCode", code);
	    			map.put("dtcDesc", description);
	    			list.add(map);
	    			codesLog.add(code);
		    	}			  	    
				
				SimpleAdapter adapter = new SimpleAdapter(
				  	    this, list,
				  	    R.layout.dtclistitem,
				  	    keys,
				  	    ids);
					
				codesList.setAdapter(adapter);	    			  
	
				if (codesList.getCount() > 0) {
			    	codesList.setVisibility(View.VISIBLE);	    	
			    	placeholderView.setVisibility(View.GONE);			    	
				} else {
					codesList.setVisibility(View.GONE);
			    	placeholderView.setVisibility(View.VISIBLE);
				}

	 	    } catch (Exception e) {
	 	    	e.toString();		    	
	 	    	this.logDebug("DEBUG (AddDTCs): " + e.toString(), false);
	 	    }
	    }
	    
	    
	    public void showToast(String message) {
	    	try {
		    	// Must run on the main thread; postToast is the route for callers on other
		    	// threads.
		    	Toast.makeText(this, message, LENGTH_LONG).show();
			} catch (Exception e) {
				e.toString();
				this.logDebug("DEBUG (SendToastMsg): " + e.toString(), false);
			}
	   	   	    	
	    }
	    
	 
	    /**
	     * In debug mode every message is shown with a "DEBUG: " prefix; otherwise only messages
	     * with alwaysShow set appear. Each call overwrites pendingMessage before sending the
	     * message id.
	     */
	    public void logDebug(String msgText, Boolean alwaysShow) {
	    	if (app.debugMode) {	    		
	    		pendingMessage = "DEBUG: " + msgText;	    		
	    		messageHandler.sendEmptyMessage(MSG_SHOW_PENDING_MESSAGE);	    		
	    	} else if (alwaysShow) {	    		
	    		pendingMessage = msgText;	    		
	    		messageHandler.sendEmptyMessage(MSG_SHOW_PENDING_MESSAGE);
	    	}	    	
	    }      
	    
	   
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Pass any configuration change to the drawer toggle
	    drawerToggle.onConfigurationChanged(newConfig);
	}
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later view lookup depends on this layout being set first.
        setContentView(R.layout.command);
        
        setupDrawer();
        
      	commands = ObdConstants.getCommands(this);
    	     
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
  
        commandMap = new HashMap();
        // The dropdown order is fixed as the prompt, then "Configure Reader" (its commands are
        // read from the settings when it is picked), then the commands from ObdConstants.
        ArrayList dropdownChoices = new ArrayList();
        dropdownChoices.add(DEFAULT_COMMAND_PROMPT);
        // The commands saved in settings are read once here; onItemSelected reads them again
        // whenever this entry is picked.
        String[] configCommands = ObdReaderConfigActivity.getConfigCommands(prefs);
        ObdCommand configCommand = new ObdMultiCommand(23,
		         configCommands, "Configure Reader", "string", "string", "", false);

        // The configure entry goes into the map and the dropdown before the ObdConstants commands,
        // so it is always the second choice.
        commandMap.put(configCommand.getMainId(), configCommand);
        dropdownChoices.add(configCommand.getDesc());
               
        this.loadDtcDictionary();
           	
        codesList = (ListView)findViewById(R.id.dtclistview);	    
	    mainTitle = (TableLayout)findViewById(R.id.main_title);
	    
	    placeholderView = (TextView)findViewById(R.id.placeholderTextView);
 
	    app = ApplicationClass.getInstance();	    
	    bluetoothHelper = new UtilHelper(this);
	    
	    codesLog = new ObdCodesLog();
	    
	    findViewById(R.id.command_linear_view);	
	    // Fed by dispatchTouchEvent, so swipes are seen anywhere on the screen.
	    gestureDetector = new GestureDetector(new SwipeGestureListener(this));
    
        for (ObdCommand cmd : (ArrayList<ObdCommand>) commands) {
        	commandMap.put(cmd.getMainId(), cmd);
        	dropdownChoices.add(cmd.getDesc());
        }
        Spinner commandSpinner = (Spinner) findViewById(R.id.command_spinner);
        commandSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, dropdownChoices));
        commandSpinner.setOnItemSelectedListener(this);
      	
        
        // postMessage, postToast and logDebug use these handlers, so none of them may run before
        // this point.
        uiHandler = new Handler();
        
        messageHandler = new ToastHandler(this);
        
    	// A new list has no adapter, so its count is 0 and the placeholder shows until codes are
    	// loaded.
    	if (codesList.getCount() > 0) {
	    	codesList.setVisibility(View.VISIBLE);
	    	placeholderView.setVisibility(View.GONE);
	    	
		} else {
			codesList.setVisibility(View.GONE);
	    	placeholderView.setVisibility(View.VISIBLE);
		}
        
		// Runs after the views, codesLog and dictionary exist, because loading saved codes fills
		// all three.
		this.handleIntent(getIntent());
		
		Toast.makeText(ObdReaderCommandActivity.this, "Use the top bar to check for trouble codes and reset the check engine light.", LENGTH_LONG).show();
				
     }
	    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.obdcodesmenu, menu);
        return true;
    }
    
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Spinner spinner = (Spinner) findViewById(R.id.command_spinner);
        String cmdName = spinner.getSelectedItem().toString();

        // The prompt row is skipped. That covers the selection the spinner reports when first set
        // up and the reset to position 0 further down.
        if (!DEFAULT_COMMAND_PROMPT.equals(cmdName)) {
            ObdCommand command = null;
            for (ObdCommand cmd : (Iterable<ObdCommand>) commandMap.values()) {
            	if (cmdName.equals(cmd.getDesc())) {
            		command = cmd;
            	}
            }
            // "Configure Reader" sends the set-up commands stored when it is picked
            if (command instanceof ObdMultiCommand) {
            	command = new ObdMultiCommand(command.getMainId(), ObdReaderConfigActivity.getConfigCommands(prefs),
            			command.getDesc(), "string", "string", "", false);
            }
            
            BluetoothQueryThread commandThread;
            try { 			
    			commandThread = new BluetoothQueryThread(this, ObdConnectionThread.fromCommand(command));
    		} catch (Exception e) {
    			logDebug("DEBUG (onItemSelected): " + e.toString(), false);
    			return;
    		}  
    			
    		// Unlike runCommand, this does not wait for the thread, so the UI thread stays free
    		// while the command runs.
    		commandThread.start();         		 
    			
    		// Returning to the prompt lets the same command be picked again; the selection event
    		// this causes is skipped by the prompt check.
    		spinner.setSelection(0);
            
        }        
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's return value is ignored, so every event still reaches the views through
        // the normal dispatch.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Lets an activity instance that is already running load saved codes passed in a new
        // intent.
        handleIntent(intent);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
        
        boolean result = true;
        
		switch (item.getItemId()) {
		case R.id.CHECK_FOR_CODES:
			this.confirmCheckCodes();													
			break;
		case R.id.REMOVE_CODES:
	     	this.confirmClearCodes();			              		          		

		break;

		default:
		// Returning false for unknown ids lets the framework handle other items.
		result = false;	
		break;
		}
		return result;
	}
    
    /**
     * Syncs the toggle state after onRestoreInstanceState has occurred.
     */
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      // Keeps the drawer indicator matching whether the drawer is open after a restore.
      drawerToggle.syncState();
    }

	/**
	 * Each line of dtclist.txt is split on a literal pipe. "A|B|C" stores key A with description B
	 * and ignores C, and a line with no pipe is skipped. count includes skipped lines and is added
	 * to the log text if reading fails.
	 */
	public void loadDtcDictionary() {
		dtcDescriptions = new HashMap();		
		int count = 0;
		
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(this.getAssets().open("dtclist.txt")));			
	
			while (true) {
				String line = in.readLine();
				if (line == null) { 
					in.close();
					break;
				}
				
				String[] rowData = line.split("\\|");
				
				// Skip rows without a description column
				if (rowData.length > 1 && (rowData[0] != null) && (rowData[1] != null)) {
					dtcDescriptions.put(rowData[0], rowData[1]);
				}				
				
				count++;
				
			}
		} catch (Exception e) {
			logDebug("DEBUG (BuildDictionary): " + e.toString() + count, false);
		}
		
	}

	public void postToast(String message) {
		// Posts to the main thread so code running on other threads can show a toast.
		uiHandler.post(new ToastRunnable(this, this, message));
		
	}
	
	public void openMainActivity() {
		Intent i = new Intent(this, ObdReaderMainActivity.class);
        startActivity(i);
	}
	
	/**
	 * Marks the current run as failed; callers of runCommand read both static fields after it
	 * returns.
	 */
	public void setErrorMessage(String message) {
		commandSucceeded = false;
		resultMessage = message;
		
	}
	
/**
 * Serializes codesLog as it is when Save is pressed. An empty serialized string sets hasSavedCodes
 * to false, while an exception leaves its earlier value in place. The finally block closes the
 * store on every path, including the early return.
 */
public void saveCodesToDb(String codesName) {
		
		CodeLogStore db = new CodeLogStore(this);
		
		try {
			String codesString = ObjectSerializer.serializeObject(codesLog);
			
			if (codesString.length() > 0) {
			
				db.insertCode(codesName, currentDateString(), codesLog.size(), codesString);			
				hasSavedCodes = true;
			} else {
				hasSavedCodes = false;
			}
			
		} catch (Exception e) {
			e.toString();
			logDebug("DEBUG (SaveCodesData): " + e.toString(), false);
			return;
		} finally {
			db.close();
		}
	}
    
}
