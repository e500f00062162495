package org.telnetix.constants;

import android.content.Context;

import java.util.ArrayList;

import org.telnetix.command.AirIntakeTempObdCommand;
import org.telnetix.command.B1S1CatalystTempObdCommand;
import org.telnetix.command.BoostPressureObdCommand;
import org.telnetix.command.EngineRPMObdCommand;
import org.telnetix.command.IntObdCommand;
import org.telnetix.command.ObdCommand;
import org.telnetix.command.TempObdCommand;
import org.telnetix.command.TroubleCodesObdCommand;
import org.telnetix.data.PreferenceHelper;
import org.telnetix.objects.OBDCommands;

/**
 * Command ids and the list of every known command. Ids in use elsewhere: 2 (B1S1 catalyst
 * temp), 3 (boost), 23 (Configure Reader), 24 (number of trouble codes), 101 and 780 (adapter
 * set-up), 3741-3745 (adapter screen), 4900 and up (custom PIDs).
 */
public final class ObdConstants {

    public static final Integer SPEED = 1;
    public static final Integer COOLANT_TEMP = 4;
    public static final Integer INTAKE_TEMP = 5;
    public static final Integer RPM = 6;
    public static final Integer LTFT = 7;
    public static final Integer MAP_PRESSURE = 8;
    public static final Integer TIMING_ADVANCE = 9;
    public static final Integer TPS = 10;
    public static final Integer MAF = 11;

    /**
     * Mode 04, clears the trouble codes ("Reset Codes").
     */
    public static final Integer CLEAR_CODES = 21;
    /**
     * Mode 03, reads the trouble codes ("Trouble Codes").
     */
    public static final Integer CHECK_CODES = 22;

    // the keys of a saved frame's main values
    public static final Integer SPEED_PID = SPEED;
    public static final Integer RPM_PID = RPM;
    public static final Integer INTAKE_TEMP_PID = INTAKE_TEMP;
    public static final Integer MAP_PID = MAP_PRESSURE;
    public static final Integer MAF_PID = MAF;

    /**
     * Result keys that are no command's id: above every command id, so they sort last.
     */
    public static final Integer VEHICLE_ID = 10000;
    public static final Integer CODES_KEY = 10001;

    private ObdConstants() {
    }

    /**
     * Every known command, new instances on each call: the standard mode 01 PIDs, the command
     * classes, the two trouble-code commands, then the custom PIDs stored under the "pids"
     * preference (left out when context is null).
     */
    public static ArrayList<ObdCommand> getCommands(Context context) {
        ArrayList<ObdCommand> commands = new ArrayList<ObdCommand>();

        commands.add(new IntObdCommand(SPEED, "010D", "Vehicle Speed", "km/h", "mph", "", Boolean.TRUE));
        commands.add(new EngineRPMObdCommand());
        commands.add(new TempObdCommand(COOLANT_TEMP, "0105", "Coolant Temp", "C", "F", "", Boolean.TRUE));
        commands.add(new AirIntakeTempObdCommand());
        commands.add(new IntObdCommand(LTFT, "0107", "Long Term Fuel Trim", "%", "%", "", Boolean.TRUE));
        commands.add(new IntObdCommand(MAP_PRESSURE, "010B", "Intake Manifold Pressure", "kPa", "atm", "", Boolean.TRUE));
        commands.add(new IntObdCommand(TIMING_ADVANCE, "010E", "Timing Advance", "deg", "deg", "", Boolean.TRUE));
        commands.add(new IntObdCommand(TPS, "0111", "Throttle Position", "%", "%", "", Boolean.TRUE));
        commands.add(new IntObdCommand(MAF, "0110", "Mass Air Flow", "g/s", "g/s", "", Boolean.TRUE));
        commands.add(new B1S1CatalystTempObdCommand());
        commands.add(new BoostPressureObdCommand());
        commands.add(new TroubleCodesObdCommand());
        commands.add(new ObdCommand(CLEAR_CODES, "04", "Reset Codes", "", "", "", Boolean.FALSE));

        if (context != null) {
            try {
                OBDCommands pids = PreferenceHelper.getPids(context);
                if (pids != null) {
                    for (Object pid : pids)
                        commands.add((ObdCommand) pid);
                }
            } catch (Exception e) {
                // unreadable stored PIDs leave only the known commands
            }
        }

        return commands;
    }

    /**
     * The same list as getCommands.
     */
    public static ArrayList<ObdCommand> getCommandList(Context context) {
        return getCommands(context);
    }
}
