/*
 * Parses the first response line into a catalyst temperature: it strips spaces, reads the two data
 * bytes after the four-character echo, and returns Celsius or, when imperialUnits is set, rounded
 * Fahrenheit. A NODATA reply is returned unchanged.
 */
package org.telnetix.command;

/**
 * Catalyst temp, bank 1 sensor 1.
 */
public class B1S1CatalystTempObdCommand extends ObdCommand {

    private int cattemp;
    /**
     * <p>Constructor for B1S1CatalystTempObdCommand.</p>
     */
    public B1S1CatalystTempObdCommand() {
        super(Integer.valueOf(2),"013C", "B1S1 Catalyst Temp","C","F","",Boolean.FALSE);
    }

    /**
     * <p>Constructor for B1S1CatalystTempObdCommand.</p>
     *
     * @param other a {@link B1S1CatalystTempObdCommand} object.
     */
    public B1S1CatalystTempObdCommand(B1S1CatalystTempObdCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public String formatResult() {
        String temp = "";
        String buff = getResult().split("\r")[0].replace(" ", "");

        if ("NODATA".equals(buff))
            return "NODATA";

        temp = buff.substring(4, 6);
        int temp1 = Integer.parseInt(temp, 16);

        temp = buff.substring(6, 8);
        int temp2 = Integer.parseInt(temp,16);

        // Integer division truncates before the offset: bytes 0F and A0 give 15*256+160 = 4000,
        // then 400, minus 40 = 360 C (680 F).
        cattemp = ((temp1 * 256) + temp2) / 10 - 40;

        if (imperialUnits)
            return String.format("%d %s", Math.round(cattemp * 9 / 5.0 + 32), impType);
        return String.format("%s %s",cattemp, resType);
    }

}
