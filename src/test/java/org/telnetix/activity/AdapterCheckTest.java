/*
 * Robolectric tests that reach the adapter screen through drawer item 6 of the main screen and
 * check what it shows about the ELM327 simulator, its menu, and its messages when no adapter is
 * usable. setUp binds the service, accepts the EULA and pairs and selects the simulated adapter.
 * openAdapterScreen stores the screen's controller, which tearDown later closes before draining
 * AsyncTask's serial executor. The helpers read a screen's text views, the simulator's command log
 * and the latest custom toast. Because the connection runs off the main thread, each check waits
 * for it through AppHost.waitFor.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obddroidscan.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.telnetix.AppHost;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/** Job 13: the adapter screen shows what the adapter says about itself; Refresh asks again; the log e-mail stays gated. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class AdapterCheckTest {

	private ActivityController<ObdReaderAdapterActivity> controller;

	@Before
	public void setUp() {
		AppHost.bindService();
		AppHost.acceptEula();
		AppHost.pairAdapter(true);
	}

	/** Leaves the screen, and ends its monitor task so no later test waits behind it. */
	@After
	public void tearDown() {
		if (controller == null)
			return;
		controller.pause().stop().destroy();
		awaitBackgroundTasks();
	}

	/** Time passing: every task the app queued on AsyncTask's serial executor has run. */
	private static void awaitBackgroundTasks() {
		CountDownLatch done = new CountDownLatch(1);
		// The executor runs its tasks one at a time in queue order, so the latch reaching zero
		// means every task queued before it has finished; the wait gives up after 20 s and fails.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(AppHost.waitFor(() -> done.getCount() == 0, 20000));
	}

	/** The adapter screen as the user reaches it: main screen, drawer item 6. */
	private ObdReaderAdapterActivity openAdapterScreen() {
		ObdReaderMainActivity main = Robolectric.buildActivity(ObdReaderMainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView drawer = main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(6, null, drawer), 6, 6);
		// Robolectric starts nothing by itself, so the intent the drawer tap produced is taken and
		// used to build the screen, keeping the extras the main screen put in it.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(ObdReaderAdapterActivity.class.getName(), intent.getComponent().getClassName());
		// Kept in the field so tearDown can close this screen; a second call replaces it.
		controller = Robolectric.buildActivity(ObdReaderAdapterActivity.class, intent).setup();
		return controller.get();
	}

	private static String text(ObdReaderAdapterActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The adapter's answers are shown as sent, at most without their spaces. */
	private static void assertShown(String answer, ObdReaderAdapterActivity activity, int id) {
		// Spaces are dropped on both sides, so an answer "41 00" and a shown "4100" count as
		// equal.
		assertEquals(answer.replace(" ", ""), text(activity, id).replace(" ", ""));
	}

	private static boolean connected(ObdReaderAdapterActivity activity) {
		return "Connected!".equals(text(activity, R.id.statusValue));
	}

	private static long count(String command) {
		// Counts only exact matches, so "ATI" does not count a longer command that starts with it.
		return Elm327Simulator.car().getCommandLog().stream().filter(command::equals).count();
	}

	/** Whether the latest toast, the app's custom one, starts with text. */
	private static boolean toastSays(String text) {
		Toast toast = ShadowToast.getLatestToast();
		// Without these checks a test with no toast yet, or a plain toast without the app's
		// layout, would throw instead of returning false.
		return toast != null && toast.getView() != null
				&& ((TextView) toast.getView().findViewById(R.id.text)).getText().toString().startsWith(text);
	}

	@Test
	public void showsTheAdapterDetailsAndRefreshAsksAgain() {
		ObdReaderAdapterActivity activity = openAdapterScreen();
		assertTrue(AppHost.waitFor(() -> connected(activity), 20000));
		assertShown(Elm327Simulator.VERSION, activity, R.id.typeValue);
		assertShown(Elm327Simulator.DESCRIPTION, activity, R.id.descriptionValue);
		assertShown(Elm327Simulator.IDENTIFIER, activity, R.id.devIDValue);
		assertShown(Elm327Simulator.PROTOCOL, activity, R.id.protocolValue);

		// the log e-mail is behind the password: no item for it
		Menu menu = AppHost.optionsMenu(activity);
		assertNull(menu.findItem(R.id.SEND_EMAIL));
		assertNotNull(menu.findItem(R.id.ADAPTER_REFRESH));

		// away and back: Refresh is offered and queries the adapter again
		controller.pause().stop();
		// Lets the tasks queued while the screen was away finish before it comes back, so the
		// Refresh that follows starts alone.
		awaitBackgroundTasks();
		controller.restart().resume();
		assertTrue(AppHost.optionsMenu(activity).findItem(R.id.ADAPTER_REFRESH).isEnabled());
		// The baseline makes the later wait demand a new ATI, not one from the first connection.
		long asked = count("ATI");
		AppHost.pick(activity, R.id.ADAPTER_REFRESH);
		// Right after the pick the status no longer says "Connected!", so the later check cannot
		// pass on the old status.
		assertFalse(connected(activity));
		assertTrue(AppHost.waitFor(() -> count("ATI") > asked && connected(activity), 20000));
		assertShown(Elm327Simulator.PROTOCOL, activity, R.id.protocolValue);
	}

	@Test
	public void anAdapterThatTakesNoConnectionIsReportedAfterTheFirstCheck() {
		Elm327Simulator.car().setOff(true);
		ObdReaderAdapterActivity activity = openAdapterScreen();
		assertTrue(AppHost.waitFor(() -> "Not Connected!".equals(text(activity, R.id.statusValue)), 20000));
		assertTrue(toastSays("Also make sure the device is selected in Settings."));
	}

	@Test
	public void withoutAReadyAdapterTheScreenAsksForOneAndSendsNothing() {
		// Undoes the selection that pairAdapter(true) stored, so only the device choice is
		// missing.
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().remove("bluetooth_list_preference").commit();
		openAdapterScreen();
		assertTrue(AppHost.waitFor(() -> toastSays("Bluetooth Device Not Selected!"), 10000));
		// Closes the first screen and drains its tasks here; the second screen then replaces the
		// controller, and the @After call closes that one.
		tearDown();

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ObdReaderAdapterActivity off = openAdapterScreen();
		assertTrue(AppHost.waitFor(() -> shadowOf(off).peekNextStartedActivityForResult() != null, 10000));
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(off).getNextStartedActivityForResult().intent.getAction());
		assertTrue(toastSays("Bluetooth Is Disabled!"));
		assertFalse(connected(off));
		// An empty log shows that neither screen sent the adapter anything.
		assertTrue(Elm327Simulator.car().getCommandLog().isEmpty());
	}
}
