package org.telnetix.command;

/**
 * Boost Pressure ( Manifold Absolute Pressure ).
 */
public class BoostPressureObdCommand extends IntObdCommand {

    /**
     * <p>Constructor for BoostPressureObdCommand.</p>
     */
    public BoostPressureObdCommand() {
        super(Integer.valueOf(3), "010B", "Boost Pressure", "psi", "psi", "",Boolean.FALSE);
    }

    /**
     * <p>Constructor for BoostPressureObdCommand.</p>
     *
     * @param other a {@link BoostPressureObdCommand} object.
     */
    public BoostPressureObdCommand(BoostPressureObdCommand other) {
        super(other);
    }

    /** {@inheritDoc} */
    @Override
    public String formatResult() {
        // 0.145037738 converts kPa to psi. Boost is whatever exceeds 14.7 psi, one atmosphere.
        double psi = intValue * 0.145037738;

        // At or below one atmosphere the result is 0.00. For example, 150 kPa gives 21.76-14.7 =
        // 7.06 psi.
        if (psi > 14.7) {
            psi = psi - 14.7;
        } else
            psi = 0;

        return String.format("%.2f %s", psi, resType);
    }


}
