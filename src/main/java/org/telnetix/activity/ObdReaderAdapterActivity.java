/*
 * Screen that checks an OBD adapter and shows its status, type, description, device id and
 * protocol. resetDisplay puts every field, view and static flag into the searching state, can
 * start an AdapterMonitorTask, and starts the blink message. runCheckAdapterRoutine sends four AT
 * queries through runCommands, which blocks until a DeviceConnectThread finishes. Replies return
 * through setMessage, keyed by command id, and it fills the text and color fields. Status and
 * error text reach the UI through empty messages to statusHandler, with the text left in
 * statusMessage. The flags are static, so they are shared by every instance; markFinished, on back
 * or stop, sets them to the finished state.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obddroidscan.R;
import org.telnetix.command.ObdCommand;
import org.telnetix.data.ApplicationClass;
import org.telnetix.data.UtilHelper;

public class ObdReaderAdapterActivity extends Activity {

	
	/**
	 * Codes for the empty messages sent to statusHandler. In this class, BLINK_SEARCHING,
	 * CONNECTION_FAILED, SHOW_MESSAGE and SHOW_RETRYING are sent.
	 */
	protected static final int MSG_UPDATE_STATUS = 1220;    
	protected static final int MSG_BLUETOOTH_DISABLED = 1221;    
	protected static final int MSG_DEVICE_NOT_PAIRED = 1222;    
	protected static final int MSG_BLINK_SEARCHING = 1223;  
	protected static final int MSG_SHOW_RETRYING = 1211 ; 
	protected static final int MSG_CONNECTION_FAILED = 1224;
	protected static final int MSG_SHOW_MESSAGE = 12240;    
	protected static final int MSG_SHOW_ERROR = 12241;    
	protected static final int MSG_CONNECT_ERROR = 12242;    
	protected static final int MSG_NO_DEVICE_SELECTED = 12243;    
	protected static final int MSG_CHECK_BLUETOOTH = 12244;    
	protected static final int MSG_RESERVED_12245 = 12245;    
	protected static final int MSG_REFRESH_STATUS = 1225;    
	
	private static final int DEFAULT_FLAG = 1 ;
	
	private static final String APP_TITLE = "OBD DROIDSCAN PRO";
	
	private Button submitButton;
	TextView resultView, statusView, protocolView, descriptionView, devIdView,typeView;
	SharedPreferences prefs = null;
	private ApplicationClass app ;
	
	int pollCount = 0;
	
	/**
	 * The static flags outlive any one instance. resetDisplay sets them to the start-of-search
	 * values and markFinished to the finished values.
	 */
	static Boolean loadNeeded = true ;
	static Boolean connected = false;
	static Boolean enableBtRequested = false;
	static Boolean bluetoothReady = false;
	static Boolean retryFlag = false;
	
	static Boolean searchActive = true;
	
	private static Boolean userExited = false;
	
	static Boolean initialized = false;
	
	static Boolean checkPending = true;
	
	private static String NO_DATA = "No Data";
	private static String UNKNOWN_VALUE = "?";
	
	String buffer = "";
	
	AdapterMonitorTask connectTask;

	Handler statusHandler;
	Handler colorHandler;
	Handler dialogHandler;

	Handler connectHandler;
	
	/**
	 * sendEmptyMessage carries no text, so the text for MSG_SHOW_MESSAGE is stored here before
	 * each send.
	 */
	static String statusMessage = "";
	ArrayList commandIds;

	/**
	 * Each text and color pair holds the latest value for one row. setMessage writes them, and
	 * resetDisplay sets them to No Data in white.
	 */
	int statusColor = Color.WHITE;
	String statusText = NO_DATA ;

	int typeColor = Color.WHITE;
	String typeText = NO_DATA ;
	
	int protocolColor = Color.WHITE;
	String protocolText = NO_DATA ;
	
	   int descriptionColor = Color.WHITE;
	String descriptionText = NO_DATA ;

	int devIdColor = Color.WHITE;
	String devIdText = NO_DATA ;
	
	private TableRow topTestRow ;
	
	UtilHelper utilHelper = null;

	// Ids that tag the adapter commands and the replies passed to setMessage
	private int reservedCommandId = 3740;
	
	/**
	 * setMessage turns a reply with this id into Connected or Not Connected. It is not among the
	 * four queries that runCheckAdapterRoutine sends.
	 */
	private int statusCommandId = 3741 ;

	private int deviceInfoCmdId = 3742 ;
	private int deviceDescCmdId = 3743 ;
	private int deviceIdCmdId = 3744 ;
	private int protocolCmdId = 3745 ;
	
	/**
	 * Shows a top-centered toast from the customtoast layout, with a success icon when OK is true
	 * and a warning icon otherwise.
	 */
	final void showCustomToast(Boolean OK, String msg, int duration){

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(duration);
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        
        if (OK){
            image.setImageResource(R.drawable.success32);
        }
        else{
            image.setImageResource(R.drawable.warning32);
        }
        
        TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);

        toast.setView(layout);
        toast.show();
    }
	
	/**
	 * Centered variant of showCustomToast, using the loading layout and no status icon.
	 */
	private void showLoadingToast(String msg, int duration){

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 5);
        toast.setDuration(duration);
        
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customloadingtoast, (ViewGroup) findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);

        toast.setView(layout);
        toast.show();
    }

	
	/**
	 * Clears every field and view, hides the top test row and sets the flags to their start
	 * values. It then shows Searching... and sends the blink message. When connectImmediately is
	 * true it also starts a fresh AdapterMonitorTask. Any exception goes to postStatus, which
	 * shows it only in debug mode.
	 */
	private void resetDisplay(Boolean connectImmediately){
		
		try{
			
			topTestRow.setVisibility(View.GONE) ;
			
			statusColor = Color.WHITE; 
			statusText = NO_DATA;
			
			
			typeColor = Color.WHITE; 
			typeText = NO_DATA;
			
			protocolColor = Color.WHITE; 
			protocolText = NO_DATA;

			descriptionColor = Color.WHITE;
			descriptionText = NO_DATA;

			devIdColor = Color.WHITE;
			devIdText = NO_DATA;

			statusView.setText(NO_DATA);
			typeView.setText(NO_DATA);
			protocolView.setText(NO_DATA);
			descriptionView.setText(NO_DATA);
			devIdView.setText(NO_DATA);
			
			statusView.setTextColor(Color.WHITE);
			typeView.setTextColor(Color.WHITE);
			protocolView.setTextColor(Color.WHITE);
			descriptionView.setTextColor(Color.WHITE);
			devIdView.setTextColor(Color.WHITE);

			checkPending = true;
			userExited = false;
			loadNeeded = true;
			enableBtRequested = false;
			retryFlag = false;
			initialized = false;
			bluetoothReady = false;
			connected = false;
			pollCount = 0;
			searchActive = true;
			
			statusView.setText("Searching...");
			statusText = "Searching...";
			statusView.setTextColor(Color.parseColor("#FF3300"));
			
			// Outside debug mode the connect log is cleared, so each search starts
			// without one.
			if (app.debugMode != true)
				app.connectLog = "";
			
			if (connectImmediately) {
				// A new task is built each time because an AsyncTask instance can run execute only
				// once.
				connectTask = new AdapterMonitorTask(this);
				connectTask.execute(new String[] { "" });
			}
			
			// The blink message is sent whether or not a connect task was started.
			statusHandler.sendEmptyMessage(MSG_BLINK_SEARCHING);

		}
		catch(Exception ex){
			postStatus("Initialize: " + ex.toString(), false);
		}
		
	}
	
	/**
	 * Sets the flags to the finished state. userExited stops runCheckAdapterRoutine from sending
	 * the failure message, and initialized turns on Refresh in onPrepareOptionsMenu.
	 */
	private void markFinished(){
	
		try{
			initialized = true;
			bluetoothReady = false;
			userExited = true;
			checkPending = false;
			loadNeeded = true;
			enableBtRequested = true;
			retryFlag = true;
		}
		catch(Exception ex){
			ex.toString();
		}
	}
	
	private void exitActivity(){
		finish();
	}

	/**
	 * Runs only while initialized is false. It starts a BlinkingMessageTask and then runs the four
	 * queries on a worker thread. The calling thread waits inside runCommands until the worker
	 * ends, so the replies have reached setMessage before the status test below.
	 */
	final void runCheckAdapterRoutine(){

		try {
			if (!initialized) {
				
				ArrayList cmds = new ArrayList();

				BlinkingMessageTask task = new BlinkingMessageTask(this);
				task.execute(new String[] { "" });

				// These are ELM327-style AT queries for the identity string, the two device text
				// fields and the current protocol. Each id selects which field setMessage fills.
				cmds.add(new ObdCommand(deviceInfoCmdId, "ATI","Get device info",
						"","","", false));

				cmds.add(new ObdCommand(deviceDescCmdId, "AT@1","Get device desc",
						"","","", false));

				cmds.add(new ObdCommand(deviceIdCmdId, "AT@2","Get Device ID",
						"","","",false));

				cmds.add(new ObdCommand(protocolCmdId, "ATDP","Device Protocol",
						"","","",false));
				
				runCommands(cmds);
				// checkPending is cleared after the queries finish, and also on failure in the
				// catch below.
				checkPending=false;
			
				// Failure is detected from this check's status containing "Not", as in "Not
				// Connected!". Nothing is sent once the user has left.
				if (statusText.contains("Not")){
					if (!userExited)
						statusHandler.sendEmptyMessage(MSG_CONNECTION_FAILED);
				}
			}

		}
		catch (Exception ex){
			postStatus("RunCheckAdapterRoutine: " + ex.toString(),false );
			checkPending = false;
		}
	
	}
	
	final void onCheckFinished(){
	}
	
	/**
	 * Opens a mail chooser addressed to the support address from resources, with the connect log
	 * as the message body.
	 */
	private void sendLogEmail(){
		
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.supportemail) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Obd DroidScan Connect Log");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, app.connectLog);
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));	
		
	}
	
	/**
	 * Blocks the caller for about 8 s: 5 s with the message shown, then 3 s after
	 * MSG_SHOW_RETRYING. An interrupt only cuts the current sleep short.
	 */
	public void showDelayedMessage (String message){
		
		// The text is stored before the send because the handler gets an empty message.
		statusMessage  = message;
		statusHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
		
		  try {
			  Thread.sleep(5000);
		  } catch (InterruptedException e) {
		  }
		
		statusHandler.sendEmptyMessage(MSG_SHOW_RETRYING);

		  try {
			  Thread.sleep(3000);
		  } catch (InterruptedException e) {
		  }

	}
	
	
	/**
	 * Routes a reply to its row by command id. For the status id, only "OK" gives Connected! in
	 * green; any other text, "?" included, gives Not Connected! in red. For the other four ids, ""
	 * or "?" gives No Data in red, and any other text is shown in white. For example, ("AB12",
	 * deviceInfoCmdId) sets typeText to AB12 in white. Unknown ids change nothing.
	 */
	public void setMessage (String message, int id){
		
		try
		{
		
			if (id == statusCommandId)
			{
				if (message.equals( "OK") && !message.equals(UNKNOWN_VALUE))
				{
					statusText = "Connected!";
					statusColor = Color.GREEN;
					connected = true;
				}
	
				else{
					statusText = "Not Connected!";
					statusColor = Color.RED;
					connected = false;
				}
			}	
			else if (id == deviceInfoCmdId)
			{
					
				if (message.equals( "") || message.equals(UNKNOWN_VALUE))
				{
					typeText = NO_DATA;
					typeColor = Color.RED;
				}
				else
				{
					typeText = message;
					typeColor = Color.WHITE;
				}
			}	
			else if (id == deviceDescCmdId)
			{
					
				if (message.equals( "") || message.equals(UNKNOWN_VALUE))
				{
					descriptionText = NO_DATA;
					descriptionColor = Color.RED;
				}
				else
				{
					descriptionText = message;
					descriptionColor = Color.WHITE;
				}
			}
			else if (id == deviceIdCmdId)
			{
					
				if (message.equals( "") || message.equals(UNKNOWN_VALUE))
				{
					devIdText = NO_DATA;
					devIdColor = Color.RED;
				}
				else
				{
					devIdText = message;
					devIdColor = Color.WHITE;
				}
			}
			
			else if (id == protocolCmdId)
			{
					
				if (message.equals( "") || message.equals(UNKNOWN_VALUE))
				{
					protocolText = NO_DATA;
					protocolColor = Color.RED;
				}
				else
				{
					protocolText = message;
					protocolColor = Color.WHITE;
				}
			}

			
		}
		catch(Exception ex){
			// A null message throws from equals and is reported here, which is seen only in debug
			// mode.
			postStatus("setMessage: " + ex.toString(),false);
				
		}
	}	
	
	/**
	 * In debug mode every message is shown with the prefix "DEBUG: ". Otherwise a message is shown
	 * only when flag is true; postStatus("x", false) shows nothing.
	 */
	public void postStatus(String message, Boolean flag){
		
		if (app.debugMode)
		{
			statusMessage = "DEBUG: " + message ;
			statusHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
		}
		else if (flag)
		{
			statusMessage = message;
			statusHandler.sendEmptyMessage(MSG_SHOW_MESSAGE);
		}
	}

	/**
	 * The worker is started and then joined, so this method returns only after the commands have
	 * run. If building the worker fails, nothing runs. An interrupt during join returns at once,
	 * while the worker may still be running.
	 */
	public void runCommands(ArrayList cmds) {
		
		Boolean runOK = true;
		DeviceConnectThread worker = null;
		
		try {
			
			worker = new DeviceConnectThread(this, cmds);
			
    	}
    	catch (Exception ex){
    			
    		postStatus(ex.toString(), false);
    		runOK = false;
    		return;
    			
    	}
				
		try {
			worker.start();
			worker.join();
		} 
		
		catch (java.lang.InterruptedException ex){
			
		}
	}
	    
    public void showToast(String message)
    {
    	try{
			// The activity is named explicitly so the toast uses its context.
			Toast.makeText(ObdReaderAdapterActivity.this, message, Toast.LENGTH_LONG).show();
    	}
    	catch(Exception e){
			postStatus(e.toString(), false);
    	}
    }


    @Override
    public void onBackPressed(){
   		// The flags must reach the finished state before finish, so that any work still running
   		// sees userExited.
   		markFinished();
   		exitActivity();
   		
        return;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The order matters because resetDisplay, called last, reads the views, app.debugMode and
        // statusHandler, so all of them must already be set.
        super.onCreate(savedInstanceState);

        
        setContentView(R.layout.adapter);
       
        submitButton = (Button) findViewById(R.id.submitButton);
        resultView   = (TextView) findViewById(R.id.returnedResult);
        statusView   = (TextView) findViewById(R.id.statusValue);
        typeView   = (TextView) findViewById(R.id.typeValue);
        protocolView   = (TextView) findViewById(R.id.protocolValue);
        
        topTestRow = (TableRow) findViewById(R.id.top_test_tablerow);

        descriptionView   = (TextView) findViewById(R.id.descriptionValue);
        devIdView = (TextView) findViewById(R.id.devIDValue);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

    	app = ApplicationClass.getInstance();
    	
    	utilHelper = new UtilHelper(this);
 
        commandIds = new ArrayList();
        commandIds.add (statusCommandId);
        commandIds.add (deviceInfoCmdId);
        commandIds.add (deviceDescCmdId);
        commandIds.add (deviceIdCmdId);
        commandIds.add (protocolCmdId);
        
        // This task is only created here, never executed. It keeps connectTask non-null for onStop
        // and onDestroy even if resetDisplay throws before it replaces the task.
        connectTask = new AdapterMonitorTask(this);

        submitButton.setOnClickListener(new AdapterClickListener(this));
        
        colorHandler = new AdapterColorHandler(this);
        dialogHandler = new AdapterDialogHandler(this);
        statusHandler = new AdapterStatusHandler(this);
        connectHandler = new AdapterConnectHandler (this);
                
        resetDisplay (true);
         
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	MenuInflater inflater = getMenuInflater();
    	
    	// When the stored preference password equals app.password, the adapteremail menu is
    	// inflated, which is the one onOptionsItemSelected's SEND_EMAIL case serves; otherwise the
    	// plain adapter menu is used.
    	String password = ObdReaderConfigActivity.getPassword(prefs);
    	
    	if (app.password.equals( password))
    		inflater.inflate(R.menu.adapteremail, menu);
    	else
    		inflater.inflate(R.menu.adapter, menu);
    
        return true;
        
    }

    @Override
    protected void onDestroy() {
      super.onDestroy() ;
      
      // The task is cancelled only when the activity is really finishing, and cancel(false) does
      // not interrupt it.
      if (isFinishing())
    	  connectTask.cancel(false);
      
    }	
    
    @Override
    public void onNewIntent(Intent newIntent)
    {
    	// A new intent sent to this existing instance restarts the search, the same as Refresh.
    	resetDisplay(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ADAPTER_REFRESH:
            	resetDisplay(true);
            	break;
            
            case R.id.SEND_EMAIL:
            	sendLogEmail();
            	break;
            
            default:
                handled = false;
        }
        return handled;
    }

    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
      
    	// Refresh is enabled only once initialized is true.
    	MenuItem item = menu.findItem(R.id.ADAPTER_REFRESH);
    
    	if (!initialized) {
    		item.setEnabled(false);
    	} else {
    		item.setEnabled(true);
    	}
    	
        return true;
    }
    
    /**
     * Leaving the screen counts as finishing: the flags are set as on back press, and the task is
     * cancelled with cancel(true), which ends its wait so a Refresh on return can run a new one.
     */
    @Override
    protected void onStop() {
    	super.onStop() ;
   	
    	markFinished();
    	
    	connectTask.cancel(true);
    	
    }
    
    
}
