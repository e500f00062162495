package org.telnetix.command;

import org.telnetix.constants.ObdConstants;

/**
 * Air Intake Temperature.
 */
public class AirIntakeTempObdCommand extends TempObdCommand {

    /**
     * <p>Constructor for AirIntakeTempObdCommand.</p>
     */
    public AirIntakeTempObdCommand() {
        // Sends mode 01 PID 0F. Decoding of the reply is inherited from TempObdCommand.
        super(ObdConstants.INTAKE_TEMP, "010F", "Intake Air Temp", "C", "F", "",Boolean.TRUE);
    }

    /**
     * <p>Constructor for AirIntakeTempObdCommand.</p>
     *
     * @param other a {@link AirIntakeTempObdCommand} object.
     */
    public AirIntakeTempObdCommand(AirIntakeTempObdCommand other) {
        super(other);
    }

}
