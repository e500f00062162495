/*
 * Tests saving, listing, loading, replaying, deleting and exporting scans through the same taps a
 * user makes. setUp accepts the EULA, pairs the adapter, binds the service, enables speed and RPM
 * with a 100 ms period and builds the main activity. Most tests then feed frames through
 * recordFrames instead of a live scan, so every frame value is known in advance. The scan log
 * keeps growing across saves within a test, so a second save holds both batches. openSavedScans
 * stops the main screen and loadFromList hands the chosen scan back with newIntent, so
 * mainController drives the same activity throughout.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.constants.ObdConstants;
import org.telnetix.drawable.CustomSeekBar;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/**
 * Jobs 5, 6 and 7: save the current scan under a name (drawer item 2, or Yes on the stop prompt),
 * load it from the saved-scans list (drawer item 3) and replay it, delete it, and export it to an
 * .xls file with and without units (long press in the list).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class SavedScanTest {

	/**
	 * 25 frames is over the 20 a scan needs to be stored. With base 20, the last speed recorded by
	 * recordFrames() is 20 + 24 = 44.
	 */
	private static final int FRAMES = 25;

	/**
	 * Kept so tests can pause, stop, restart and resume the main screen and pass it new intents.
	 */
	private ActivityController<ObdReaderMainActivity> mainController;
	private ObdReaderMainActivity main;

	@Before
	public void setUp() {
		AppHost.acceptEula();
		AppHost.pairAdapter(true);
		AppHost.bindService();
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
				.putBoolean("CMD" + ObdConstants.SPEED, true)
				.putBoolean("CMD" + ObdConstants.RPM, true)
				.putString("update_period_preference", "100").commit();
		mainController = Robolectric.buildActivity(ObdReaderMainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		main = mainController.get();
	}

	// ---- helpers: what the user sees and taps ----

	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns "" while no toast or text view exists yet, so waitFor predicates can call it
		// before the toast appears.
		TextView text = toast == null || toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.text);
		return text == null ? "" : text.getText().toString();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tapDrawer(ObdReaderMainActivity activity, int position) {
		ListView drawer = activity.findViewById(R.id.left_drawer);
		// performItemClick fires the drawer's item listener at that position. The indices come
		// from the MENU_INDEX constants.
		shadowOf(drawer).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	private static void clickButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the name into the save dialog and presses Save; waits for the save to end. */
	private void saveAs(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms that the latest dialog is the save dialog before typing into it.
		assertEquals("To save, provide a unique name (i.e. CorvetteScan):", shadowOf(dialog).getMessage().toString());
		((EditText) shadowOf(dialog).getView()).setText(name);
		// Clears earlier toasts, so an old "Scan Saved!" cannot satisfy the wait below.
		ShadowToast.reset();
		clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppHost.waitFor(() -> toastText().equals("Scan Saved!"), 20000));
	}

	/**
	 * Frames as a running scan hands them to the main screen (DataPollThread: postFrame, then
	 * recordFrame): speed base, base+1, ..., rpm 1000, 1010, ..., maf 5.00, 6.00, ... g/s.
	 */
	private void recordFrames(int count, int base, String speedUnit) {
		for (int i = 0; i < count; i++) {
			Map<Integer, String> live = new HashMap<Integer, String>();
			// Frame i, counted from 0, has speed base + i, so with base 20 the tenth frame (i = 9)
			// has speed 29.
			live.put(ObdConstants.SPEED, (base + i) + " " + speedUnit);
			live.put(ObdConstants.RPM, String.valueOf(1000 + 10 * i));
			live.put(ObdConstants.MAF, String.format(Locale.US, "%d.00 g/s", 5 + i));
			live.put(ObdConstants.INTAKE_TEMP, "68 F");
			live.put(ObdConstants.MAP_PRESSURE, String.format(Locale.US, "0.%d atm", 40 + i));
			Map<Integer, String> others = new HashMap<Integer, String>();
			// Key 2 lands in the export column headed B1S1 Catalyst Temp.
			others.put(2, (700 + i) + " F");
			// Calls both in the poll thread's order: postFrame feeds the displays and recordFrame
			// appends to scanLog.
			main.postFrame(live, others);
			main.recordFrame(live, others);
		}
		// Runs the display updates that postFrame posted.
		ShadowLooper.idleMainLooper();
	}

	private void recordFrames() {
		recordFrames(FRAMES, 20, "mph");
	}

	/** The user goes to the settings screen, changes them and comes back to the main screen. */
	private void changeSettings(java.util.function.Consumer<SharedPreferences.Editor> change) {
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SETTINGS);
		// Drops the settings intent so it is not mistaken for a later started activity.
		shadowOf(main).getNextStartedActivity();
		// Leaving for settings stops the main screen. The restart and resume below bring it back
		// after the change, the way a user returns to it.
		mainController.pause().stop();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit();
		change.accept(editor);
		editor.commit();
		mainController.restart().resume();
		ShadowLooper.idleMainLooper();
	}

	/** Drawer item 3 opens the saved-scans list. */
	private ObdReaderLoadScanActivity openSavedScans() {
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_LOAD_SCAN);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ObdReaderLoadScanActivity.class.getName(), intent.getComponent().getClassName());
		// The list is built from the intent the drawer fired, as the system would start it.
		ObdReaderLoadScanActivity list = Robolectric.buildActivity(ObdReaderLoadScanActivity.class, intent).setup().get();
		mainController.pause().stop();
		ShadowLooper.idleMainLooper();
		return list;
	}

	private static View row(ObdReaderLoadScanActivity list, int position) {
		ListView listView = list.findViewById(R.id.listview);
		// getView builds the row anew from the adapter, so its text reflects the adapter's current
		// data.
		return listView.getAdapter().getView(position, null, listView);
	}

	private static String rowText(ObdReaderLoadScanActivity list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static int rows(ObdReaderLoadScanActivity list) {
		ListView listView = list.findViewById(R.id.listview);
		return listView.getAdapter().getCount();
	}

	/** Taps a row of the saved-scans list: it offers Load or Delete. */
	private static void tapRow(ObdReaderLoadScanActivity list, int position) {
		ListView listView = list.findViewById(R.id.listview);
		shadowOf(listView).performItemClick(position);
		ShadowLooper.idleMainLooper();
	}

	/** Load in the list: the list starts the main screen, which (singleTask) gets it through onNewIntent. */
	private void loadFromList(ObdReaderLoadScanActivity list) {
		tapRow(list, 0);
		AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Load or Delete Scan:", shadowOf(options).getMessage().toString());
		clickButton(options, DialogInterface.BUTTON_POSITIVE);
		// Load starts the main screen asynchronously, so the intent is polled for with peek, which
		// leaves it queued for the next line.
		assertTrue(AppHost.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 20000));
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(ObdReaderMainActivity.class.getName(), intent.getComponent().getClassName());
		// isScanLoad marks the intent as a scan load rather than an ordinary start.
		assertTrue(intent.getBooleanExtra("isScanLoad", false));
		// Because the main screen is singleTask, the existing controller receives the intent and
		// no new activity is built.
		mainController.newIntent(intent).resume();
		View replayBar = main.findViewById(R.id.scanlog_view);
		// The replay bar becomes visible once the loaded scan is in place.
		assertTrue(AppHost.waitFor(() -> replayBar.getVisibility() == View.VISIBLE, 20000));
	}

	private static void touch(View view, int action) {
		touch(view, action, 1);
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, y is 1 and meta state is 0. The two-argument
		// overload passes x = 1, near the left edge.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 1, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Long press on the row, the file name, Ok, then Yes (with units) or No; returns the file written. */
	private static Sheet export(ObdReaderLoadScanActivity list, String fileName, boolean units) throws Exception {
		ListView listView = list.findViewById(R.id.listview);
		// The long-press listener is called directly for row 0 with id 0.
		listView.getOnItemLongClickListener().onItemLongClick(listView, row(list, 0), 0, 0);
		ShadowLooper.idleMainLooper();
		AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(nameDialog).getView();
		// The name field starts with the scan's saved name, so callers must have saved the scan as
		// "Export me".
		assertEquals("Export me", name.getText().toString());
		name.setText(fileName);
		clickButton(nameDialog, DialogInterface.BUTTON_POSITIVE);
		AlertDialog unitsDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Export with units? i.e. mph, rpm", shadowOf(unitsDialog).getMessage().toString());
		ShadowToast.reset();
		// Positive writes values with units and negative writes them without.
		clickButton(unitsDialog, units ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		assertTrue(AppHost.waitFor(() -> toastText().startsWith("Scan saved to:"), 20000));
		// The file goes to the obddroidscan folder of external storage, named after the text typed
		// in the first dialog.
		assertEquals("Scan saved to:\n  obddroidscan/" + fileName + ".xls", toastText());
		File file = new File(new File(Environment.getExternalStorageDirectory(), "obddroidscan"), fileName + ".xls");
		assertTrue(file.isFile());
		// jxl opens the written workbook, and only its first sheet is read.
		return Workbook.getWorkbook(file).getSheet(0);
	}

	// ---- job 5 ----

	@Test
	public void liveScanIsSavedFromTheStopPromptAndListed() {
		// 60 km/h shows as 37 mph under the default units.
		Elm327Simulator.car().setSpeed(60);
		Elm327Simulator.car().setRpm(1726);
		android.view.Menu menu = AppHost.optionsMenu(main);
		assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.START_LIVE_DATA)));
		// Waiting for more than 21 frames puts the log past the 20-frame storage rule. 30 s allows
		// time for connecting and polling.
		assertTrue(AppHost.waitFor(() -> main.scanLog.size() > 21, 30000));
		assertEquals("37", text(main, R.id.speedValue));

		// Stop Scan, then Yes on "would you like to save" and a name in the save dialog
		menu = AppHost.optionsMenu(main);
		// The menu is read again after the scan started, and idling lets the title change reach
		// it.
		ShadowLooper.idleMainLooper();
		assertEquals("Stop Scan", menu.findItem(R.id.START_LIVE_DATA).getTitle().toString());
		main.onOptionsItemSelected(menu.findItem(R.id.START_LIVE_DATA));
		ShadowLooper.idleMainLooper();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Scan stopped.  Would you like to save this scan?", shadowOf(prompt).getMessage().toString());
		clickButton(prompt, DialogInterface.BUTTON_POSITIVE);
		saveAs("Drive home");
		// Taken after the save, once the scan has stopped, so it is the count the list row must
		// report.
		int frames = main.scanLog.size();

		ObdReaderLoadScanActivity list = openSavedScans();
		assertEquals(1, rows(list));
		assertEquals("Drive home", rowText(list, 0, R.id.item2));
		assertEquals("(" + frames + " frames)", rowText(list, 0, R.id.item3));
		assertTrue(frames > 20);
	}

	// ---- job 6 ----

	@Test
	public void savedScanIsLoadedReplayedAndDeleted() {
		recordFrames();
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("Replay me");
		ObdReaderLoadScanActivity list = openSavedScans();
		// Each list row reports the frame count of its saved scan.
		assertEquals("(" + FRAMES + " frames)", rowText(list, 0, R.id.item3));

		loadFromList(list);
		CustomSeekBar seekBar = main.findViewById(R.id.cseekbar);
		// The bar's range equals the number of frames loaded, here 25.
		assertEquals(FRAMES, seekBar.getMax());

		// dragging the seek bar to position 10 shows the tenth recorded frame
		seekBar.setProgress(10);
		ShadowLooper.idleMainLooper();
		// Position 10 maps to frame i = 9: speed 20 + 9 = 29 and rpm 1000 + 10 × 9 = 1090.
		assertEquals("29", text(main, R.id.speedValue));
		assertEquals("1090", text(main, R.id.rpmValue));

		// one step back
		main.findViewById(R.id.btnGoBack).performClick();
		// Back moves the bar one position and redraws: position 9 gives speed 28 and rpm 1080.
		ShadowLooper.idleMainLooper();
		assertEquals(9, seekBar.getProgress());
		assertEquals("28", text(main, R.id.speedValue));
		assertEquals("1080", text(main, R.id.rpmValue));

		// position 1 shows the first recorded frame
		seekBar.setProgress(1);
		ShadowLooper.idleMainLooper();
		// Position 1 maps to frame i = 0, speed 20.
		assertEquals("20", text(main, R.id.speedValue));

		// holding forward plays the frames on to the last one
		View forward = main.findViewById(R.id.btnGoFwd);
		// Holding the button plays forward. The wait ends at position 24 with speed 44, the last
		// recorded speed (20 + 24).
		touch(forward, MotionEvent.ACTION_DOWN);
		assertTrue(AppHost.waitFor(() -> seekBar.getProgress() == FRAMES - 1
				&& text(main, R.id.speedValue).equals(String.valueOf(20 + FRAMES - 1)), 20000));
		touch(forward, MotionEvent.ACTION_UP);
		// The last frame's rpm is 1000 + 10 × 24 = 1240.
		assertEquals(String.valueOf(1000 + 10 * (FRAMES - 1)), text(main, R.id.rpmValue));

		// after playing, a drag to position 10 shows the tenth frame again
		seekBar.layout(0, 0, 1000, 40);
		// x lies 10/25 of the way along the track between the paddings. With no padding it is 400.
		float x = seekBar.getPaddingLeft() + (1000 - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * 10f / FRAMES;
		touch(seekBar, MotionEvent.ACTION_DOWN, x);
		touch(seekBar, MotionEvent.ACTION_UP, x);
		// Unlike setProgress, a real drag goes through the bar's touch handling, and it still
		// lands on 10 and frame speed 29.
		assertEquals(10, seekBar.getProgress());
		assertEquals("29", text(main, R.id.speedValue));

		// delete from the list: No keeps it, Yes removes it
		tapRow(list, 0);
		// In the Load or Delete dialog, No picks Delete, which then asks for confirmation.
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete the scan?", shadowOf(confirm).getMessage().toString());
		// No in the confirmation keeps the scan.
		clickButton(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, rows(list));
		tapRow(list, 0);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The count drops to 0 as soon as Yes is pressed.
		assertEquals(0, rows(list));
	}

	// ---- job 7 ----

	@Test
	public void savedScanIsExportedWithAndWithoutUnits() throws Exception {
		recordFrames();
		// Fuel economy is read from the screen after the last frame, for comparison with the
		// export's last row.
		String instant = text(main, R.id.mpginstValue);
		String average = text(main, R.id.mpgavgValue);
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("Export me");
		ObdReaderLoadScanActivity list = openSavedScans();

		Sheet withUnits = export(list, "trip_units", true);
		// main values by id, then the other values by id
		String[] headers = { "TimeStamp", "Frame", "Instant Fuel Economy", "Avg Fuel Economy",
				"Vehicle Speed", "Intake Air Temp", "Engine RPM", "Intake Manifold Pressure", "Mass Air Flow",
				"B1S1 Catalyst Temp" };
		for (int col = 0; col < headers.length; col++)
			assertEquals(headers[col], withUnits.getCell(col, 0).getContents());
		// One header row plus one row per frame makes 26 rows.
		assertEquals(FRAMES + 1, withUnits.getRows());
		// jxl's getCell takes the column first, then the row, and row 1 holds frame 1.
		assertEquals("1", withUnits.getCell(1, 1).getContents());
		assertEquals("20 mph", withUnits.getCell(4, 1).getContents());
		assertEquals("1000", withUnits.getCell(6, 1).getContents());
		assertEquals("5.00 g/s", withUnits.getCell(8, 1).getContents());
		// Column 9 holds key 2 of the others map, written after the main values.
		assertEquals("700 F", withUnits.getCell(9, 1).getContents());
		// Row 25 is the last frame, with speed 20 + 24 = 44.
		assertEquals("44 mph", withUnits.getCell(4, FRAMES).getContents());
		// the last row's fuel economy is what the main screen showed after the last frame
		assertEquals(instant, withUnits.getCell(2, FRAMES).getContents());
		assertEquals(average, withUnits.getCell(3, FRAMES).getContents());

		Sheet plain = export(list, "trip_plain", false);
		// Both exports have the same headers, and only the value cells drop their units.
		assertEquals("Vehicle Speed", plain.getCell(4, 0).getContents());
		assertEquals("20", plain.getCell(4, 1).getContents());
		assertEquals("5.00", plain.getCell(8, 1).getContents());
		assertEquals("700", plain.getCell(9, 1).getContents());
		assertEquals("44", plain.getCell(4, FRAMES).getContents());
		// Both exports come from the same saved scan, so any row's timestamp, here row 7's, is
		// equal in both.
		assertEquals(withUnits.getCell(0, 7).getContents(), plain.getCell(0, 7).getContents());
	}

	// ---- the rules these jobs rest on ----

	@Test
	public void scansOfTwentyFramesOrFewerAreNotSaved() {
		// 10 frames is under the 15 needed before the name dialog opens.
		recordFrames(10, 20, "mph");
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		assertEquals("No scan data to save!", toastText());
		// No dialog is shown at all, only the toast.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// from 15 frames the name is asked for, but the store takes only scans of over 20
		recordFrames(10, 30, "mph");
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Short");
		ShadowToast.reset();
		clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
		// 20 is not over 20, so the store refuses the scan and reports it.
		assertTrue(AppHost.waitFor(() -> toastText().equals("No data to save!"), 20000));
		// The list confirms that nothing was stored.
		assertEquals(0, rows(openSavedScans()));
	}

	@Test
	public void listPositionsFollowTheStoreAfterADelete() {
		recordFrames();
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("First");
		// The log still holds the first 25 frames, so Second holds 50: speeds 20 to 44, then 60 to
		// 84.
		recordFrames(FRAMES, 60, "mph");
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("Second");
		ObdReaderLoadScanActivity list = openSavedScans();
		assertEquals(2, rows(list));
		assertEquals("(" + 2 * FRAMES + " frames)", rowText(list, 1, R.id.item3));

		tapRow(list, 0);
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Delete, then Yes, removes First, the row at position 0.
		clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows(list));
		// Second moves up to position 0, so loading row 0 below must load Second and not the
		// deleted scan.
		assertEquals("Second", rowText(list, 0, R.id.item2));

		loadFromList(list);
		CustomSeekBar seekBar = main.findViewById(R.id.cseekbar);
		assertEquals(2 * FRAMES, seekBar.getMax());
		// Position 40 maps to frame i = 39, the fifteenth of the second batch, with speed 60 + 14
		// = 74.
		seekBar.setProgress(FRAMES + 15);
		ShadowLooper.idleMainLooper();
		assertEquals("74", text(main, R.id.speedValue));
	}

	@Test
	public void aLoadedScanIsShownInTheUnitsItWasRecordedIn() {
		// Switches to metric, and the speed unit label follows on return.
		changeSettings(prefs -> prefs.putBoolean("imperial_units_preference", false));
		assertEquals("km/h", text(main, R.id.speedTypeValue));
		// These frames carry km/h as their unit.
		recordFrames(FRAMES, 30, "km/h");
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("Metric");
		// Units are set back to imperial before loading, so the units shown below must come from
		// the scan itself.
		changeSettings(prefs -> prefs.putBoolean("imperial_units_preference", true));
		assertEquals("mph", text(main, R.id.speedTypeValue));

		loadFromList(openSavedScans());
		assertEquals("km/h", text(main, R.id.speedTypeValue));
		// The pressure unit shown also follows the recorded scan.
		assertEquals("kPa", text(main, R.id.mapTypeValue));
	}

	@Test
	public void exportedFuelEconomyFromMapMatchesTheMainScreen() throws Exception {
		// Turns off MAF-based fuel economy and enables intake air temperature, so economy is
		// computed from MAP instead.
		changeSettings(prefs -> prefs.putBoolean("maf_fuel_econ_preference", false)
				.putBoolean("CMD" + ObdConstants.INTAKE_TEMP, true));
		recordFrames();
		String instant = text(main, R.id.mpginstValue);
		String average = text(main, R.id.mpgavgValue);
		// A value other than 0.0 shows that the MAP path produced a reading from the frames.
		assertNotEquals("0.0", instant);
		tapDrawer(main, ObdReaderMainActivity.MENU_INDEX_SAVE_SCAN);
		saveAs("Export me");

		Sheet sheet = export(openSavedScans(), "trip_map", true);
		// The export's last row must match what the screen showed after the last frame.
		assertEquals(instant, sheet.getCell(2, FRAMES).getContents());
		assertEquals(average, sheet.getCell(3, FRAMES).getContents());
	}
}
