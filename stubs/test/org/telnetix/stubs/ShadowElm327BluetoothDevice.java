package org.telnetix.stubs;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric shadow of {@link BluetoothDevice} that makes every device an ELM327 adapter on a
 * car: each socket from {@code createRfcommSocketToServiceRecord(SPP uuid)} or the hidden
 * {@code createRfcommSocket(int)} has its {@link ShadowBluetoothSocket} pipes wired to a new
 * {@link Elm327Simulator}; a socket for another service uuid fails to connect, as on a real
 * adapter. All simulators answer for the one static {@link Elm327Simulator#car()}, so its
 * values and log span the sockets the app opens in a test.
 *
 * <pre>
 * &#64;RunWith(RobolectricTestRunner.class)
 * &#64;Config(shadows = ShadowElm327BluetoothDevice.class)
 * public class ScanTest {
 *     &#64;Before public void setUp() {
 *         Elm327Simulator.car().reset();              // the car is static: reset per test
 *         Elm327Simulator.car().setSpeed(60);         // 41 0D 3C
 *         Elm327Simulator.car().setRpm(1726);         // 41 0C 1A F8
 *         Elm327Simulator.car().addTroubleCodes("P0301");
 *         Elm327Simulator.car().setMilOn(true);
 *         BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
 *         ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
 *         shadowAdapter.setEnabled(true);
 *         shadowAdapter.setBondedDevices(Collections.singleton(
 *             adapter.getRemoteDevice(ShadowElm327BluetoothDevice.ADDRESS)));
 *         // and pick ADDRESS in the app's adapter setting
 *     }
 *     // ... run the app, then e.g.
 *     // assertTrue(Elm327Simulator.car().getCommandLog().contains("010D"));
 * }
 * </pre>
 */
@Implements(BluetoothDevice.class)
public class ShadowElm327BluetoothDevice extends ShadowBluetoothDevice {

    /** A Bluetooth address tests can give the adapter. */
    public static final String ADDRESS = "00:1D:A5:68:98:8B";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static volatile Elm327Simulator lastSimulator;

    @RealObject
    private BluetoothDevice realDevice;

    /** The simulator behind the socket opened last, or null. */
    public static Elm327Simulator getLastSimulator() {
        return lastSimulator;
    }

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return openSocket(SPP_UUID.equals(uuid));
    }

    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return openSocket(true);
    }

    private BluetoothSocket openSocket(boolean serial) throws IOException {
        BluetoothSocket socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class,
                "create", ClassParameter.from(BluetoothDevice.class, realDevice));
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        if (!serial || Elm327Simulator.car().isOff()) {
            shadow.setConnectException(new IOException("Service discovery failed"));
            socket.close();
            return socket;
        }
        Elm327Simulator simulator =
                new Elm327Simulator(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        simulator.start();
        lastSimulator = simulator;
        return socket;
    }
}
