/*
 * Robolectric tests that drive the trouble-codes screen against the simulated ELM327 car, checking
 * both what the screen shows and which commands the simulator logged. setUp pairs the adapter,
 * stores two codes and turns the MIL on, so each test starts with a car that has codes to read.
 * openCodesScreen reaches the screen the way a user does: it taps drawer item 1 of the main screen
 * and builds the screen from the started intent. Car work runs behind progress dialogs, so press
 * and waitFor hold each test until that work ends before assertions read rows, toasts or the
 * command log.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.data.CodeLogStore;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/** Jobs 8-12: the trouble-codes screen reads, clears, saves, loads and e-mails codes, runs a picked command and swipes back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class TroubleCodesTest {

	/**
	 * Expected row text for the two codes setUp adds, in the "code description" form that rows()
	 * builds.
	 */
	private static final String P0301 = "P0301 Cylinder 1 Misfire Detected";
	private static final String P0420 = "P0420 Catalyst System Efficiency Below Threshold (Bank 1)";

	@Before
	public void setUp() {
		AppHost.bindService();
		AppHost.acceptEula();
		AppHost.pairAdapter(true);
		Elm327Simulator.car().addTroubleCodes("P0301", "P0420");
		Elm327Simulator.car().setMilOn(true);
	}

	/** The codes screen as the user reaches it: main screen, drawer item 1. */
	private ObdReaderCommandActivity openCodesScreen() {
		ObdReaderMainActivity main = Robolectric.buildActivity(ObdReaderMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		tap(main.findViewById(R.id.left_drawer), 1);
		return Robolectric.buildActivity(ObdReaderCommandActivity.class, nextStarted(main, ObdReaderCommandActivity.class)).setup().get();
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ShadowLooper.idleMainLooper();
	}

	private static Intent nextStarted(android.app.Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a dialog button, then waits until the progress dialog it opened (if any) closes. */
	private static void press(AlertDialog dialog, int button) {
		// Compares the latest dialog before and after the click. A different, non-null dialog is
		// taken as the progress dialog and waited on for up to 20 s; otherwise the method returns
		// once the looper is idle.
		Dialog before = ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress != before && progress != null)
			assertTrue("still busy", AppHost.waitFor(() -> !progress.isShowing(), 20000));
	}

	/** Check Codes, Yes, and the reply shown. */
	private static void checkCodes(ObdReaderCommandActivity codes) {
		AppHost.pick(codes, R.id.CHECK_FOR_CODES);
		AlertDialog confirm = latestAlert();
		assertEquals("Would you like to check for data trouble codes?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);
	}

	/** The rows of the codes list as the user reads them: "code description". */
	private static List<String> rows(android.app.Activity activity) {
		ListView list = activity.findViewById(R.id.dtclistview);
		List<String> rows = new ArrayList<>();
		// Returns an empty list while the list is hidden or has no adapter, so a screen that has
		// read nothing yields no rows instead of failing.
		if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null)
			return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.dtcCode)).getText() + " "
					+ ((TextView) row.findViewById(R.id.dtcDescription)).getText());
		}
		return rows;
	}

	/** The text of the latest toast, plain or the app's custom one. */
	private static String toastText() {
		// Null when no toast was shown; a toast with its own view is read from that view's
		// R.id.text TextView, otherwise from the text the shadow recorded.
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		if (toast.getView() != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checkForCodesShowsEachStoredCodeWithItsDescription() {
		ObdReaderCommandActivity codes = openCodesScreen();
		assertEquals(View.VISIBLE, codes.findViewById(R.id.placeholderTextView).getVisibility());

		checkCodes(codes);

		assertEquals(Arrays.asList(P0301, P0420), rows(codes));
		assertEquals(View.GONE, codes.findViewById(R.id.placeholderTextView).getVisibility());
		List<String> log = Elm327Simulator.car().getCommandLog();
		// The log itself is the failure message, so a missing request shows everything that was
		// sent.
		assertTrue(log.toString(), log.contains("0101") && log.contains("03"));
	}

	@Test
	public void checkWithNoStoredCodesSaysNoneWereFound() {
		Elm327Simulator.car().clearTroubleCodes();
		ObdReaderCommandActivity codes = openCodesScreen();
		// Drawer item 1 on the codes screen opens a confirm dialog whose positive button starts
		// the read.
		tap(codes.findViewById(R.id.left_drawer), 1);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("Success: " + ObdReaderCommandActivity.MSG_NO_CODES), rows(codes));
		// With nothing found, a further alert's message carries the engine-off, ignition-on
		// advice.
		assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("Engine OFF Ignition ON"));
	}

	@Test
	public void resetClearsTheCodesInTheCar() {
		ObdReaderCommandActivity codes = openCodesScreen();
		checkCodes(codes);
		// Item 2 asks to clear. Yes must empty the simulator's codes, turn the MIL off and log the
		// clear request, and the list then shows only the success message.
		tap(codes.findViewById(R.id.left_drawer), 2);
		AlertDialog confirm = latestAlert();
		assertEquals("Clear all codes and turn off Check Engine Light?", shadowOf(confirm).getMessage().toString());
		press(confirm, DialogInterface.BUTTON_POSITIVE);

		assertEquals(Arrays.asList("Success: " + ObdReaderCommandActivity.MSG_CLEAR_SUCCESS), rows(codes));
		assertTrue(Elm327Simulator.car().getTroubleCodes().isEmpty());
		assertFalse(Elm327Simulator.car().isMilOn());
		assertTrue(Elm327Simulator.car().getCommandLog().contains("04"));

		// the cleared codes are no longer saved or e-mailed
		tap(codes.findViewById(R.id.left_drawer), 3);
		assertEquals("No codes to save!", toastText());
		tap(codes.findViewById(R.id.left_drawer), 5);
		assertEquals("No codes to email!", toastText());
	}

	@Test
	public void savedCodesCanBeLoadedEmailedAndDeleted() {
		ObdReaderCommandActivity codes = openCodesScreen();
		checkCodes(codes);
		ListView drawer = codes.findViewById(R.id.left_drawer);

		// save under a name
		tap(drawer, 3);
		AlertDialog prompt = latestAlert();
		((EditText) shadowOf(prompt).getView()).setText("Chevy Codes");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> "Data Trouble Codes Saved!".equals(toastText()), 20000));

		// load it: the list shows it, Load brings the codes screen back with them
		tap(drawer, 4);
		ObdReaderLoadCodesActivity load = Robolectric.buildActivity(ObdReaderLoadCodesActivity.class,
				nextStarted(codes, ObdReaderLoadCodesActivity.class)).setup().get();
		ListView saved = load.findViewById(R.id.listview);
		assertEquals(1, saved.getAdapter().getCount());
		View row = saved.getAdapter().getView(0, null, saved);
		assertEquals("Chevy Codes", ((TextView) row.findViewById(R.id.item2)).getText().toString());
		assertEquals("(2 codes)", ((TextView) row.findViewById(R.id.item3)).getText().toString());
		tap(saved, 0);
		AlertDialog loadOrDelete = latestAlert();
		loadOrDelete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(() -> shadowOf(load).peekNextStartedActivity() != null, 20000));
		ObdReaderCommandActivity loaded = Robolectric.buildActivity(ObdReaderCommandActivity.class,
				nextStarted(load, ObdReaderCommandActivity.class)).setup().get();
		assertEquals(Arrays.asList(P0301, P0420), rows(loaded));

		// e-mail the loaded codes
		tap(loaded.findViewById(R.id.left_drawer), 5);
		// E-mail goes through a chooser that wraps an ACTION_SEND intent, whose text lists each
		// code as "code: description".
		Intent chooser = shadowOf(loaded).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("P0301: Cylinder 1 Misfire Detected")
				&& text.contains("P0420: Catalyst System Efficiency Below Threshold (Bank 1)"));

		// delete it
		tap(saved, 0);
		latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, saved.getAdapter().getCount());
		CodeLogStore store = new CodeLogStore(load);
		assertTrue(store.getAllCodes(false).isEmpty());
		store.close();
	}

	@Test
	public void dropdownRunsThePickedCommandOnTheCar() {
		// ATSP3 is stored when the screen opens and is replaced before Configure Reader is picked.
		// Only the newer commands reach the car, so the setting is read at pick time, and the
		// spinner returns to its first entry afterwards.
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
				.putString("reader_config_preference", "ATSP3").commit();
		Elm327Simulator.car().setSpeed(60);
		ObdReaderCommandActivity codes = openCodesScreen();
		Spinner spinner = codes.findViewById(R.id.command_spinner);

		// the set-up commands stored when Configure Reader is picked are sent
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
				.putString("reader_config_preference", "ATSP6, ATST64").commit();
		select(spinner, "Configure Reader");
		assertTrue(AppHost.waitFor(() -> Elm327Simulator.car().getCommandLog().containsAll(Arrays.asList("ATSP6", "ATST64")), 20000));
		assertFalse(Elm327Simulator.car().getCommandLog().contains("ATSP3"));
		assertEquals(0, spinner.getSelectedItemPosition());

		select(spinner, "Vehicle Speed");
		assertTrue(AppHost.waitFor(() -> Elm327Simulator.car().getCommandLog().contains("010D"), 20000));
	}

	private static void select(Spinner spinner, String entry) {
		// Matches entries by equality with the label and selects the first match; a label not in
		// the adapter fails the test.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (entry.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** A horizontal fling from x0 to x1 through the activity's touch dispatch. */
	private static void fling(android.app.Activity activity, float x0, float x1, float y1) {
		// Sends one down, four moves 10 ms apart and an up at 50 ms, moving the pointer in fifths
		// from (x0, 400) to (x1, y1); fling(codes, 600, 200, 400) passes x = 520, 440, 360 and 280
		// at a constant height.
		long t = SystemClock.uptimeMillis();
		float y0 = 400;
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 4; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void swipeRightToLeftOpensTheMainScreen() {
		ObdReaderCommandActivity codes = openCodesScreen();
		// A right-to-left fling of 400 pixels with no vertical travel must start the main screen.
		fling(codes, 600, 200, 400);
		nextStarted(codes, ObdReaderMainActivity.class);
	}

	@Test
	public void swipeTheOtherWayOrOffTheHorizontalOpensNothing() {
		ObdReaderCommandActivity codes = openCodesScreen();
		// Left-to-right travel opens nothing, and neither does a right-to-left fling that also
		// drops 400 pixels, as far down as it moves across.
		fling(codes, 200, 600, 400);
		fling(codes, 600, 200, 800);
		assertNull(shadowOf(codes).getNextStartedActivity());
	}

	@Test
	public void withoutCodesReadSaveAndEmailSaySoAndStartNothing() {
		ObdReaderCommandActivity codes = openCodesScreen();
		ListView drawer = codes.findViewById(R.id.left_drawer);
		// Clears dialogs recorded while the screen was being opened, so a null latest dialog
		// afterwards means the save item showed none.
		ShadowDialog.reset();

		tap(drawer, 3);
		assertEquals("No codes to save!", toastText());
		assertNull(ShadowDialog.getLatestDialog());

		tap(drawer, 5);
		assertEquals("No codes to email!", toastText());
		assertNull(shadowOf(codes).getNextStartedActivity());
	}

	@Test
	public void withoutAReadyAdapterNothingIsSentToTheCar() {
		// With the stored adapter address removed, no device is chosen: Check only warns with a
		// toast, and Reset shows no dialog at all.
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().remove("bluetooth_list_preference").commit();
		ObdReaderCommandActivity codes = openCodesScreen();

		// no adapter chosen: Check asks for one, Reset opens no confirm dialog
		checkCodes(codes);
		assertTrue(toastText(), toastText().startsWith("Bluetooth Device Not Selected!"));
		ShadowDialog.reset();
		AppHost.pick(codes, R.id.REMOVE_CODES);
		assertNull(ShadowDialog.getLatestDialog());

		// Bluetooth off: the user is asked to turn it on
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AppHost.pick(codes, R.id.REMOVE_CODES);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(codes).getNextStartedActivityForResult().intent.getAction());
		assertTrue(Elm327Simulator.car().getCommandLog().isEmpty());
	}

	@Test
	public void codesOverSeveralReplyLinesAndUnknownCodesAreAllShown() {
		// Two more codes make four, enough to span several reply lines, and P1234 is one the app
		// has no description for.
		Elm327Simulator.car().addTroubleCodes("P0171", "P1234");
		ObdReaderCommandActivity codes = openCodesScreen();
		checkCodes(codes);

		List<String> rows = rows(codes);
		assertEquals(rows.toString(), 4, rows.size());
		assertEquals(Arrays.asList(P0301, P0420), rows.subList(0, 2));
		assertTrue(rows.get(2), rows.get(2).startsWith("P0171 System Too Lean (Bank 1)"));
		// A code without a description still gets its row, starting with the manual-lookup text
		// and ending with a search link for that code.
		assertTrue(rows.get(3), rows.get(3).startsWith("P1234 Code requires manual lookup.")
				&& rows.get(3).endsWith("http://dtcsearch.com/P1234"));
	}
}
