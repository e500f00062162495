/*
 * Feeds canned ELM327 reply text to OBD commands through in-memory streams, runs each command
 * once, and checks its formatted result, the request bytes it wrote, its decoded trouble codes or
 * its error. Commands come from ObdConstants by main id, or are built directly, and go through the
 * same run helper, which replaces the captured output on every call.
 */
package org.telnetix.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telnetix.constants.ObdConstants;
import org.telnetix.io.ObdConnectionThread;

/**
 * The command layer's decoding (issue 3): ELM327 replies as the adapter sends them, read by the
 * commands' own run() on a copy made the way a connection makes one.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdCommandTest {

	/**
	 * Replaced on each run, so an assertion on it only sees the request bytes of the most recent
	 * command.
	 */
	private ByteArrayOutputStream sent;

	/** Runs a fresh copy of the command against the adapter's reply bytes. */
	private ObdCommand run(ObdCommand command, boolean imperial, String reply) {
		// The command that is run is the one fromCommand returns, as a connection would run it, so
		// settings and streams are set on that object.
		ObdCommand copy = ObdConnectionThread.fromCommand(command);
		copy.setImperialUnits(imperial);
		sent = new ByteArrayOutputStream();
		copy.setInputStream(new ByteArrayInputStream(reply.getBytes()));
		copy.setOutputStream(sent);
		copy.run();
		return copy;
	}

	private String format(ObdCommand command, boolean imperial, String reply) {
		return run(command, imperial, reply).formatResult();
	}

	/**
	 * Linear search of the command list by main id; a missing id fails the test with an
	 * AssertionError rather than returning null.
	 */
	private static ObdCommand known(Integer id) {
		for (ObdCommand command : ObdConstants.getCommands(null))
			if (id.equals(command.getMainId()))
				return command;
		throw new AssertionError("no command " + id);
	}

	@Test
	public void mainValuesDecodeInMetricAndImperial() {
		// RPM is (A*256+B)/4: 0x1AF8 is 6904, and 6904/4 is 1726; the echoed command and
		// "SEARCHING..." line come before the data line.
		assertEquals("1726", format(known(ObdConstants.RPM), false, "010C\rSEARCHING...\r41 0C 1A F8\r\r>"));
		assertEquals("010C\r", sent.toString());

		ObdCommand speed = known(ObdConstants.SPEED);
		assertEquals("60 km/h", format(speed, false, "41 0D 3C\r\r>"));
		// 0x3C is 60 km/h, which is 37.28 mph after conversion, printed as 37.
		assertEquals("37 mph", format(speed, true, "41 0D 3C\r\r>"));

		assertEquals("5.00 g/s", format(known(ObdConstants.MAF), false, "41 10 01 F4\r\r>"));

		ObdCommand map = known(ObdConstants.MAP_PRESSURE);
		assertEquals("100 kPa", format(map, false, "41 0B 64\r\r>"));
		// 0x64 is 100 kPa, and 100/101.325 is about 0.987, printed as 0.99 atm.
		assertEquals("0.99 atm", format(map, true, "41 0B 64\r\r>"));

		ObdCommand ltft = known(ObdConstants.LTFT);
		// Trim is (A-128)*100/128: 0x8A (138) gives 7.8, shown as 8, and 0x76 (118) gives -7.8,
		// shown as -8.
		assertEquals("8 %", format(ltft, false, "41 07 8A\r\r>"));
		assertEquals("-8 %", format(ltft, false, "41 07 76\r\r>"));
	}

	@Test
	public void temperaturesInCelsiusAndFahrenheit() {
		ObdCommand coolant = known(ObdConstants.COOLANT_TEMP);
		assertEquals("83 C", format(coolant, false, "SEARCHING...\r41 05 7B\r\r>"));
		// 0x7B-40 is 83 C, and 83*9/5+32 is 181.4, printed as 181; a raw 00 is -40, where both
		// scales meet.
		assertEquals("181 F", format(coolant, true, "41 05 7B\r\r>"));
		assertEquals("-40 F", format(coolant, true, "41 05 00\r\r>"));

		ObdCommand intake = known(ObdConstants.INTAKE_TEMP);
		assertEquals("30 C", format(intake, false, "41 0F 46\r\r>"));
		assertEquals("86 F", format(intake, true, "41 0F 46\r\r>"));

		// catalyst: (A*256+B)/10-40, 4950 is 455 C
		ObdCommand catalyst = new B1S1CatalystTempObdCommand();
		assertEquals("455 C", format(catalyst, false, "41 3C 13 56\r\r>"));
		assertEquals("851 F", format(catalyst, true, "41 3C 13 56\r\r>"));
	}

	@Test
	public void customPidFormulaUsesTheReplyBytes() {
		CustomObdCommand ambient = new CustomObdCommand(4900, "0146", "Ambient Air", "C", "C", "a-40", false);
		// In the formula, a is the first data byte: 0x50 is 80, and 80-40 gives 40.00.
		assertEquals("40.00 C", format(ambient, false, "SEARCHING...\r41 46 50\r\r>"));

		CustomObdCommand voltage = new CustomObdCommand(4901, "0142", "Module Voltage", "V", "V", "(a*256+b)/1000", false);
		// 0x31*256+0xA4 is 12544+164 = 12708, and 12708/1000 is 12.708, printed as 12.71 V.
		assertEquals("12.71 V", format(voltage, false, "41 42 31 A4\r\r>"));
		assertEquals("0142\r", sent.toString());
	}

	@Test
	public void noDataAndALostLinkAreReported() {
		String noData = "SEARCHING...\rNO DATA\r\r>";
		assertEquals("NODATA", format(known(ObdConstants.SPEED), false, noData));
		assertEquals("NODATA", format(known(ObdConstants.COOLANT_TEMP), true, noData));
		assertEquals("NODATA", format(known(ObdConstants.RPM), false, noData));
		assertEquals("NODATA", format(new DtcNumberObdCommand(), false, noData));
		assertEquals("NODATA", format(new CustomObdCommand(4900, "0146", "Ambient Air", "C", "C", "a-40", false), false, noData));

		// The reply has no prompt, so the read fails with an IOException, while a complete reply
		// leaves the error null.
		ObdCommand cut = run(known(ObdConstants.SPEED), false, "41 0D");
		assertTrue(cut.getError() instanceof IOException);
		assertNull(run(known(ObdConstants.SPEED), false, "41 0D 3C\r\r>").getError());
	}

	@Test
	public void codeCountLeavesOutTheCheckEngineLight() {
		// The high bit of A (0x80) is the check-engine light, and the low seven bits are the
		// count, so 0x83 gives 3 and 0x00 gives 0.
		DtcNumberObdCommand count = (DtcNumberObdCommand) run(new DtcNumberObdCommand(), false, "41 01 83 07 65 04\r\r>");
		assertEquals(3, count.getCodeCount());
		assertEquals("3", count.formatResult());
		assertEquals("0", format(new DtcNumberObdCommand(), false, "41 01 00 07 65 04\r\r>"));
	}

	private TroubleCodesObdCommand readCodes(String countReply, String codesReply) {
		// Both replies sit in one stream in send order, so the count reply must come first.
		return (TroubleCodesObdCommand) run(new TroubleCodesObdCommand(), false, countReply + codesReply);
	}

	@Test
	public void troubleCodesDecodeFromStandardAndCanReplies() {
		TroubleCodesObdCommand standard = readCodes("41 01 83 07 65 04\r\r>", "43 01 33 C1 00 04 20\r\r>");
		// The command asks for the code count (0101) before reading the codes (03).
		assertEquals("0101\r03\r", sent.toString());
		// The top two bits of each code pick P, C, B or U: 01 33 is P0133, and C1 00 has bits 11,
		// so it is U0100.
		assertEquals(Arrays.asList("P0133", "U0100", "P0420"), standard.getCodes());
		assertEquals("[$P0133|U0100|P0420|$]", standard.formatResult());

		TroubleCodesObdCommand twoLines = readCodes("41 01 84 07 65 04\r\r>",
				"43 01 33 04 20 03 01\r43 92 34 00 00 00 00\r\r>");
		// 92 34 has top bits 10, which is B, giving B1234; the 00 00 pairs are padding and yield
		// no code.
		assertEquals(Arrays.asList("P0133", "P0420", "P0301", "B1234"), twoLines.getCodes());

		// On CAN the byte after 43 is the code count, 02 here, and is not part of a code.
		TroubleCodesObdCommand can = readCodes("SEARCHING...\r41 01 82 07 65 04\r\r>", "43 02 01 33 C1 00\r\r>");
		assertEquals(Arrays.asList("P0133", "U0100"), can.getCodes());

		// a "4" and "3" inside a code (P0430, P0143) are code digits; a second ECU's "43" header
		// and count byte are not
		TroubleCodesObdCommand catalyst = readCodes("41 01 82 07 65 04\r\r>", "43 02 04 30 01 43\r\r>");
		assertEquals(Arrays.asList("P0430", "P0143"), catalyst.getCodes());
		// An ECU that reports "43 00" adds no codes, while the second ECU's header and count are
		// not read as a code.
		TroubleCodesObdCommand twoEcus = readCodes("41 01 81 07 65 04\r\r>", "43 00\r43 01 01 33\r\r>");
		assertEquals(Arrays.asList("P0133"), twoEcus.getCodes());
		twoEcus = readCodes("41 01 82 07 65 04\r\r>", "43 01 01 33\r43 01 07 00\r\r>");
		assertEquals(Arrays.asList("P0133", "P0700"), twoEcus.getCodes());

		// a reply cut off before the prompt is a failed exchange, not a list of codes
		assertTrue(readCodes("41 01 81 07 65 04\r\r>", "43 01 33").getError() instanceof IOException);

		// All-zero pairs give an empty list, and formatResult gives an empty string instead of the
		// bracketed form.
		TroubleCodesObdCommand none = readCodes("41 01 00 07 65 04\r\r>", "43 00 00 00 00 00 00\r\r>");
		assertTrue(none.getCodes().isEmpty());
		assertEquals("", none.formatResult());
	}
}
