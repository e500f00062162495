package org.telnetix.command;

import de.congrace.exp4j.ExpressionBuilder;

import java.io.Serializable;

/**
 * Custom OBD command to request custom PID data over the OBD interface.
 */
public class CustomObdCommand extends ObdCommand implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays -9999 until a reply is handled successfully.
     */
    private double retVal = -9999;

    /**
     * <p>Constructor for CustomObdCommand.</p>
     *
     * @param id        a {@link Integer} object.
     * @param cmd       a {@link String} object.
     * @param desc      a {@link String} object.
     * @param resType   a {@link String} object.
     * @param impType   a {@link String} object.
     * @param pref      a {@link String} object.
     * @param isMain    a {@link Boolean} object.
     */
    public CustomObdCommand(Integer id, String cmd, String desc, String resType, String impType, String pref, Boolean isMain) {
        super(id, cmd, desc, resType, impType, pref, isMain);
    }

    /**
     * <p>Constructor for CustomObdCommand.</p>
     *
     * @param other a {@link CustomObdCommand} object.
     */
    public CustomObdCommand(CustomObdCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public String formatResult() {
        // Any parse or formula exception is swallowed, and retVal keeps its earlier value.
        try {

            int a = 0x00, b = 0x00, c = 0x00, d = 0x00;
            String A, B, C, D;

            final String res = super.formatResult();

            if ("NODATA".equals(res))
                return "NODATA";

            // Characters 0-3 echo the mode and PID. Each missing data byte counts as 0, so a
            // two-byte reply sets c and d to 0.
            A = res.length() >= 6 ? res.substring(4, 6) : "0";
            B = res.length() >= 8 ? res.substring(6, 8) : "0";
            C = res.length() >= 10 ? res.substring(8, 10) : "0";
            D = res.length() >= 12 ? res.substring(10, 12) : "0";

            a = Integer.parseInt(A, 16);
            b = Integer.parseInt(B, 16);
            c = Integer.parseInt(C, 16);
            d = Integer.parseInt(D, 16);

            final String formula = getMathEquation();
            getDesc();
            getisMain();
            // A null formula falls back to the expression "a".
            String aliased = (formula == null) ? "a" : formula;
            retVal = new ExpressionBuilder(aliased).withVariable("a", a).withVariable("b", b).withVariable("c", c).withVariable("d", d).build().calculate();


        } catch (final Exception e) {
        }

        // Always two decimals, with impType as the unit.
        return String.format("%.2f %s", retVal, impType);
    }

}
