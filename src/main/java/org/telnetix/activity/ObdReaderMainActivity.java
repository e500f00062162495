/*
 * Runs the main dashboard that shows live engine readings, records them as frames and plays saved
 * scans back. onCreate calls initViews, which binds ObdReaderService and creates the UI Handler,
 * the message handler and an empty ObdScanLog that the rest of the class relies on; onResume and
 * loadPreferences then set the unit and gauge flags from preferences. Starting a scan from the
 * action bar resets the log and displays and starts a DataPollThread, while postFrame and
 * postTextView let other threads post view updates to the UI thread and recordFrame appends copies
 * to the shared scanLog. A log can be saved, serialized together with its display flags, through
 * ScanLogStore, reloaded by an intent handled in onNewIntent, and stepped through frame by frame
 * with the seek bar and buttons. The navigation drawer routes to settings, trouble codes, save,
 * load and the other screens.
 */
package org.telnetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.parse.Parse;
import com.parse.ParseAnalytics;
import com.viewkit.util.ActivityHelper;
import com.viewkit.util.TypefaceCache;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.obddroidscan.R;
import org.telnetix.adapter.DrawerListAdapter;
import org.telnetix.command.ObdCommand;
import org.telnetix.constants.ObdConstants;
import org.telnetix.data.ApplicationClass;
import org.telnetix.data.LogEntry;
import org.telnetix.data.ObjectSerializer;
import org.telnetix.data.ScanLogStore;
import org.telnetix.data.UtilHelper;
import org.telnetix.data.UtilHelper.ToastIcon;
import org.telnetix.drawable.AirTempGaugeView;
import org.telnetix.drawable.CoolantGaugeView;
import org.telnetix.drawable.CustomSeekBar;
import org.telnetix.drawable.LTFTGaugeView;
import org.telnetix.eula.EulaHelper;
import org.telnetix.io.ObdReaderService;
import org.telnetix.io.ObdServiceConnection;
import org.telnetix.objects.OptionalParameter;
import org.telnetix.objects.OptionalParameters;
import org.telnetix.scanlog.ObdScanLog;
import org.telnetix.scanlog.ObdSingleFrame;

public class ObdReaderMainActivity extends Activity {
	/**
	 * Only while this is true does checkAndroidId compare the device's Android ID with
	 * expectedAndroidId; it starts false.
	 */
	Boolean androidIdValidated = false;
	String expectedAndroidId = "YOUR_ANDROID_ID";
	private static final String SPEED_UNIT_MPH_LABEL = "mph";
	private static final String MPG_INSTANT_LABEL = "mpg(inst)";
	private static final String MPG_AVERAGE_LABEL = "mpg(avg)";
	private static final String PRESSURE_ATM_LABEL = "atm";
	private static final String SPEED_UNIT_KMH_LABEL = "km/h";
	private static final String FUEL_INSTANT_LABEL = "L/100km(inst)";
	private static final String FUEL_AVERAGE_LABEL = "L/100km(avg)";
	private static final String PRESSURE_KPA_LABEL = "kPa";
	private static final String APP_TITLE = "OBD DROIDSCAN PRO";
	/**
	 * Request code sent with the Bluetooth enable request in onOptionsItemSelected.
	 */
	private static final int REQUEST_ENABLE_BLUETOOTH = 1;
	private static final int DEFAULT_SEEK_MAX = 25;
	/**
	 * Text size that loadPreferences gives the four summary values; prepareScanView shrinks them
	 * to 20 while a saved scan is shown.
	 */
	private static final int TEXT_SIZE_LARGE = 24;
	private static final int SCAN_DELAY_MS = 5000;
	ApplicationClass appState; // global state
	/**
	 * Created in initViews on the thread that runs onCreate, so Runnables that postTextView and
	 * postFrame hand to it run on the UI thread.
	 */
	private Handler uiHandler = null;
	private Intent serviceIntent = null;
	ObdServiceConnection serviceConnection = null;
	/**
	 * The current poll thread. Each start replaces it, and every stop path sets its stopRequested
	 * flag.
	 */
	private DataPollThread scanThread = null;
	private TextView speedTitleView;
	private TextView rpmTitleView;
	private TextView tpsTypeView, mafTypeView, timingTypeView;
	private LinearLayout optionalParamsLayout;
	private LinearLayout scanLogLayout;
	CustomSeekBar scanSeekBar;
	private TextView ltftUpdateText;
	private TextView timingValueView, tpsValueView, mafValueView;
	private LTFTGaugeView ltftGauge;
	private AirTempGaugeView airTempGauge;
	private TextView mapValueView, mapTypeView, speedValueView, speedTypeView;
	private TableLayout dataTable;
	private TextView rpmValueView, rpmTypeView, mpgInstValueView,
			mpgAvgValueView, mpgInstTypeView, mpgAvgTypeView;
	private Sensor sensor = null;

	private TableRow optLogEmptyRow, temperatureRow, ltftRow;

	private CoolantGaugeView coolantGauge;
	MenuItem startScanMenuItem;
	private DrawerLayout drawerLayout;
	private ListView drawerListView;
	private ActionBarDrawerToggle drawerToggle;
	CharSequence drawerTitle;
	CharSequence actionBarTitle;
	static final int MENU_INDEX_SETTINGS = 0;
	static final int MENU_INDEX_TROUBLE_CODES = 1;
	static final int MENU_INDEX_SAVE_SCAN = 2;
	static final int MENU_INDEX_LOAD_SCAN = 3;
	/**
	 * Running mean of the accepted instant mpg samples, with mpgSampleCount holding how many
	 * samples it covers; loadPreferences resets both before each scan.
	 */
	private double avgMpg = 0;
	private int mpgSampleCount = 0;
	private double avgFuel = 0;
	private int fuelSampleCount = 0;
	SharedPreferences prefs = null;
	/**
	 * Upper bound for a sample to count toward the mean; onResume replaces the default 70 with the
	 * configured limit.
	 */
	private double fuelEconomyLimit = 70;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private int sampleIntervalSec = 14;
	private Boolean recordingEnabled = true;

	private int colorLightBg = Color.parseColor("#FCFFCC");
	private int colorYellowBg = Color.parseColor("#FFF0A8");
	private int colorDarkText = Color.parseColor("#333333");
	private int colorGreyText = Color.parseColor("#666666");

	private int activeBg = colorYellowBg;
	private int activeText = colorDarkText;
	private int activeSubText = colorGreyText;

	/**
	 * Frames of the current or loaded scan. It is replaced at scan start, on load and by
	 * toggleScanLogView, and it is left null when a scan starts with saveEnabled false.
	 */
	ObdScanLog scanLog = null;
	/**
	 * Index of the frame shown during playback; stepScanFrame keeps it between 0 and size - 1.
	 */
	int frameIndex = 0;

	private Boolean recordEnabledFlag = true;

	private Boolean scanStarted = false;
	/**
	 * Gates both the creation of a fresh log at scan start and every save path.
	 */
	Boolean saveEnabled = true;
	Boolean progressRunning = false;

	/**
	 * Result of the last saveScanLog call, read by showSaveStatus.
	 */
	private Boolean scanSaved = false;
	private UtilHelper utilHelper = null;
	/**
	 * Counts the steps of runProgressLoop, which resets it to 0 when the loop exits.
	 */
	private int progressCounter = 0;
	/**
	 * While true, runProgressLoop keeps advancing the seek bar; the loop clears it when it reaches
	 * either of its limits.
	 */
	Boolean progressActive = false;

	// initialize data maps
	protected HashMap mainDataMap = null;
	protected HashMap testDataMap = null;
	protected HashMap commandNames = null;

	private final int loadDelayMs = 2000;
	int connectWaitSeconds = 0;
	/**
	 * Marker searched for with contains in raw values; any value holding it is shown as "--".
	 */
	CharSequence noDataText = new String("NODATA");
	/**
	 * These unit and visibility flags are set from preferences by loadPreferences, written into a
	 * log by saveScanLog and restored from it by loadScanLogData, so a loaded scan is shown with
	 * the settings it was recorded under.
	 */
	Boolean isImperial = true;
	Boolean isMafFuelEcon = true;
	Boolean isShowPsi = false;
	Boolean isCoolantVisible = true;
	Boolean isIatVisible = true;
	Boolean isLtftVisible = true;
	/**
	 * True when the LTFT command preference key has been stored at all, whatever its value.
	 */
	Boolean prefsContainsYet = true;

	private void openFeedback() {
		Intent feedbackIntent = new Intent(this, ObdFeedbackActivity.class);
		startActivity(feedbackIntent);
	}

	private void openManageAccount() {
		Intent accountIntent = new Intent(this, ObdReaderManageAccount.class);
		startActivity(accountIntent);
	}

	/**
	 * Leaves demo mode. When the service link is down, it turns logging off, starts a
	 * ConnectionTimeoutTask and asks the bound service to connect, and only then starts a new
	 * DataPollThread. getService depends on the binding made in initViews having completed.
	 */
	private void startScan() {
		appState.demoMode = false;

		if (!serviceConnection.isServiceConnected()) {
			appState.logging = false;
			(new ConnectionTimeoutTask(this)).execute(new String[] { "" });
			serviceConnection.getService().startConnection();
		}
		// A poll thread left from a scan whose link was lost is stopped, so frames are not
		// recorded twice.
		if (this.scanThread != null) {
			this.scanThread.stopRequested = true;
		}
		this.scanThread = new DataPollThread(this);
		scanThread.start();
	}

	/**
	 * Tears a scan down in a fixed order: mark the UI stopped and lock the controls, stop the
	 * service and its connection, flag the poll thread, then unlock the controls and the drawer.
	 * If any step throws, only the start menu item is re-enabled.
	 */
	private void stopScan() {
		try {
			messageHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
			messageHandler.sendEmptyMessage(MSG_DISABLE_CONTROLS);
			stopService(serviceIntent);

			if (serviceConnection.isServiceConnected()) {
				serviceConnection.getService().stopConnection();
			}
			if (this.scanThread != null) {
				this.scanThread.stopRequested = true;
			}
			messageHandler.sendEmptyMessage(MSG_ENABLE_CONTROLS);
			drawerListView.setEnabled(true);
		} catch (Exception e) {
			startScanMenuItem.setEnabled(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Err Stopping: " + e.toString());
		}
	}

	/**
	 * Formats the current time as the full month name, day and year, then "at" and a 12-hour clock
	 * with AM/PM; saveScanLog stores this text with each scan.
	 */
	private String currentTimestamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(
				"MMMM d yyyy 'at' hh:mm a");
		return sdf.format(date);
	}

	/**
	 * Checks scanSaved first, then saveEnabled, so a save refused because recording is off gets
	 * the longer message that points to the Record Data setting.
	 */
	final void showSaveStatus() {
		if (scanSaved) {
			UtilHelper.showToast(ToastIcon.good, "Scan Saved!", true, this);
		} else if (saveEnabled) {
			UtilHelper.showToast(ToastIcon.bad, "No data to save!", true, this);
		} else {
			UtilHelper.showToast(
					ToastIcon.bad,
					"No data to save!  You must go to settings and select: Record Data.  Then re-scan.",
					true, this);
		}
	}

	/**
	 * Replaces scanLog with the stored entry for scanId and returns the entry's title. It returns
	 * "n/a" when the entry decodes to no frames, and "" when no entry exists or an outer exception
	 * is swallowed.
	 */
	String loadScanLogData(Integer scanId) {
		Log.d("LoadObdScanLog", "Entered LoadObdScanLog");

		String retVal = "";

		try {
			LogEntry result = loadScanFromStore(scanId);

			// The old log is cleared before the reference is dropped, and an empty log stands in
			// until the stored one decodes, so scanLog is not null when the entry is missing.
			if (scanLog != null) {
				scanLog.clear();
			}

			scanLog = null;
			scanLog = new ObdScanLog();

			if (result != null) {
				String serializedData = result.data;
				retVal = result.title;

				try {
					Log.d("LoadObdScanLog", "Before Get obdScanLog");

					if (serializedData != null) {
						scanLog = (ObdScanLog) ObjectSerializer
								.deserializeObject(serializedData);
					}

					Log.d("LoadObdScanLog", "After Get obdScanLog");

					// Copying the settings saved with the log makes later displays use the units
					// and gauge visibility in force at recording time, not the current
					// preferences.
					if (scanLog != null) {
						isImperial = scanLog.isImperial;
						isMafFuelEcon = scanLog.isMAFFuelEcon;
						isShowPsi = scanLog.isShowPSI;
						prefsContainsYet = scanLog.prefsContainsYet;
						isCoolantVisible = scanLog.isCoolantTempVisible;
						isIatVisible = scanLog.isIATVisible;
						isLtftVisible = scanLog.isLTFTVisible;
					}
				} catch (Exception e) {
					Log.d("LoadObdScanLog",
							"Deserialize Exception - " + e.toString());
					UtilHelper.showToast(ToastIcon.alert,
							"Sorry, there was a problem loading the scan.",
							true, this);
				}

				if (scanLog == null || scanLog.size() < 1) {
					retVal = "n/a";
				}

				Log.d("LoadObdScanLog", "retVal = " + retVal);
				// Sent even when the title was replaced by "n/a", so the handler also runs for
				// empty loads.
				messageHandler.sendEmptyMessage(MSG_LOAD_COMPLETE);
			} else {
				UtilHelper.showToast(ToastIcon.bad, "No scan data to load!",
						true, this);
				retVal = "";
			}
		} catch (Exception e) {
			e.toString();
		}

		return retVal;
	}

	// fetch a saved scan by its id
	private LogEntry loadScanFromStore(int id) {
		// A new store is opened for each lookup; loadScanLogData treats a null result as no saved
		// scan.
		ScanLogStore scanStore = new ScanLogStore(this);
		return scanStore.getScanById(id);
	}

	static final int STATUS_IDLE = 1;
	static final int STATUS_CONNECTED = 1;
	static final int STATUS_ERROR = 2;
	protected final static int MSG_SHOW_SAVE_PROMPT = 1220;
	protected final static int MSG_LOAD_COMPLETE = 1221;
	protected final static int MSG_LOAD_FAILED = 1222;
	protected final static int MSG_SCAN_STOPPED = 1223;
	protected final static int MSG_SCAN_STARTED = 1224;
	protected final static int MSG_ENABLE_CONTROLS = 1225;
	protected final static int MSG_DISABLE_CONTROLS = 1226;

	Handler messageHandler;

	/**
	 * Always shows the instant value, but folds it into the running mean only when it is above 0
	 * and at most fuelEconomyLimit. For example, a mean of 20 over 3 samples plus a new 28 gives
	 * (20*3+28)/4 = 22 over 4 samples; a 0, or a 90 against a limit of 70, is shown but leaves the
	 * mean alone.
	 */
	private void updateMpg(double mpg) {
		try {
			// only samples within the threshold count towards the average
			if (mpg > 0 && mpg <= fuelEconomyLimit) {
				avgMpg = ((avgMpg * mpgSampleCount) + mpg)
						/ (mpgSampleCount + 1);
				mpgSampleCount++;
			}

			mpgInstValueView.setText(String.format("%.1f", mpg));
			mpgAvgValueView.setText(String.format("%.1f", avgMpg));
		} catch (Exception e) {
			e.toString();
		}
	}

	static final Integer MIN_RECORD_POLL_DELAY_MS = 250;

	/**
	 * Appends one optional-parameter row with the description on the left and the value on the
	 * right, followed by a 2-pixel divider. The value view takes cmd.getMainId() as its view id,
	 * which is how updateTextViews later finds it from a frame's integer key.
	 */
	private void addOptionalParamView(ObdCommand cmd) {
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.setMargins(5, 5, 15, 5);
		// Layout weights of 1 for the label and 3 for the value set how the two share the row's
		// width.
		TableLayout.LayoutParams labelParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT, 1);
		TableLayout.LayoutParams valueParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.WRAP_CONTENT, 3);

		// dynamically add a row
		LinearLayout tableRow = new LinearLayout(this);
		tableRow.setOrientation(LinearLayout.HORIZONTAL);
		tableRow.setLayoutParams(lparams);

		// dynamically add param label
		TextView leftTv = new TextView(this);
		leftTv.setLayoutParams(labelParams);
		leftTv.setGravity(Gravity.LEFT);
		leftTv.setTextColor(Color.WHITE);
		leftTv.setSingleLine(true);
		leftTv.setEllipsize(TextUtils.TruncateAt.END);
		leftTv.setText(cmd.getDesc());
		leftTv.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Demi"));
		tableRow.addView(leftTv);

		// dynamically add param value
		TextView rightTv = new TextView(this);
		rightTv.setId(cmd.getMainId());
		rightTv.setLayoutParams(valueParams);
		rightTv.setTextColor(Color.WHITE);
		rightTv.setGravity(Gravity.RIGHT);
		rightTv.setText("00");
		rightTv.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Demi"));
		tableRow.addView(rightTv);

		// add row to layout
		optionalParamsLayout.addView(tableRow);

		View divider = new View(this);
		divider.setBackgroundColor(Color.parseColor("#333333"));
		ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 2);
		optionalParamsLayout.addView(divider, dividerParams);
	}

	/**
	 * Resolves each key to a view named "optLogData" followed by the number, looked up by name in
	 * the package given by the packageid string. For example, key 12 looks for optLogData12; a key
	 * with no such view is skipped.
	 */
	private void updateOptionalValues(Integer[] optArray, Map pairs) {
		// set optional param values
		for (Integer opt : optArray) {
			String valueString = "optLogData" + String.format("%s", opt);
			int id = getApplicationContext().getResources().getIdentifier(
					valueString, "id", this.getString(R.string.packageid));
			TextView valueView = (TextView) findViewById(id);
			if (valueView != null) {
				valueView.setText((CharSequence) pairs.get(opt));
			}
		}
	}

	/**
	 * Reads the secure Android ID, falls back to the system settings table when that is null, and
	 * compares the result case-insensitively.
	 */
	private Boolean isAndroidIdMatch(String expectedAndroidId) {
		String androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		if (androidId == null) {
			androidId = Settings.System.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		return androidId.equalsIgnoreCase(expectedAndroidId);
	}

	/**
	 * Positions follow the order of drawerItemNames and drawerItemIcons: 0 to 3 use the MENU_INDEX
	 * constants and 4 to 8 are literals. Each choice puts its label under "menu" in the map sent
	 * to analytics, and a position outside 0 to 8 sends an empty map. The item is then checked and
	 * the drawer closed.
	 */
	void onDrawerItemSelected(int PositionItem) {

		// menu choice reported to analytics
		Map<String, String> map = new HashMap<String, String>();

		if (PositionItem == MENU_INDEX_SETTINGS) {
			map.put("menu", "Settings");

			openSettings();
		} else if (PositionItem == MENU_INDEX_TROUBLE_CODES) {
			map.put("menu", "Trouble Codes");

			openTroubleCodes();
		} else if (PositionItem == MENU_INDEX_SAVE_SCAN) {
			map.put("menu", "Save Scan");

			saveScanDialog();

		} else if (PositionItem == MENU_INDEX_LOAD_SCAN) {
			map.put("menu", "Load Scan");

			openLoadScan();
		} else if (PositionItem == 4) { // openManageAccount
			map.put("menu", "Account");

			openManageAccount();
		} else if (PositionItem == 5) { // openPurchaseActivity
			map.put("menu", "Purchase");

			openPurchase();
		} else if (PositionItem == 6) { // openCheckAdapter
			map.put("menu", "Check Adapter");

			openCheckAdapter();
		} else if (PositionItem == 7) { // help info
			map.put("menu", "Help");
			openHelp();
		} else if (PositionItem == 8) { // feedback
			map.put("menu", "Feedback");
			openFeedback();
		}

		ParseAnalytics.trackEvent("MainActivity", map);

		// mark the selected item
		drawerListView.setItemChecked(PositionItem, true);
		drawerLayout.closeDrawer(drawerListView);
	}

	/**
	 * Sets each view whose id equals a key to that key's value. A null value or a missing view
	 * throws, and the swallowed exception skips all remaining keys.
	 */
	private void updateTextViews(Integer[] optArray, Map pairs) {
		try {
			// set optional param values
			for (Integer opt : optArray) {
				String value = (String) pairs.get(opt);
				TextView valueView = (TextView) findViewById(opt);
				if (value.equalsIgnoreCase("nodata")) {
				}
				valueView.setText((CharSequence) pairs.get(opt));
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Parses the first space-separated token as an integer for the gauge and shows the whole
	 * trimmed string as text. For example, "-10" sets the gauge to -10 and the label to "-10"; a
	 * first token such as "3.5" throws before either is set, so both keep their old values.
	 */
	private void setLtftValue(String ltftStr) {
		try {
			String[] parts = ltftStr.split(" ");

			int ltftValue = Integer.parseInt(parts[0]);
			ltftGauge.setFuelTrim(ltftValue);

			ltftUpdateText.setText(ltftStr.trim());
		} catch (Exception e) {
		}
	}

	private void setAirTempValue(String iatStr) {
		try {
			// Only the integer before the first space reaches the gauge; a null or non-numeric
			// value leaves the gauge unchanged.
			int iat = Integer.parseInt(iatStr.split(" ")[0]);
			airTempGauge.setValue(iat);
		} catch (Exception e) {
		}
	}

	/**
	 * Values holding NODATA show "--". In psi mode the reading becomes pressure above one
	 * atmosphere, and a reading at or below one atmosphere shows 0. Imperial example: 1.5 atm
	 * gives 1.5*14.7-14.7 = 7.35, shown as "7.35". Metric example: 150 kPa gives 150/6.895-14.7,
	 * about 7.05, shown as "7.1". Outside psi mode the raw value is shown unchanged.
	 */
	private void setMapValue(String mapStr) {
		try {
			double mapValue = 0;
			String mapDisplay = "--"; // no data
			String[] parts = mapStr.split(" ");

			if (!mapStr.contains(noDataText)) {
				double rawValue = Double.parseDouble(parts[0]);

				// in psi mode only pressure above atmosphere is shown, else 0
				if (isShowPsi) {
					if (isImperial) {
						if (rawValue > 1) {
							mapValue = (rawValue * 14.7) - 14.7;
						}
					} else {
						if (rawValue > 101) {
							mapValue = (rawValue / 6.895) - 14.7;
						}
					}
				} else {
					mapValue = rawValue;
				}

				if (isImperial) {
					mapDisplay = String.format("%.2f", mapValue);
				} else {
					mapDisplay = String.format("%.1f", mapValue);
				}
			}

			// A raw "NaN" parses to NaN outside psi mode; the view then keeps its previous text.
			if (!Double.isNaN(mapValue)) {
				mapValueView.setText(mapDisplay.trim());
			}
		} catch (Exception e) {
		}
	}

	private void setSpeedValue(String speedStr) {
		try {
			// The speed is reprinted as a whole number; a decimal or null value throws and leaves
			// the old text.
			int speedFromFrame = Integer.parseInt(speedStr.split(" ")[0]);
			speedValueView.setText(String.format("%d", speedFromFrame));
		} catch (Exception e) {
		}
	}

	private boolean isNoDataValue(String rpmStr) {
		// Only an exact "--" or "NODATA" counts as no reading.
		return "--".equals(rpmStr) || "NODATA".equals(rpmStr);
	}

	private boolean containsNaN(String value) {
		return value.contains("NaN");
	}

	private void checkAndroidId() {
		// A mismatch shows a dialog that cannot be cancelled, and its OK button is handled by
		// ExitDialogListener.
		if (androidIdValidated && !isAndroidIdMatch(expectedAndroidId)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Failed Android ID validation!  Closing app!");
			builder.setCancelable(false);

			builder.setPositiveButton("OK", new ExitDialogListener(this));

			builder.show();
		}
	}

	/**
	 * A no-data marker leaves the current text, null is shown as "0000", and any other value is
	 * shown trimmed without being parsed.
	 */
	private void setRpmValue(String rpmStr) {
		try {// handle parse exception
			if (!isNoDataValue(rpmStr)) {
				if (rpmStr == null) {
					rpmStr = "0000";
				}

				rpmValueView.setText(rpmStr.trim());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Wires the views and shared helpers. Every step sits in one try block, so the first failure
	 * silently skips the rest, while messageHandler and the EULA check after it still run. It is
	 * called once from onCreate, after setContentView, and must come before any use of
	 * serviceConnection, scanLog, prefs or the handlers.
	 */
	private void initViews() {
		try {// handle failure to initialize views

			// The drawer is set up first; it reads the activity title and the layout installed by
			// setContentView.
			initDrawer();

			ActivityHelper.init(this);

			appState.connectLog = "";

			appState.screenWidth = getWindowManager().getDefaultDisplay()
					.getWidth();
			appState.screenHeight = getWindowManager().getDefaultDisplay()
					.getHeight();

			speedTitleView = (TextView) findViewById(R.id.speedTitle);
			rpmTitleView = (TextView) findViewById(R.id.rpmTitle);

			optionalParamsLayout = (LinearLayout) findViewById(R.id.optional_parameters_list);

			ltftUpdateText = (TextView) findViewById(R.id.ltft_update_text);

			ltftUpdateText.setText("0.0%");

			scanLogLayout = (LinearLayout) findViewById(R.id.scanlog_view);

			scanSeekBar = (CustomSeekBar) findViewById(R.id.cseekbar);

			timingValueView = (TextView) findViewById(R.id.timingValue);
			tpsValueView = (TextView) findViewById(R.id.tpsValue);
			mafValueView = (TextView) findViewById(R.id.mafValue);

			timingValueView = (TextView) findViewById(R.id.timingValue);

			ltftGauge = (LTFTGaugeView) findViewById(R.id.ltft_gauge);

			timingTypeView = (TextView) findViewById(R.id.timingTypeValue);
			tpsTypeView = (TextView) findViewById(R.id.tpsTypeValue);
			mafTypeView = (TextView) findViewById(R.id.mafTypeValue);

			mapValueView = (TextView) findViewById(R.id.mapValue);
			mapTypeView = (TextView) findViewById(R.id.mapTypeValue);
			speedValueView = (TextView) findViewById(R.id.speedValue);
			speedTypeView = (TextView) findViewById(R.id.speedTypeValue);

			dataTable = (TableLayout) findViewById(R.id.data_table);
			rpmValueView = (TextView) findViewById(R.id.rpmValue);
			rpmTypeView = (TextView) findViewById(R.id.rpmTypeValue);
			mpgInstValueView = (TextView) findViewById(R.id.mpginstValue);
			mpgAvgValueView = (TextView) findViewById(R.id.mpgavgValue);
			mpgInstTypeView = (TextView) findViewById(R.id.mpginstTypeValue);
			mpgAvgTypeView = (TextView) findViewById(R.id.mpgavgTypeValue);

			coolantGauge = (CoolantGaugeView) findViewById(R.id.coolant_gauge);
			airTempGauge = (AirTempGaugeView) findViewById(R.id.airtemp_gauge);

			tpsMainTable = (TableLayout) findViewById(R.id.tpsMainTable);

			utilHelper = new UtilHelper(this);

			optLogEmptyRow = (TableRow) findViewById(R.id.optLogRowEmpty);
			temperatureRow = (TableRow) findViewById(R.id.temperatureRow);

			ltftRow = (TableRow) findViewById(R.id.ltftRow);

			engineTempTable = (TableLayout) findViewById(R.id.engineTempTable);
			intakeTempTable = (TableLayout) findViewById(R.id.intakeTempTable);
			ltftTable = (TableLayout) findViewById(R.id.ltftTable);

			speedTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			rpmTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			mpgInstTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			mpgAvgTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			timingTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			mapTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			tpsTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));
			mafTypeView.setTypeface(TypefaceCache.get(this, "AvenirNextLTPro-Medium"));

			// In debug mode the three gauges get sample readings, so they show values before any
			// scan.
			if (appState.debugMode) {
				setLtftValue("-10");
				setAirTempValue("50");
				setCoolantValue("130");
			}

			uiHandler = new Handler();
			serviceIntent = new Intent(this, ObdReaderService.class);
			serviceConnection = new ObdServiceConnection();
			scanLog = new ObdScanLog();

			// This binding lets isServiceConnected and getService answer later; onDestroy releases
			// it.
			bindService(serviceIntent, serviceConnection, Service.BIND_AUTO_CREATE);

			prefs = PreferenceManager.getDefaultSharedPreferences(this);

			// initialize data maps
			testDataMap = new HashMap();
			mainDataMap = new HashMap();

			// Playback controls stay hidden until a log is loaded or prepared.
			setScanLogVisible(false);

			scanSeekBar.setProgress(20);
			scanSeekBar.setLabelColor(Color.BLACK);
			scanSeekBar.setLabelText("0");
			scanSeekBar.setLabelTextSize((float) 22.0);
			scanSeekBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.grayprogress));
			scanSeekBar
					.setOnSeekBarChangeListener(new FrameSeekBarListener(this));

			((Button) findViewById(R.id.btnGoFwd))
					.setOnTouchListener(new TouchPressListener(this));

			((Button) findViewById(R.id.btnGoBack))
					.setOnClickListener(new StepBackClickListener(this));

			CharSequence text = "Use the top bar to start/stop scans.";
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, text, duration);
			toast.show();
		} catch (Exception e) { // catch init exceptions

		}

		// Created outside the try block so it exists even when view setup failed; onResume and
		// onPrepareOptionsMenu send to it without a null check.
		messageHandler = new ScanMessageHandler(this);

		EulaHelper.showEulaIfNeeded(this);

	}

	private TableLayout engineTempTable;

	private TableLayout intakeTempTable;

	private TableLayout ltftTable;

	private TableLayout tpsMainTable;

	private void setCoolantValue(String coolantStr) {
		try {
			// Only the integer before the first space reaches the coolant gauge; bad input leaves
			// it unchanged.
			int coolantTemperature = Integer.parseInt(coolantStr.split(" ")[0]);
			coolantGauge.setValue(coolantTemperature);
		} catch (Exception e) {
		}
	}

	/**
	 * Labels indexed by drawer position. They must stay aligned with drawerItemIcons and with the
	 * branches in onDrawerItemSelected.
	 */
	String drawerItemNames[] = { "Settings", // 0
			"Data Trouble Codes", // 1
			"Save Current Scan", // 2
			"Load Scan Data", // 3
			"Manage Account", // 4
			"Purchase Device", // 5
			"Check Adapter", // 6
			"Help/Tips/Info", // 7
			"Feedback" };

	Integer drawerItemIcons[] = { R.drawable.drawer_settings, // 0
			R.drawable.drawer_dtc_white, // 1
			R.drawable.drawer_floppy_white, // 2
			R.drawable.drawer_loadscan_white, // 3
			R.drawable.drawer_account_white, // 4
			R.drawable.drawer_purchase, // 5
			R.drawable.drawer_checkadapter, // 6
			R.drawable.drawer_info, // 7
			R.drawable.feedback };

	/**
	 * Sets up the drawer list, its click listener and the action bar toggle, with both title
	 * fields taken from the activity title. Errors are swallowed.
	 */
	private void initDrawer() {
		try {
			actionBarTitle = drawerTitle = getTitle();
			drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

			// load navigation drawer items
			drawerListView = (ListView) findViewById(R.id.left_drawer);

			DrawerListAdapter adapter = new DrawerListAdapter(this,
					drawerItemNames, drawerItemIcons);
			drawerListView.setAdapter(adapter);

			drawerListView.setOnItemClickListener(new MainItemClickListener(
					this));

			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			drawerToggle = new MainDrawerToggle(this, this, drawerLayout,
					R.drawable.ic_drawer, R.string.drawer_open,
					R.string.drawer_close);

			drawerLayout.setDrawerListener(drawerToggle);
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Switches to playback: shows the seek bar area, shrinks the summary values to 20, and sizes
	 * the bar to the log's frame count with the position at 0.
	 */
	final void prepareScanView(String scanName) {
		try {
			setScanLogVisible(true);

			speedValueView.setTextSize(20);
			rpmValueView.setTextSize(20);
			mpgInstValueView.setTextSize(20);
			mpgAvgValueView.setTextSize(20);

			scanSeekBar.setMax(scanLog.size());
			scanSeekBar.setProgress(0);
			scanSeekBar.setLabelText("0");
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Reads units, the fuel economy source and gauge preferences into the shared flags, restores
	 * the large text size, resets the mpg mean, then applies labels, gauge ranges and orientation.
	 * It runs before each scan, on an idle resume and on a new intent.
	 */
	private void loadPreferences() {
		Boolean imperialPref = prefs.getBoolean("imperial_units_preference",
				true);
		Boolean showPsiPref = prefs.getBoolean("psi_units_preference", false);

		// load flag to enable/disable maf data record and display
		Boolean mafFuelEconPref = ObdReaderConfigActivity
				.isMafFuelEconEnabled(prefs);

		// The existence check drives prefsContainsYet, which applyUnitsAndVisibility needs before
		// it changes any gauge visibility.
		Boolean containsKey = prefs.contains("CMD"
				+ ObdConstants.LTFT.toString());

		Boolean isLtftEnabled = prefs.getBoolean("CMD"
				+ ObdConstants.LTFT.toString(), false); // default is HIDE

		Boolean isIatEnabled = prefs.getBoolean("CMD"
				+ ObdConstants.INTAKE_TEMP.toString(), false);

		Boolean isCoolantEnabled = prefs.getBoolean(
				"CMD" + ObdConstants.COOLANT_TEMP.toString(), false);

		speedValueView.setTextSize(TEXT_SIZE_LARGE);
		rpmValueView.setTextSize(TEXT_SIZE_LARGE);
		mpgInstValueView.setTextSize(TEXT_SIZE_LARGE);
		mpgAvgValueView.setTextSize(TEXT_SIZE_LARGE);

		// reset averages
		avgMpg = 0;
		mpgSampleCount = 0;

		isImperial = imperialPref;
		isMafFuelEcon = mafFuelEconPref;
		isShowPsi = showPsiPref;
		prefsContainsYet = containsKey;

		isCoolantVisible = isCoolantEnabled;
		isIatVisible = isIatEnabled;
		isLtftVisible = isLtftEnabled;

		utilHelper = new UtilHelper(this);

		// fuel economy from the MAP sensor needs intake air temperature
		if (!isMafFuelEcon && !isIatEnabled) {
			// Only warns; the scan can still start with these settings.
			UtilHelper
					.showToast(
							ToastIcon.bad,
							"You must enable Intake Air Temperature to get a Fuel Economy reading from the MAP sensor!",
							true, this);
		}

		applyUnitsAndVisibility();

		int orientationSettingInt = ObdReaderConfigActivity
				.getOrientationSetting(prefs);

		// The orientation is applied from settings on every reload, which can recreate the window
		// layout.
		setRequestedOrientation(orientationSettingInt);
	}

	/**
	 * Rebuilds the optional rows from the selected commands that are not main commands, in the
	 * order of the full command list. The empty-state row is shown first and hidden once such a
	 * command is found.
	 */
	private void populateOptionalParams() {
		try {
			ArrayList<ObdCommand> cmdList = ObdReaderConfigActivity
					.getSelectedCommands(prefs, this);
			ArrayList<ObdCommand> optionalCmds = ObdReaderConfigActivity
					.getAllCommands();

			ArrayList<Integer> cmdIds = new ArrayList<Integer>();

			for (ObdCommand singleObdCommand : cmdList) {
				cmdIds.add(singleObdCommand.getMainId());
			}

			optLogEmptyRow.setVisibility(View.VISIBLE);

			OptionalParameters obdParams = new OptionalParameters();

			for (ObdCommand singleObdCommand : optionalCmds) {
				if (cmdIds.contains(singleObdCommand.getMainId())
						&& !singleObdCommand.getisMain()) {

					Log.d("PID: ", singleObdCommand.getDesc());
					optLogEmptyRow.setVisibility(View.GONE);
					obdParams.add(new OptionalParameter(singleObdCommand
							.getDesc(), "00"));
				}
			}

			// Existing rows are removed first so that repeated calls from onResume do not stack
			// duplicate rows.
			optionalParamsLayout.removeAllViews();

			for (ObdCommand singleObdCommand : optionalCmds) {
				if (cmdIds.contains(singleObdCommand.getMainId())
						&& !singleObdCommand.getisMain()) {

					Log.d("PID: ", singleObdCommand.getDesc());
					optLogEmptyRow.setVisibility(View.GONE);

					addOptionalParamView(singleObdCommand);
				}
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	// update units visible in the UI
	final void applyUnitsAndVisibility() {
		// update titles based on preference
		try {
			// The orientation decides below whether the LTFT table counts toward hiding the
			// temperature row.
			int orientationSetting = ObdReaderConfigActivity
					.getOrientationSetting(prefs);

			if (isImperial) {
				speedTypeView.setText(SPEED_UNIT_MPH_LABEL);
				mpgInstTypeView.setText(MPG_INSTANT_LABEL);
				mpgAvgTypeView.setText(MPG_AVERAGE_LABEL);
				mapTypeView.setText(PRESSURE_ATM_LABEL);
			} else {
				speedTypeView.setText(SPEED_UNIT_KMH_LABEL);
				mpgInstTypeView.setText(FUEL_INSTANT_LABEL);
				mpgAvgTypeView.setText(FUEL_AVERAGE_LABEL);
				mapTypeView.setText(PRESSURE_KPA_LABEL);
			}

			// These static fields are shared by every gauge instance. valueRange is kept as max
			// minus min, for example 210 - 35 = 175 for imperial coolant and 40 - 0 = 40 for
			// metric air temperature.
			if (isImperial) {
				// imperial, set min and max
				CoolantGaugeView.maxValue = 210;
				CoolantGaugeView.minValue = 35;
				CoolantGaugeView.unitLabel = "F";
				CoolantGaugeView.valueRange = CoolantGaugeView.maxValue
						- CoolantGaugeView.minValue;

				AirTempGaugeView.maxValue = 120;
				AirTempGaugeView.minValue = 0;
				AirTempGaugeView.unitLabel = "F";
				AirTempGaugeView.valueRange = AirTempGaugeView.maxValue
						- AirTempGaugeView.minValue;
			} else {
				// metric, set min and max
				CoolantGaugeView.maxValue = 99;
				CoolantGaugeView.minValue = 0;
				CoolantGaugeView.unitLabel = "C";
				CoolantGaugeView.valueRange = CoolantGaugeView.maxValue
						- CoolantGaugeView.minValue;

				AirTempGaugeView.maxValue = 40;
				AirTempGaugeView.minValue = 0;
				AirTempGaugeView.unitLabel = "C";
				AirTempGaugeView.valueRange = AirTempGaugeView.maxValue
						- AirTempGaugeView.minValue;
			}

			// If the LTFT key has never been stored, the rows and tables keep their current
			// visibility.
			if (prefsContainsYet) {
				temperatureRow.setVisibility(View.VISIBLE);

				if (isLtftVisible) {
					ltftRow.setVisibility(View.VISIBLE);
					ltftTable.setVisibility(View.VISIBLE);
				} else {
					ltftRow.setVisibility(View.GONE);
					ltftTable.setVisibility(View.GONE);
				}

				if (isIatVisible) {
					intakeTempTable.setVisibility(View.VISIBLE);
				} else {
					intakeTempTable.setVisibility(View.GONE);
				}

				if (isCoolantVisible) {
					engineTempTable.setVisibility(View.VISIBLE);
				} else {
					engineTempTable.setVisibility(View.GONE);
				}

				// hide the temperature row when none of its gauges are shown;
				// only in landscape does the LTFT table count towards it
				if (orientationSetting != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					if (!isCoolantVisible && !isIatVisible) {
						temperatureRow.setVisibility(View.GONE);
					}
				} else {
					if (!isCoolantVisible && !isIatVisible && !isLtftVisible) {
						temperatureRow.setVisibility(View.GONE);
					}
				}
			}

			// The psi label is set last so it overrides atm or kPa.
			if(isShowPsi){
				mapTypeView.setText("psi");
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Maps each command id to its description from the full command list; an id that repeats keeps
	 * the last description. The map is rebuilt on every idle resume.
	 */
	private void loadCommandNames() {
		try {
			commandNames = new HashMap();

			ArrayList<ObdCommand> allCommands = ObdConstants
					.getCommandList(ObdReaderMainActivity.this);

			for (int i = 0; i < allCommands.size(); i++) {
				ObdCommand command = allCommands.get(i);

				Log.d("CMD ID: ", String.format("%d", command.getMainId()));
				Log.d("CMD ID: ", command.getDesc());

				commandNames.put(command.getMainId(), command.getDesc());
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Clears the displays before a new scan by feeding zero values through the same setters used
	 * for frames; updateMpg(0) shows 0 without touching the mean.
	 */
	private void resetDisplays() {
		timingValueView.setText("0");
		tpsValueView.setText("0");
		mafValueView.setText("0");
		updateMpg(0);
		setSpeedValue("0");
		setRpmValue("0000");
		setCoolantValue("0");
		setAirTempValue("0");
		setMapValue("0");
		setLtftValue("0");
	}
    
	/**
	 * Uses the same stop order as stopScan. Then, when saveEnabled is set, it sends the save
	 * prompt message and opens the save dialog only for logs of more than 20 frames. Any exception
	 * is swallowed.
	 */
	final void stopScanAndOfferSave() {
		try {
			connectWaitSeconds = 100;
			messageHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
			messageHandler.sendEmptyMessage(MSG_DISABLE_CONTROLS);
			stopService(serviceIntent);
			if (serviceConnection.isServiceConnected()) {
				serviceConnection.getService().stopConnection();
			}
			if (this.scanThread != null) {
				this.scanThread.stopRequested = true;
			}
			messageHandler.sendEmptyMessage(MSG_ENABLE_CONTROLS);
			drawerListView.setEnabled(true);

			if (saveEnabled) {
				messageHandler.sendEmptyMessage(MSG_SHOW_SAVE_PROMPT);

				// ask to save when more than 20 frames were recorded
				if (scanLog.size() > 20) {
					showSaveDialog();
				}
			}// end prompt for save

		} catch (Exception e) {
			e.toString();
		}
	}

	private void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Scan stopped.  Would you like to save this scan?");

		// Yes and No are handled by ConfirmDialogListener and CancelDialogListener, which receive
		// this activity.
		builder.setPositiveButton("Yes", new ConfirmDialogListener(this));
		builder.setNegativeButton("No", new CancelDialogListener(this));

		builder.show();
	}

	/**
	 * Refuses when recording is off or when fewer than 15 frames exist. Otherwise it asks for a
	 * name of at most 25 characters, which SaveScanDialogListener handles together with the text
	 * field, and forces the soft keyboard open after the dialog appears.
	 */
	final void saveScanDialog() {

		if (!saveEnabled) {
			UtilHelper
					.showToast(
							ToastIcon.alert,
							"No data to save!  You must go to settings and select: Record Data.",
							true, this);
		} else if (scanLog.size() < 15) {
			UtilHelper.showToast(ToastIcon.alert, "No scan data to save!",
					true, this);
		} else { // scans found to save, continue processing

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog dialog = builder.create();

			final EditText input = new EditText(this);
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });

			builder.setMessage("To save, provide a unique name (i.e. CorvetteScan):");
			builder.setView(input);
			builder.setPositiveButton("Save",
					new SaveScanDialogListener(this, input));
			builder.setNegativeButton("Cancel",
					new DismissSoftInputDialogListener(this));

			dialog = builder.show();

			// The focus listener needs the dialog returned by builder.show, so it is attached
			// after the dialog is shown.
			input.setOnFocusChangeListener(new DialogFocusChangeListener(this,
					dialog));

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	private void openSettings() {
		startActivity(new Intent(this, ObdReaderConfigActivity.class));
	}

	private void openTroubleCodes() {
		Intent intent = new Intent(this, ObdReaderCommandActivity.class);
		startActivity(intent);
	}

	private void openLoadScan() {
		try {
			Intent myIntent = new Intent(this, ObdReaderLoadScanActivity.class);
			startActivity(myIntent);
		} catch (Exception ex) {
			ex.toString();
		}
	}

	private void openCheckAdapter() {
		try {
			Intent intentAdapterStatus = new Intent(this,
					ObdReaderAdapterActivity.class);
			startActivity(intentAdapterStatus);
		} catch (final Exception io) {
			io.toString();
		}
	}

	private void openAdapterStatus() {

		try {
			Intent intentAdapterStatus = new Intent(this,
					ObdReaderAdapterActivity.class);
			startActivity(intentAdapterStatus);
		} catch (final Exception io) {
			io.toString();
		}
	}

	private void openPurchase() {
		Intent purchaseIntent = new Intent(this, ObdReaderPurchaseActivity.class);
		startActivity(purchaseIntent);
	}

	private void openHelp() {
		Intent intent = new Intent(this, ObdReaderInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Logs and toasts native heap and runtime memory in megabytes of 1048576 bytes. The runtime
	 * figures are divided as long integers before formatting, so they show whole megabytes; for
	 * example, 33554431 bytes gives 31.00.
	 */
	public void logMemoryUsage() {
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		Log.d("MEMORYMEMORY", "debug. =================================");
		Log.d("MEMORYMEMORY", "debug. =================================");
		Log.d("MEMORYMEMORY", "debug. =================================");
		Log.d("MEMORYMEMORY", "debug.heap native: allocated "
				+ df.format(allocated) + "MB of " + df.format(available)
				+ "MB (" + df.format(free) + "MB free)");
		Log.d("MEMORYMEMORY", "debug.memory: allocated: "
				+ df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576))
				+ "MB of "
				+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
				+ "MB ("
				+ df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
				+ "MB free)");

		UtilHelper
				.showToast(
						ToastIcon.good,
						"debug.heap native: allocated "
								+ df.format(allocated) + "MB of "
								+ df.format(available) + "MB ("
								+ df.format(free) + "MB free) "
								+ "debug.memory: allocated: "
								+ df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576))
								+ "MB of "
								+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576))
								+ "MB ("
								+ df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576))
								+ "MB free)", true, this);
	}

	public void postTextView(TextView tview, String msg) {
		// Lets a non-UI thread set a view's text by running the change on uiHandler's thread.
		uiHandler.post(new SetTextRunnable(this, tview, msg));
	}

	public void setScanLogVisible(Boolean visible) {
		try {
			if (visible) {
				scanLogLayout.setVisibility(LinearLayout.VISIBLE);
			} else {
				scanLogLayout.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {

		}
	}

	// go to the next or previous frame of data
	public void stepScanFrame(Boolean stepForward, Boolean allowWrap) {
		// Moves frameIndex one step and shows that frame's maps; a null log returns before the
		// label is touched.
		ObdSingleFrame frame = null;

		try {
			if (scanLog == null) {
				return;
			}

			// Stepping forward stops at the last index and stepping back stops at index 0. At
			// either limit, frame stays null and no display update happens.
			if (stepForward && frameIndex < scanLog.size() - 1) {
				frame = scanLog.get(++frameIndex);
			} else if (!stepForward && frameIndex > 0) {
				frame = scanLog.get(--frameIndex);
			}

			if (frame != null) {
				// update displays
				updateFrame(frame.MainDataMap, frame.DataMap);
			}
		} catch (Exception ex) {
			ex.toString();
		}

		// The label gets the clock part of the frame's stamp. recordFrame writes "MM/dd/yyyy
		// hh:mm:ss.SSS a", whose second space-separated token is the time. With no frame, as at
		// either end of the log, the label is cleared.
		String timeStamp = "";

		if (frame != null && frame.TimeStamp != null
				&& frame.TimeStamp.length() > 0) {
			try {
				String[] parts = frame.TimeStamp.split(" ");

				if (parts.length > 1) {
					timeStamp = parts[1];
				}
			} catch (Exception ignore) {
			}
		}

		scanSeekBar.setLabelText(timeStamp);
	}

	// save scan log to the local store
	public void saveScanLog(String scanName) {
		// A new store is opened for each save and closed in finally, even when serialization
		// fails.
		ScanLogStore scanStore = new ScanLogStore(this);

		try {
			// save user settings for units and other non standard config
			scanLog.isImperial = isImperial;
			scanLog.isMAFFuelEcon = isMafFuelEcon;
			scanLog.isShowPSI = isShowPsi;
			scanLog.prefsContainsYet = prefsContainsYet;

			scanLog.isCoolantTempVisible = isCoolantVisible;
			scanLog.isIATVisible = isIatVisible;
			scanLog.isLTFTVisible = isLtftVisible;

			String serializedScan = ObjectSerializer.serializeObject(scanLog);// encode
																		// scan
																		// data

			if (scanLog.size() > 20 && saveEnabled) {
				scanStore.insertScan(scanName, currentTimestamp(),
						scanLog.size(), serializedScan);
				scanSaved = true;
			} else {
				scanSaved = false;
			}
		} catch (Exception ex) {
			UtilHelper.showToast(ToastIcon.bad, "ERROR - " + ex.toString(), true, this);
			return;
		} finally {
			scanStore.close();
		}
	}

	public void addTestFrame(Map pairs) {
		// Test frames are numbered size + 1, and one copy of the map serves as both the main map
		// and the data map.
		int framePosition = scanLog.size() + 1;

		HashMap cloneMap = new HashMap(pairs);

		ObdSingleFrame obdFrame = new ObdSingleFrame(framePosition, 1, cloneMap,
				cloneMap);

		scanLog.add(obdFrame);
	}

	public void postFrame(Map mainPair, Map dataMap) {
		// Hands a frame's two maps to the UI thread through uiHandler.
		uiHandler.post(new UpdateMapRunnable(this, mainPair, dataMap));
	}

	public void loadTestValuesA() {
		// The test values go into the shared testDataMap, so keys from earlier calls remain in
		// later test frames.
		testDataMap.put(1, "11");
		testDataMap.put(2, "22");
		testDataMap.put(2, "33");
		testDataMap.put(4, "44");
		testDataMap.put(5, "55");
		testDataMap.put(6, "66");

		addTestFrame(testDataMap);
	}

	public void updateFrame(Map mainPair, Map dataMap) {
		updateDisplays(mainPair, dataMap);
	}

	public void loadTestValuesB() {
		testDataMap.put(7, "1");
		testDataMap.put(8, "2");
		testDataMap.put(9, "3");
		testDataMap.put(10, "4");
		testDataMap.put(11, "5");
		testDataMap.put(12, "6");

		addTestFrame(testDataMap);
	}

	/**
	 * Updates the optional views, then timing, TPS and MAF, shown as "--" when missing. Next it
	 * computes fuel economy and sets the summary gauges. Fuel economy comes from MAF when
	 * isMafFuelEcon is set; otherwise it comes from speed, RPM, intake temperature and MAP, and is
	 * skipped when intake temperature is absent. Any exception ends the update and leaves the
	 * later fields unchanged.
	 */
	public void updateDisplays(Map mainPair, Map dataMap) {
		try {
			// toArray into an Integer array throws if a key is not an Integer, which aborts the
			// whole update; sorting then updates the views in ascending id order.
			Integer[] dataArray = (Integer[]) dataMap.keySet().toArray(
					new Integer[0]);

			Arrays.sort(dataArray);

			updateTextViews(dataArray, dataMap);

			String speedStr = (String) mainPair.get(ObdConstants.SPEED);
			String rpmStr = (String) mainPair.get(ObdConstants.RPM);
			String iatStr = (String) mainPair.get(ObdConstants.INTAKE_TEMP);
			String ltftStr = (String) mainPair.get(ObdConstants.LTFT);
			String coolantStr = (String) mainPair.get(ObdConstants.COOLANT_TEMP);
			String mapStr = (String) mainPair.get(ObdConstants.MAP_PRESSURE);

			String timingStr = (String) mainPair.get(ObdConstants.TIMING_ADVANCE);
			String tpsStr = (String) mainPair.get(ObdConstants.TPS);
			String mafStr = (String) mainPair.get(ObdConstants.MAF);

			// show "--" for missing values
			if (timingStr == null || timingStr.contains(noDataText)) {
				timingStr = "--";
			}

			if (tpsStr == null || tpsStr.contains(noDataText)) {
				tpsStr = "--";
			}

			if (mafStr == null || mafStr.contains(noDataText)) {
				mafStr = "--";
			}

			timingValueView.setText(timingStr.trim());
			tpsValueView.setText(tpsStr.trim());
			mafValueView.setText(mafStr.trim());

			// calculate mpg
			if (isMafFuelEcon) {
				updateMpg(utilHelper.calculateMpgFromMaf(speedStr, mafStr,
						isImperial));
			} else {
				if (iatStr != null) {
					updateMpg(utilHelper.calculateMpgFromMap(speedStr, rpmStr,
							iatStr, mapStr, isImperial));
				}
			}

			// display summary values
			setSpeedValue(speedStr);
			setRpmValue(rpmStr);

			if (coolantStr != null) {
				setCoolantValue(coolantStr);
			}

			if (iatStr != null) {
				setAirTempValue(iatStr);
			}

			setMapValue(mapStr);

			if (ltftStr != null) {
				setLtftValue(ltftStr);
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * When playback is hidden, replaces the log and queues 99 InitDataTask runs with keys "1" to
	 * "99". The bar maximum is read right after queueing, so it counts only the frames added by
	 * then. When playback is shown, the method just hides it.
	 */
	public void toggleScanLogView() {
		if (!scanLogLayout.isShown()) {
			scanLog.clear();
			scanLog = new ObdScanLog();

			for (int i = 1; i < 100; i++) {
				String scanKey = String.format("%s", i);

				// Seed demo frames in a background task
				InitDataTask task = new InitDataTask(this);
				task.execute(new String[] { scanKey });
			}

			if (saveEnabled) {
				scanSeekBar.setMax(scanLog.size());
				scanSeekBar.setProgress(0);
				scanSeekBar.setLabelText("0");
				setScanLogVisible(true);
			}
		} else {
			setScanLogVisible(false);
		}
	}

	// save frame to log, scan must be initialized before calling
	public void recordFrame(Map mainPair, Map dataMap) {
		// Frames are numbered from 1, so the first frame of an empty log gets position 1.
		int framePosition = scanLog.size() + 1;

		// Copies are stored so later changes to the caller's maps do not alter recorded frames.
		HashMap mainFrame = new HashMap(mainPair);
		HashMap dataFrame = new HashMap(dataMap);

		// stepScanFrame reads the time portion of this stamp for the seek bar label.
		String timeStamp = new SimpleDateFormat(
				"MM/dd/yyyy hh:mm:ss.SSS a").format(new Date());

		ObdSingleFrame obdFrame = new ObdSingleFrame(framePosition, 1,
				timeStamp, mainFrame, dataFrame);

		scanLog.add(obdFrame);
	}

	public void startProgressThread() {
		// The progress loop runs on a MainUpdateThread, not on the caller's thread.
		Thread mainThread = new MainUpdateThread(this);
		mainThread.start();
	}

	// advance the seek bar until the end of the log or the step limit
	public void runProgressLoop() {

		// Advances the seek bar by one per step, pausing 500 ms after each of the first five steps
		// and 40 ms after later ones. It stops when progress reaches size - 1 or after 200 steps,
		// then resets the counter. For example, 25 frames from position 0 take 24 steps, 5*500 +
		// 19*40 = 3260 ms. An interrupted sleep is printed and the loop goes on.
		while (progressActive) {
			++progressCounter;

			try {
				this.progressRunning = true;
				scanSeekBar.setProgress(scanSeekBar.getProgress() + 1);

				if (progressCounter > 5) {
					// faster steps after the first five
					Thread.sleep(40);
				} else {
					Thread.sleep(500);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (scanSeekBar.getProgress() == scanLog.size() - 1) {
				progressActive = false;
				break;
			}

			if (progressCounter > 200) {
				progressActive = false;
				break;
			}

		}
		this.progressCounter = 0;
	}

	/**
	 * Walks a fixed sample response, reading each code's high and low bytes at character offsets
	 * j*6+3 and j*6+6 and combining them as high<<8 plus low; a zero value ends the walk. Bits 14
	 * and 15 pick a letter from "PCBU", bits 12 and 13 give the first digit, and the low 12 bits
	 * give three hex digits, so 0x0133 becomes P0133 and 0x4105 becomes C0105.
	 */
	public void decodeTroubleCodes() {
		StringBuffer codeResult = new StringBuffer();

		// sample mode 03 response
		String sampleResponse = "43 01 C1 55 \r\r";

		for (int i = 0; i < 1; i++) {
			try {
				// each code is two hex bytes
				for (int j = 0; j < 3; j++) {
					String highByte = sampleResponse.substring(j * 6 + 3, j * 6 + 5);
					String lowByte = sampleResponse.substring(j * 6 + 6, j * 6 + 8);

					int high = Integer.parseInt(highByte, 16);
					int value = Integer.parseInt(lowByte, 16) + (high << 8);

					if (value == 0) {
						break;
					}

					String prefix = String.valueOf("PCBU".charAt((value & 0xC000) >> 14));

					String codeType = prefix
							+ Integer.toString((value & 0x3000) >> 12);
					codeResult.append(codeType + String.format("%03X", value & 0xFFF));
					codeResult.append("\n");
				}
			} catch (Exception ex) {
				ex.toString();
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer toggle's icon in step with the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Global state is fetched before anything else because initViews writes screen size and
		// the connect log into it.
		appState = ApplicationClass.getInstance();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Must run after setContentView so its lookups find the main layout's views.
		initViews();

		// initialize Parse analytics
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
				"YOUR_PARSE_CLIENT_KEY");

		try {// initialize InMobi
			IMAdTracker.getInstance().init(this.getApplicationContext(),
					"YOUR_INMOBI_APP_ID");
		} catch (Exception ex) {
		}

		// The ID check runs last, once the views, handlers and analytics are set up.
		checkAndroidId();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alert;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {

		case 0:
			builder.setMessage("Sorry, bluetooth not supported on this device");
			alert = builder.create();
			break;
		case 1:
			builder.setMessage("Sorry, gps not supported on this device");
			alert = builder.create();
			break;
		case 2:
			builder.setMessage("Error stopping the service.");
			alert = builder.create();
			break;
		default:
			alert = null;
		}
		return alert;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Releases the binding that initViews made.
		if (serviceConnection != null)
			unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		// Reloads preferences first. When the extras ask for a scan load, it starts
		// MainLoadScanTask with the saved scan's "index" as a decimal string. Errors are
		// swallowed.
		try {
			loadPreferences(); // reload prefs (flags could have changed)

			Bundle extra = newIntent.getExtras();
			Boolean isScanLoad = extra != null ? extra.getBoolean("isScanLoad")
					: false;
			String scanKey;
			if (isScanLoad) {

				// get integer sequence id
				int scanId = extra.getInt("index");

				scanKey = String.format("%s", scanId);

				// Load Scan data log in background thread
				MainLoadScanTask task = new MainLoadScanTask(this);
				task.execute(new String[] { scanKey });
			}
		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// The drawer toggle handles the home button before the menu items do.
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}

		boolean bReturn = false;

		switch (menuItem.getItemId()) {
		case R.id.START_LIVE_DATA: {// start live data

			// scan action reported to analytics
			Map<String, String> map = new HashMap<String, String>();
			map.put("scan", "Start Scan");
			ParseAnalytics.trackEvent("MainActivity", map);

			// The item's title decides the action: "Start Scan" starts a scan, and any other title
			// stops one.
			if (menuItem.getTitle().equals("Start Scan")) {
				try {
					// confirm bluetooth is enabled
					if (!utilHelper.isBluetoothEnabled()) {
						UtilHelper
								.showToast(
										ToastIcon.bad,
										"Bluetooth Is Disabled!\n\nPlease enable bluetooth before scanning!",
										true, this);

						Intent intent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);

						// This break leaves the switch with bReturn false, so no scan starts until
						// Bluetooth is on.
						break;
					} else {
						// check for device selection
						if (!utilHelper.isSelectedDevicePaired()) {
							UtilHelper
									.showToast(
											ToastIcon.bad,
											"Bluetooth Device Not Selected!\n\nPlease go to Settings and select your bluetooth device!",
											true, this);
							break;
						}
					}

					// Preferences are reloaded so the scan uses the current units, resets the mean
					// and shows the selected gauges.
					loadPreferences();

					messageHandler.sendEmptyMessage(MSG_SCAN_STARTED);

					setScanLogVisible(false);

					// The previous log is dropped. A new one is made only when saveEnabled is set,
					// and frameIndex and the bar are reset with it.
					if (scanLog != null) {
						scanLog.clear();
						scanLog = null;
					}

					// reset data scan log before scan
					if (saveEnabled) {
						scanLog = new ObdScanLog();
						// reset scan frame index
						frameIndex = 0;
						scanSeekBar.setProgress(0);
					}

					resetDisplays();

					startScan();
					// The drawer stays disabled until a stop path enables it again.
					drawerListView.setEnabled(false);// disable drawer while
														// running
					bReturn = true;
				} catch (Exception ex) {
					UtilHelper.showToast(ToastIcon.bad,
							"Error starting scan.  Try again.", true, this);
					// On failure the stop path runs so the service, connection and thread are torn
					// down.
					stopScanAndOfferSave();
					bReturn = true;
				}
			}

			else { // is stop scan
				this.stopScanAndOfferSave();
				messageHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
				bReturn = true;
			}

			break;
		}

		default: {
			break;
		}
		}
		return bReturn;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The start/stop item is cached, and the message sent reflects whether the service link is
		// up.
		startScanMenuItem = menu.findItem(R.id.START_LIVE_DATA);

		if (serviceConnection.isServiceConnected()) {
			messageHandler.sendEmptyMessage(MSG_SCAN_STARTED);
		} else {
			messageHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
		}

		return true;
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();

			// Skipped while connected, so a running scan keeps its averages, optional rows and
			// flags.
			if (!serviceConnection.isServiceConnected()) {
				loadPreferences();
				populateOptionalParams();
				loadCommandNames();

				fuelEconomyLimit = ObdReaderConfigActivity
						.getFuelEconomyLimit(prefs);
				powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

				// Keeps the screen on while this window is visible.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				messageHandler.sendEmptyMessage(MSG_SCAN_STOPPED);
				messageHandler.sendEmptyMessage(MSG_ENABLE_CONTROLS);
			}
		} catch (Exception ex1) {
			showDialog(3);
		}
	}
}
