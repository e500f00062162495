/*
 * Drives the main screen through live scans against the Elm327Simulator car registered by
 * ShadowElm327BluetoothDevice. setUp binds the service, accepts the EULA, pairs the adapter, sets
 * the car's readings and turns on six PIDs with a 100 ms update period, so every test starts from
 * the same scan-ready state. Each test calls launch and then tapScan. Polling runs off the main
 * thread, so the test waits with AppHost.waitFor before it reads views, notifications, the car's
 * command log or the upload bodies. tearDown stops any scan still running and shuts the local HTTP
 * server that the upload test opens.
 */
package org.telnetix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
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
import org.robolectric.util.ReflectionHelpers;
import org.telnetix.AppHost;
import org.telnetix.constants.ObdConstants;
import org.telnetix.io.ObdReaderService;
import org.telnetix.stubs.Elm327Simulator;
import org.telnetix.stubs.ShadowElm327BluetoothDevice;

/**
 * Jobs 3 and 4: Start Scan on the main screen polls the adapter stand-in, the displays follow the
 * car, Stop Scan ends it and offers to save; each polled data set is posted to the upload url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowElm327BluetoothDevice.class)
public class LiveScanTest {

	/**
	 * Bound in setUp and checked after a stop or cancel, to prove that the link to the adapter
	 * closed.
	 */
	private ObdReaderService service;
	private ObdReaderMainActivity activity;
	private MenuItem scanItem;
	/**
	 * Only the upload test creates this and it stays null otherwise, which is why tearDown checks
	 * it.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		service = AppHost.bindService();
		AppHost.acceptEula();
		AppHost.pairAdapter(true);
		Elm327Simulator.Car car = Elm327Simulator.car();
		car.setSpeed(60); // 37 mph
		car.setRpm(1726);
		car.setMap(100); // 0.99 atm
		car.setCoolantTemp(90); // 194 F
		car.setIntakeAirTemp(30); // 86 F
		car.setLongTermFuelTrim(5);
		// the PIDs picked in Settings, and a short update period
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit();
		// Each PID is enabled under the key "CMD" followed by its numeric id.
		for (Integer id : new Integer[] { ObdConstants.SPEED, ObdConstants.RPM, ObdConstants.MAP_PRESSURE,
				ObdConstants.COOLANT_TEMP, ObdConstants.INTAKE_TEMP, ObdConstants.LTFT })
			editor.putBoolean("CMD" + id, true);
		// The period is stored as a string of milliseconds. commit writes at once, so the activity
		// built in launch reads these values.
		editor.putString("update_period_preference", "100").commit();
	}

	@After
	public void tearDown() {
		// Stops a scan left running by a test, or by an assertion that failed mid-scan, so polling
		// does not carry on into the next test.
		if (activity != null)
			activity.stopScanAndOfferSave();
		if (server != null)
			server.stop(0);
	}

	private void launch() {
		// setup runs the activity through create, start and resume.
		activity = Robolectric.buildActivity(ObdReaderMainActivity.class).setup().get();
		// Runs work the activity posted while starting, so the options menu exists before it is
		// read.
		ShadowLooper.idleMainLooper();
		// the action bar keeps one menu; its item's title follows the scan state
		scanItem = AppHost.optionsMenu(activity).findItem(R.id.START_LIVE_DATA);
		ShadowLooper.idleMainLooper();
	}

	private void tapScan() {
		// Calls the menu handler directly, as a tap on the action bar item would. The idle
		// afterwards lets the title change and any dialogs it posts appear.
		activity.onOptionsItemSelected(scanItem);
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the message through the toast's text view with id R.id.text, so it assumes a toast
		// with a view was already shown and throws otherwise.
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Whether the app's "Scanning started.." notification is up. */
	private static boolean scanningNotified() {
		NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The start and stop asserts below show that a notification under NOTIFY_ID_SCANNING is
		// present only while a scan runs.
		return shadowOf(nm).getNotification(ObdReaderService.NOTIFY_ID_SCANNING) != null;
	}

	@Test
	public void startScanFollowsTheCarAndStopOffersToSave() {
		launch();
		assertEquals("Start Scan", scanItem.getTitle().toString());

		tapScan();
		assertEquals("Stop Scan", scanItem.getTitle().toString());
		// MAP is polled last in a pass, so once it shows, the frame holds every value
		assertTrue(AppHost.waitFor(() -> "0.99".equals(text(R.id.mapValue)), 20000));
		// 60 km/h times 0.621 is about 37.3, shown as 37 mph.
		assertEquals("37", text(R.id.speedValue));
		assertEquals("1726", text(R.id.rpmValue));
		assertEquals("mph", text(R.id.speedTypeValue));
		assertEquals("5 %", text(R.id.ltft_update_text));
		// The gauges expose no text, so their displayValue field is read by reflection: 90 C gives
		// 90 × 1.8 + 32 = 194 F, and 30 C gives 86 F.
		assertEquals(194, (int) ReflectionHelpers.getField(activity.findViewById(R.id.coolant_gauge), "displayValue"));
		assertEquals(86, (int) ReflectionHelpers.getField(activity.findViewById(R.id.airtemp_gauge), "displayValue"));
		assertTrue(scanningNotified());
		// 010D is the OBD-II mode 01 request for vehicle speed, so the car really was polled.
		assertTrue(Elm327Simulator.car().getCommandLog().contains("010D"));

		// the car changes while scanning
		Elm327Simulator.car().setSpeed(100);
		// 100 km/h is about 62.1 mph. Waiting for 62 shows that later passes pick up the change.
		assertTrue(AppHost.waitFor(() -> "62".equals(text(R.id.speedValue)), 20000));

		// More than 20 frames are needed before a scan can be stored (see
		// scansOfTwentyFramesOrFewerAreNotSaved), so the stop prompt offers a scan that can be
		// saved.
		assertTrue(AppHost.waitFor(() -> activity.scanLog.size() > 20, 20000));
		tapScan();
		assertEquals("Start Scan", scanItem.getTitle().toString());
		assertFalse(service.isConnected());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("Scan stopped.  Would you like to save this scan?", shadowOf(prompt).getMessage().toString());
		// The notification is cleared asynchronously, hence the wait rather than a direct assert.
		assertTrue(AppHost.waitFor(() -> !scanningNotified(), 10000));
	}

	@Test
	public void startScanReportsBluetoothOffAndNoAdapterChosen() {
		launch();
		// With the shadow adapter disabled, the first tap fails before any connection attempt.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		tapScan();
		assertTrue(latestToastText().startsWith("Bluetooth Is Disabled!"));
		// getNextStartedActivity also removes the intent it returns, so the first activity started
		// must be the enable request.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

		AppHost.pairAdapter(false);
		// With no device key stored, the second tap has no adapter to connect to.
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().remove("bluetooth_list_preference").commit();
		tapScan();
		assertTrue(latestToastText().startsWith("Bluetooth Device Not Selected!"));

		assertEquals("Start Scan", scanItem.getTitle().toString());
		assertFalse(service.isConnected());
		// An empty command log proves that neither failed tap sent anything to the car.
		assertTrue(Elm327Simulator.car().getCommandLog().isEmpty());
	}

	@Test
	public void cancelWhileConnectingStopsTheScan() {
		launch();
		tapScan();
		// Tapping Start shows the connecting progress dialog, which stays the latest dialog while
		// the connection is attempted.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The negative button is the dialog's cancel.
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());

		// The title and the connection change asynchronously after the cancel, so both are waited
		// for.
		assertTrue(AppHost.waitFor(() -> "Start Scan".equals(scanItem.getTitle().toString()), 10000));
		assertTrue(AppHost.waitFor(() -> !service.isConnected() && !scanningNotified(), 10000));
	}

	@Test
	public void noAnswerInTimeStopsTheScan() {
		// With the car set silent no answer comes back, so the connect task runs out its passes.
		Elm327Simulator.car().setSilent(true);
		launch();
		tapScan();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// the task gives up after its 30 one-second passes
		assertTrue(AppHost.waitFor(() -> !progress.isShowing(), 45000));
		assertTrue(shadowOf(progress).getMessage().toString().startsWith("Please be patient"));
		assertEquals("Start Scan", scanItem.getTitle().toString());
		assertTrue(AppHost.waitFor(() -> !service.isConnected() && !scanningNotified(), 10000));
		// ATZ, the ELM327 reset, is the first command logged, so the connect attempt reached the
		// car even though it got no answer.
		assertEquals("ATZ", Elm327Simulator.car().getCommandLog().get(0));
	}

	@Test
	public void scanUploadsEachDataSetToTheUrl() throws Exception {
		// The server handler adds on its own thread while waitFor reads on the test thread, hence
		// a concurrent list.
		List<String> bodies = new CopyOnWriteArrayList<>();
		// Port 0 lets the system pick a free port, which is read back below to build the url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/obd", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				bodies.add(body.toString(StandardCharsets.UTF_8.name()));
			}
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
				.putBoolean("upload_data_preference", true)
				.putString("upload_url_preference", "http://127.0.0.1:" + server.getAddress().getPort() + "/obd")
				.commit();

		launch();
		tapScan();
		// Two bodies show that an upload is made for each polled data set, not once per scan.
		assertTrue(AppHost.waitFor(() -> bodies.size() >= 2, 20000));
		String body = bodies.get(0);
		// The body is form-urlencoded, so the space in "37 mph" arrives as '+'. Each expected pair
		// ends with '&' because another pair follows it.
		assertTrue(body, body.contains(ObdConstants.SPEED + "=37+mph&"));
		assertTrue(body, body.contains(ObdConstants.RPM + "=1726&"));
		assertTrue(body, body.contains(ObdConstants.COOLANT_TEMP + "=194+F&"));
	}
}
