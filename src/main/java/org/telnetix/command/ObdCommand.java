package org.telnetix.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * One request to the ELM327 adapter: the command text is sent with a carriage return and the
 * reply is read up to the adapter's '>' prompt. Runs as a thread on the streams it is given;
 * the streams are not serialized.
 */
public class ObdCommand extends Thread implements Serializable {

    private static final long serialVersionUID = 1L;

    protected transient InputStream in = null;
    protected transient OutputStream out = null;

    protected Integer id = null;
    protected String cmd = null;
    protected String desc = null;
    protected String resType = null;
    protected String impType = null;
    protected String pref = null;
    protected Boolean isMain = false;

    /**
     * When true the value is given in impType units (mph, F, atm), otherwise in resType units.
     */
    protected boolean imperialUnits = false;

    /**
     * The reply as read, without the '>' prompt.
     */
    protected transient String rawData = null;
    protected transient Exception error = null;

    /**
     * <p>Constructor for ObdCommand.</p>
     *
     * @param id      the command's main id.
     * @param cmd     the text sent to the adapter, e.g. "010D" or "ATZ".
     * @param desc    the description shown to the user.
     * @param resType the metric unit.
     * @param impType the imperial unit.
     * @param pref    the formula of a custom PID.
     * @param isMain  whether the value is shown on the main screen's own views.
     */
    public ObdCommand(Integer id, String cmd, String desc, String resType, String impType, String pref, Boolean isMain) {
        this.id = id;
        this.cmd = cmd;
        this.desc = desc;
        this.resType = resType;
        this.impType = impType;
        this.pref = pref;
        this.isMain = isMain;
    }

    /**
     * <p>Copy constructor: same command and units, no streams and no reply.</p>
     *
     * @param other a {@link ObdCommand} object.
     */
    public ObdCommand(ObdCommand other) {
        this(other.id, other.cmd, other.desc, other.resType, other.impType, other.pref, other.isMain);
        this.imperialUnits = other.imperialUnits;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    public void setImperialUnits(boolean imperialUnits) {
        this.imperialUnits = imperialUnits;
    }

    public boolean isImperialUnits() {
        return imperialUnits;
    }

    /**
     * Sends the command and reads its reply; a stream failure is kept and can be read with
     * getError.
     */
    @Override
    public void run() {
        try {
            sendCmd(cmd);
            readResult();
        } catch (IOException e) {
            setError(e);
        }
    }

    public void sendCmd(String cmd) throws IOException {
        out.write((cmd + "\r").getBytes());
        out.flush();
    }

    /**
     * Reads up to the '>' prompt. The end of the stream before the prompt means the link is gone.
     */
    public void readResult() throws IOException {
        StringBuilder reply = new StringBuilder();
        int b;
        while ((b = in.read()) != '>') {
            if (b == -1) {
                rawData = reply.toString();
                throw new IOException("Connection closed before the adapter's prompt");
            }
            // the ELM327 may send null bytes
            if (b != 0)
                reply.append((char) b);
        }
        rawData = reply.toString();
    }

    /**
     * The reply lines joined by "\r": blank lines, "SEARCHING...", "BUS INIT: ...OK" and an echo
     * of the command are left out, so the first line is the answer. Empty before a reply is read.
     */
    public String getResult() {
        return cleanReply(rawData, cmd);
    }

    /**
     * The lines of a reply to request, as getResult gives them.
     */
    protected static String cleanReply(String reply, String request) {
        if (reply == null)
            return "";

        StringBuilder result = new StringBuilder();
        String[] lines = reply.split("[\r\n]+");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            String upper = line.toUpperCase();

            if (line.length() == 0 || upper.startsWith("SEARCHING")
                    || (upper.startsWith("BUS INIT") && upper.endsWith("OK")))
                continue;
            if (result.length() == 0 && request != null
                    && line.replace(" ", "").equalsIgnoreCase(request.replace(" ", "")))
                continue;

            if (result.length() > 0)
                result.append("\r");
            result.append(line);
        }
        return result.toString();
    }

    /**
     * The first reply line with its spaces removed, so "NO DATA" reads "NODATA".
     */
    public String formatResult() {
        return getResult().split("\r")[0].replace(" ", "");
    }

    public void setError(Exception e) {
        error = e;
    }

    /**
     * The failure of the last run, or null.
     */
    public Exception getError() {
        return error;
    }

    public Integer getMainId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getCmd() {
        return cmd;
    }

    public String getMathEquation() {
        return pref;
    }

    public Boolean getisMain() {
        return isMain;
    }
}
