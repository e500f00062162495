package org.telnetix.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test stand-in for an ELM327 OBD-II adapter and the car behind it.
 *
 * <p>Reads {@code '\r'}-ended commands from one stream (case-insensitive, spaces ignored, an
 * empty line repeats the last command) and writes the reply lines, each ended by {@code '\r'},
 * then {@code "\r>"}; with echo on (after power-up and ATZ) the command is echoed first. The car
 * is the static {@link Car} from {@link #car()}: it keeps its values, trouble codes and the log
 * of received commands across connections until a test calls {@link Car#reset()}. The thread
 * ends at the end of either stream. {@link ShadowElm327BluetoothDevice} wires one to each
 * Bluetooth socket the app opens.
 */
public class Elm327Simulator extends Thread {

    public static final String VERSION = "ELM327 v1.5";
    public static final String DESCRIPTION = "OBDII to RS232 Interpreter";
    public static final String IDENTIFIER = "ELM327SIM001";
    public static final String PROTOCOL = "AUTO, ISO 15765-4 (CAN 11/500)";

    private static final Car CAR = new Car();

    private final InputStream in;
    private final OutputStream out;
    private final Car car;
    private boolean echo = true;
    private String last = "";

    /** The car every simulator answers for unless given another. */
    public static Car car() {
        return CAR;
    }

    /** Reads commands from {@code in} and writes replies to {@code out}, for {@link #car()}. */
    public Elm327Simulator(InputStream in, OutputStream out) {
        this(in, out, CAR);
    }

    public Elm327Simulator(InputStream in, OutputStream out, Car car) {
        super("Elm327Simulator");
        this.in = in;
        this.out = out;
        this.car = car;
        setDaemon(true);
    }

    @Override
    public void run() {
        StringBuilder line = new StringBuilder();
        try {
            int c;
            while ((c = overPipe(in::read)) >= 0) {
                if (c == '\r') {
                    reply(line.toString());
                    line.setLength(0);
                } else if (c >= ' ') {
                    line.append((char) c);
                }
            }
        } catch (IOException e) {
            // the other end closed or its thread ended: the adapter goes away
        }
    }

    private void reply(String raw) throws IOException {
        String cmd = raw.replace(" ", "").toUpperCase(Locale.ROOT);
        if (cmd.isEmpty())
            cmd = last;
        last = cmd;
        car.log(cmd);
        if (car.isSilent())
            return;
        StringBuilder sb = new StringBuilder();
        if (echo)
            sb.append(raw).append('\r');
        sb.append(answer(cmd)).append("\r\r>");
        byte[] bytes = sb.toString().getBytes(StandardCharsets.US_ASCII);
        overPipe(() -> {
            out.write(bytes);
            out.flush();
            return 0;
        });
    }

    private interface PipeCall {
        int call() throws IOException;
    }

    /**
     * A Java pipe refuses writes while the thread that last read it has ended ("Read end dead"),
     * and reads while the thread that last wrote it has ended ("Write end dead", "Pipe broken");
     * the app's next thread on the link takes it over, so wait for one (up to 5 s) as a real
     * link would.
     */
    private static int overPipe(PipeCall call) throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return call.call();
            } catch (IOException e) {
                String why = e.getMessage();
                if (tries >= 250 || !("Read end dead".equals(why) || "Write end dead".equals(why) || "Pipe broken".equals(why)))
                    throw e;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** The reply lines for one normalised command, joined by {@code '\r'}. */
    String answer(String cmd) {
        if (cmd.startsWith("AT")) {
            switch (cmd.substring(2)) {
                case "Z": echo = true; return VERSION;
                case "I": return VERSION;
                case "E0": echo = false; return "OK";
                case "E1": echo = true; return "OK";
                case "@1": return DESCRIPTION;
                case "@2": return IDENTIFIER;
                case "DP": return PROTOCOL;
                case "RV": return String.format(Locale.US, "%.1fV", car.getVoltage());
                default: return "OK";
            }
        }
        if (cmd.isEmpty() || cmd.length() % 2 != 0 && cmd.length() != 5 || !cmd.matches("[0-9A-F]+"))
            return "?";
        if (cmd.startsWith("01") && cmd.length() >= 4)
            return car.mode01(Integer.parseInt(cmd.substring(2, 4), 16));
        if (cmd.equals("03"))
            return car.mode03();
        if (cmd.equals("04")) {
            car.clearTroubleCodes();
            return "44";
        }
        return "NO DATA";
    }

    /**
     * The car behind the adapter: mode 01 PID values as raw data bytes (setters encode physical
     * values the SAE J1979 way), stored trouble codes, the check-engine light, the battery
     * voltage, and the log of every command the adapter received.
     */
    public static class Car {
        private final Map<Integer, int[]> pids = new TreeMap<>();
        private final List<String> codes = new ArrayList<>();
        private final List<String> log = new ArrayList<>();
        private boolean milOn;
        private boolean silent;
        private boolean off;
        private double voltage = 12.6;

        /** No PIDs, no codes, light off, switched on and answering, 12.6 V, empty log. */
        public synchronized void reset() {
            pids.clear();
            codes.clear();
            log.clear();
            milOn = false;
            silent = false;
            off = false;
            voltage = 12.6;
        }

        /** Sets the raw data bytes (A, B, ...) a mode 01 PID answers with. */
        public synchronized void setPid(int pid, int... bytes) {
            pids.put(pid, bytes.clone());
        }

        public void setSpeed(int kmh) { setPid(0x0D, kmh); }
        public void setRpm(double rpm) { setWord(0x0C, rpm * 4); }
        public void setCoolantTemp(int celsius) { setPid(0x05, celsius + 40); }
        public void setIntakeAirTemp(int celsius) { setPid(0x0F, celsius + 40); }
        public void setMaf(double gramsPerSecond) { setWord(0x10, gramsPerSecond * 100); }
        public void setMap(int kPa) { setPid(0x0B, kPa); }
        public void setThrottle(double percent) { setPid(0x11, (int) Math.round(percent * 255 / 100)); }
        public void setTimingAdvance(double degrees) { setPid(0x0E, (int) Math.round((degrees + 64) * 2)); }
        public void setLongTermFuelTrim(double percent) { setPid(0x07, (int) Math.round(percent * 128 / 100 + 128)); }
        public void setCatalystTemp(double celsius) { setWord(0x3C, (celsius + 40) * 10); }

        private void setWord(int pid, double value) {
            int v = (int) Math.round(value);
            setPid(pid, v >> 8, v);
        }

        public synchronized void setVoltage(double volts) { voltage = volts; }
        public synchronized double getVoltage() { return voltage; }
        /** A silent adapter takes commands but never answers (no power from the car, say). */
        public synchronized void setSilent(boolean on) { silent = on; }
        public synchronized boolean isSilent() { return silent; }
        /** A switched-off adapter takes no connection at all. */
        public synchronized void setOff(boolean on) { off = on; }
        public synchronized boolean isOff() { return off; }
        public synchronized void setMilOn(boolean on) { milOn = on; }
        public synchronized boolean isMilOn() { return milOn; }

        /** Stores trouble codes such as "P0301", "C0035", "B1234", "U0100". */
        public synchronized void addTroubleCodes(String... dtcs) {
            for (String dtc : dtcs)
                codes.add(dtc.toUpperCase(Locale.ROOT));
        }

        public synchronized List<String> getTroubleCodes() { return new ArrayList<>(codes); }

        /** What mode 04 does: codes gone, light off. */
        public synchronized void clearTroubleCodes() {
            codes.clear();
            milOn = false;
        }

        /** Every command received so far, upper case without spaces, in order. */
        public synchronized List<String> getCommandLog() { return new ArrayList<>(log); }

        synchronized void log(String cmd) { log.add(cmd); }

        synchronized String mode01(int pid) {
            int[] data;
            if (pid == 0x01) {
                data = new int[] {Math.min(codes.size(), 0x7F) | (milOn ? 0x80 : 0), 0, 0, 0};
            } else if (pid % 0x20 == 0) {
                long bits = 0;
                boolean more = false;
                for (int p : supported()) {
                    if (p > pid && p <= pid + 0x20)
                        bits |= 1L << (pid + 0x20 - p);
                    more |= p > pid + 0x20;
                }
                if (pid > 0 && bits == 0)
                    return "NO DATA";
                if (more)
                    bits |= 1;
                data = new int[] {(int) (bits >> 24), (int) (bits >> 16), (int) (bits >> 8), (int) bits};
            } else {
                data = pids.get(pid);
                if (data == null)
                    return "NO DATA";
            }
            StringBuilder sb = new StringBuilder(String.format("41 %02X", pid));
            for (int b : data)
                sb.append(String.format(" %02X", b & 0xFF));
            return sb.toString();
        }

        private List<Integer> supported() {
            List<Integer> all = new ArrayList<>(pids.keySet());
            all.add(0x01);
            return all;
        }

        /** "43" lines of three two-byte codes each, padded with 00 00. */
        synchronized String mode03() {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            do {
                if (i > 0)
                    sb.append('\r');
                sb.append("43");
                for (int j = 0; j < 3; j++, i++) {
                    int v = i < codes.size() ? encode(codes.get(i)) : 0;
                    sb.append(String.format(" %02X %02X", v >> 8, v & 0xFF));
                }
            } while (i < codes.size());
            return sb.toString();
        }

        private static int encode(String dtc) {
            return "PCBU".indexOf(dtc.charAt(0)) << 14 | Integer.parseInt(dtc.substring(1), 16);
        }
    }
}
