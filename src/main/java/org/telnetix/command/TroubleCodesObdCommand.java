/*
 * Reads the vehicle's stored trouble codes over the adapter streams and turns them into code
 * strings such as P0133. run first runs a DtcNumberObdCommand on the same streams to learn how
 * many codes exist, then sends request "03", rejoins the reply into tmpCodes and publishes it as
 * the status message. If the reply holds a "43" header and the count is positive, CheckIfCAN picks
 * the parser from the length of the first line's digits. FormatCANCodes or FormatStandardCodes
 * then appends each decoded code to codes, framed as "[$...|$]", and to the list returned by
 * getCodes.
 */
package org.telnetix.command;

import java.util.ArrayList;

import org.telnetix.constants.ObdConstants;
import org.telnetix.data.ApplicationClass;

/**
 * 引擎警告码对象
 */
public class TroubleCodesObdCommand extends ObdCommand {

	protected static final char[] dtcLetters = { 'P', 'C', 'B', 'U' };

	/**
	 * Formatted result read by formatResult; it is only ever appended to, so a second run on the
	 * same instance adds a second "[$...$]" block.
	 */
	private StringBuffer codes = new StringBuffer();
	/**
	 * Reply lines rejoined with "\n"; formatInitialResult and TestCommand both append here and
	 * nothing clears it, so each call's return includes earlier replies.
	 */
	private StringBuffer tmpCodes = new StringBuffer();
	/**
	 * Decoded codes as plain strings; replaced by a new list at the start of run and TestCommand,
	 * and null until one of them is called.
	 */
	private ArrayList strCodes;

	/**
	 * Singleton that run and TestCommand write the raw reply and the CAN flag into.
	 */
	ApplicationClass application = null;

	/**
	 * Default ctor.
	 */
	public TroubleCodesObdCommand() {
		// Mode "03" asks for stored trouble codes; the reply is marked by the byte 43, the request
		// mode plus 0x40, which every parser below searches for.
		super(ObdConstants.CHECK_CODES, "03", "Trouble Codes", "", "", "", false);
		application = ApplicationClass.getInstance();
	}

	/**
	 * Set-up ctor.
	 */
	public TroubleCodesObdCommand(Integer id, String cmd,
			String desc, String resType, String impType,
			String pref, Boolean isMain) {
		super(id, cmd, desc, resType,
				impType, pref, isMain);
		application = ApplicationClass.getInstance();
	}

	/**
	 * Copy ctor.
	 * 
	 * @param other
	 *            object to copy.
	 */
	public TroubleCodesObdCommand(TroubleCodesObdCommand other) {
		super(other);
		application = ApplicationClass.getInstance();
	}

	/**
	 * A null reply throws inside the try and is swallowed, so the result is then false.
	 */
	private Boolean hasDtcResponse(String data, int codeCount) {
		Boolean bHasDtc = false;

		try {
			// the response must contain the "43" header and codes must be
			// expected
			data = data.replace(" ", "");

			if (!data.contains("43"))
				return false;
			else if (data.contains("43") && codeCount > 0)
				bHasDtc = true;

		} catch (Exception ex) {
		}

		return bHasDtc;
	}

	/**
	 * Returns "43" followed by every hex digit after the first "43" in the reply, with frame
	 * markers and line breaks removed, or "" when no header remains. Example: "43 01 01 33" with
	 * no further lines gives "43010133".
	 */
	private String extractDtcData(String data) {
		String dtcData = "";

		try {
			data = data.replace(" ", "");
			// a later line that starts with "43" is another ECU's answer: its header and count
			// byte are dropped, so only its codes join the data
			data = data.replaceAll("\n43[0-9A-Fa-f]{2}", "\n");
			data = data.replace("\n", "");
			data = data.replace("\r", "");
			// Multi-frame answers prefix each line with a frame index and a colon; dropping these
			// leaves only data digits.
			data = data.replace("0:", "");
			data = data.replace("1:", "");
			data = data.replace("2:", "");
			data = data.replace("3:", "");
			data = data.replace("4:", "");
			data = data.replace("5:", "");
			data = data.replace("6:", "");
			data = data.replace("7:", "");
			data = data.replace("8:", "");
			data = data.replace("9:", "");
			data = data.replace("10:", "");

			if (!data.contains("43"))
				return dtcData;

			dtcData = "43"; // set to the beginning of the DTC dat
			int dtcNumberCount = 0;

			// Only text after the first "43" is scanned, and characters other than hex digits are
			// skipped by the IsNumeric test.
			String tmpStr = data.substring(data.indexOf("43") + 2,
					data.length());
			for (int index = 0; index < tmpStr.length(); index++) {
				String chrTmp = String.format("%s", tmpStr.charAt(index));
				String prevChar = "";
				if (index > 0)
					prevChar = String.format("%s", tmpStr.charAt(index - 1));

				// a "43" header run on from an answer that held its count byte
				// alone restarts the data: the header's '4' is then the third
				// digit collected. A "4" and "3" anywhere else are code digits.
				if (prevChar.equals("4") && chrTmp.equals("3") && dtcNumberCount == 3) {

					// The '4' of this header was already appended as a digit; the reset drops it.
					dtcData = "43";
					dtcNumberCount = 0;

					continue;
				}
				if (IsNumeric(chrTmp)) {
					dtcNumberCount++;
					dtcData += chrTmp;
				}
			}

		} catch (Exception ex) {
		}

		return dtcData;
	}

	/**
	 * Maps the first code byte, given as two hex digits, to the letter and first two digits of a
	 * code: nibbles 0-3 give P, 4-7 C, 8-B B and C-F U, the digit after the letter being the
	 * nibble's place in its group of four, and the second hex digit is copied as is. Example: "01"
	 * gives "P01" and "92" gives "B12". Input shorter than two characters, or a first character
	 * outside 0-9A-F, yields "".
	 */
	private String decodeDtcCode(String dtcCode) {

		String myDtcCode = "";

		try {

			String firstChar = dtcCode.substring(0, 1);
			String lastChar = dtcCode.substring(1, 2);

			if ("0".equalsIgnoreCase(firstChar)
					|| "1".equalsIgnoreCase(firstChar)
					|| "2".equalsIgnoreCase(firstChar)
					|| "3".equalsIgnoreCase(firstChar))
				myDtcCode = "P" + dtcCode.substring(0, 2);

			else if ("4".equalsIgnoreCase(firstChar))
				myDtcCode = "C0" + lastChar;
			else if ("5".equalsIgnoreCase(firstChar))
				myDtcCode = "C1" + lastChar;
			else if ("6".equalsIgnoreCase(firstChar))
				myDtcCode = "C2" + lastChar;
			else if ("7".equalsIgnoreCase(firstChar))
				myDtcCode = "C3" + lastChar;

			else if ("8".equalsIgnoreCase(firstChar))
				myDtcCode = "B0" + lastChar;
			else if ("9".equalsIgnoreCase(firstChar))
				myDtcCode = "B1" + lastChar;
			else if ("A".equalsIgnoreCase(firstChar))
				myDtcCode = "B2" + lastChar;
			else if ("B".equalsIgnoreCase(firstChar))
				myDtcCode = "B3" + lastChar;

			else if ("C".equalsIgnoreCase(firstChar))
				myDtcCode = "U0" + lastChar;
			else if ("D".equalsIgnoreCase(firstChar))
				myDtcCode = "U1" + lastChar;
			else if ("E".equalsIgnoreCase(firstChar))
				myDtcCode = "U2" + lastChar;
			else if ("F".equalsIgnoreCase(firstChar))
				myDtcCode = "U3" + lastChar;

		} catch (Exception ex) {
		}

		return myDtcCode;
	}

	/**
	 * Counts hex digits after the first "43" up to the first line break: twelve, three two-byte
	 * codes, gives false; fewer gives true. More than twelve, no "43" or an exception also give
	 * false. Example: "43 01 01 33\n" has six digits after the header, so it counts as CAN.
	 */
	public Boolean CheckIfCAN(String data) {

		try {
			if (data.contains("43")) {
				String tmpStr = data.substring(data.indexOf("43") + 2,
						data.length());
				String digits = "";

				for (int index = 0; index < tmpStr.length(); index++) {

					String chrTmp = String.format("%s", tmpStr.charAt(index));
					String prevChar = "";
					if (index > 0)
						prevChar = String
								.format("%s", tmpStr.charAt(index - 1));

					if (IsNumeric(chrTmp))
						digits += chrTmp;
					else {
						if (chrTmp.equals("\n") || chrTmp.equals("\r"))
							break;
					}
				}

				// a full line of twelve digits means a standard response
				if (digits.length() == 12)
					return false;
				else if (digits.length() < 12)
					return true;
			}

		} catch (Exception ex) {
		}

		return false;
	}

	/**
	 * Expects the output of extractDtcData; codeCount is not read, since the number of codes comes
	 * from the data length.
	 */
	public void FormatCANCodes(String data, int codeCount) {

		String firstPart;
		String secondPart;
		String sPartDtcCode = "";
		String sTmpDtcCode = "";
		int iPartDtcCode;

		try {

			// If the data has no "43", startIndex is -1, the substring below throws and the
			// exception reaches the caller.
			int startIndex = data.indexOf("43");

			codes.append("[$");

			String tmpStr = data.substring(startIndex, data.length());
			tmpStr = tmpStr.substring(tmpStr.indexOf("43"), tmpStr.length());

			String strDtcData = "";

			for (int index = 0; index < tmpStr.length(); index++) {

				String chrTmp = String.format("%s", tmpStr.charAt(index));

				if (IsNumeric(chrTmp))
					strDtcData += chrTmp;
			}

			// strip off "43" and the byte after it
			strDtcData = strDtcData.substring(4, strDtcData.length());

			// Each code is four hex digits. Example: "43010133" becomes "0133" after the strip,
			// one code, decoded as "P01" + "33" = "P0133"; leftover digits fewer than four are
			// ignored.
			int numberOfCodes = strDtcData.length() / 4;

			for (int index = 0; index < numberOfCodes; index++) {

				firstPart = strDtcData.substring(index * 4, index * 4 + 2);
				secondPart = strDtcData.substring(index * 4 + 2, index * 4 + 4);

				if (firstPart == null || secondPart == null)
					break;

				// A 0000 group is padding, so decoding stops at the first one.
				if (firstPart.equals("00") && secondPart.equals("00"))
					break;

				iPartDtcCode = (Integer.parseInt(firstPart, 16) << 8)
						+ Integer.parseInt(secondPart, 16);

				if (iPartDtcCode == 0)
					break;

				sPartDtcCode = decodeDtcCode(firstPart);

				sTmpDtcCode = sPartDtcCode + secondPart;

				codes.append(sTmpDtcCode);
				codes.append("|");
				strCodes.add(sTmpDtcCode);
			}

			codes.append("$]");

		} catch (Exception ex) {
			// Rethrown so run records the error through setError; TestCommand swallows it instead.
			throw ex;
		}
	}

	/**
	 * codeCount is the number of reply lines to read, each holding up to three two-byte codes
	 * after "43"; run passes the count of codes divided by three and rounded up, e.g. 4 codes give
	 * 2 lines.
	 */
	public void FormatStandardCodes(String buffer, int codeCount) {

		String firstPart;
		String secondPart;

		String sPartDtcCode = "";

		String sTmpDtcCode = "";

		int iPartDtcCode;
		int startIndex;

		try {

			buffer = buffer.replace(" ", "");
			startIndex = buffer.indexOf("43");

			codes.append("[$");

			String strTemp;

			for (int tmpCounter = 0; tmpCounter < codeCount; tmpCounter++) {
				// take the next line starting at its "43" header
				strTemp = buffer.substring(buffer.indexOf("43"),
						buffer.indexOf("\n"));

				// Drops everything up to and including the first line break so the next pass reads
				// the following line; with no break left, indexOf returns -1 and the substring
				// throws.
				buffer = buffer.substring(buffer.indexOf("\n") + 1,
						buffer.length());

				for (int index = 0; index < 3; index++) {

					// Code k sits at digits 2+4k to 6+4k of the line. Example: "43013300000000"
					// gives "01"/"33", so "P0133", then 0000 ends the line; a line too short for
					// its non-zero codes throws.
					firstPart = strTemp.substring(index * 4 + 2, index * 4 + 4);
					secondPart = strTemp.substring(index * 4 + 4,
							index * 4 + 6);

					iPartDtcCode = (Integer.parseInt(firstPart, 16) << 8)
							+ Integer.parseInt(secondPart, 16);

					if (iPartDtcCode == 0)
						break;

					sPartDtcCode = decodeDtcCode(firstPart);

					sTmpDtcCode = sPartDtcCode + secondPart;

					codes.append(sTmpDtcCode);
					codes.append("|");
					strCodes.add(sTmpDtcCode);

				}

			}

			codes.append("$]");

		} catch (Exception ex) {
			throw ex;
		}
	}

	public ArrayList GetBytePairs(String data) {

		ArrayList bytePairs = new ArrayList();
		String firstChar;
		Boolean multiline = false;

		try {

			for (int index = 0; index < 20; index++) {

				if (data.contains(String.format("%s:", index)))
					multiline = true;

			}

			if (multiline) {
				bytePairs = GetMultiLineBytes(data);
			}

			firstChar = String.format("%s", data.charAt(0));

			bytePairs.add("");

		} catch (Exception ex) {
		}

		return bytePairs;

	}

	public ArrayList GetMultiLineBytes(String data) {

		ArrayList bytePairs = new ArrayList();
		Boolean multiline = false;
		String tmpStrByte = "";
		String strByte = "";

		try {

			for (int index = 0; index < 20; index++) {

				tmpStrByte = data
						.substring(data.indexOf(String.format("%s:", index)) + 2,
								data.indexOf("\n"));

				for (int index2 = 0; index2 < tmpStrByte.length(); index2++) {

					strByte = tmpStrByte.substring(index2, index2 + 2);

				}

			}

		} catch (Exception ex) {
		}

		bytePairs.add("");

		return bytePairs;
	}

	/**
	 * Callers pass single characters, so this acts as a hex-digit test: 0-9, A-F and a-f pass,
	 * while spaces, line breaks and ':' fail.
	 */
	public Boolean IsNumeric(String str) {
		return str.matches("((-|\\+)?[0-9A-Fa-f]+(\\.[0-9]+)?)+") ? true : false;
	}

	/**
	 * Runs the parsing half of run on a given reply instead of the adapter. The presence check
	 * uses a fixed count of 2 and codeCount goes to the formatter unchanged, so standard replies
	 * need the line count here, not the code count; any exception is swallowed.
	 */
	public void TestCommand(String data, int codeCount) {

		String[] replyLines;
		String sTemp;
		String sTemp2;

		try {
			replyLines = data.split("\r");
			for (int index = 0; index < replyLines.length; index++) {
				sTemp = replyLines[index];
				sTemp2 = sTemp.replace("\r", "");

				tmpCodes.append(sTemp2);
				tmpCodes.append("\n");

			}

			data = tmpCodes.toString();

			strCodes = new ArrayList();

			application.statusMessage = data;

			if (!hasDtcResponse(data, 2))
				return;
			if (CheckIfCAN(data)) {
				data = extractDtcData(data);
				application.canInterface = true;
				FormatCANCodes(data, codeCount);

			} else {
				application.canInterface = false;
				FormatStandardCodes(data, codeCount);

			}

		} catch (Exception ex) {
		}

	}

	/**
	 * Rejoins the raw reply with "\n" where the adapter sent "\r", because the parsers find line
	 * ends by "\n".
	 */
	public String formatInitialResult() {
		String myData = getResult();
		String[] replyLines = myData.split("\r");

		String sTemp;
		String sTemp2;

		for (int index = 0; index < replyLines.length; index++) {
			sTemp = replyLines[index];
			sTemp2 = sTemp.replace("\r", "");

			tmpCodes.append(sTemp2);
			tmpCodes.append("\n");

		}

		return tmpCodes.toString();
	}

	@Override
	public String formatResult() {
		return codes.toString();
	}

	/**
	 * Null until run or TestCommand has set a list.
	 */
	public ArrayList getCodes() {
		return strCodes;
	}

	@Override
	public void run() {

		try {

			String sData = "";
			strCodes = new ArrayList();

			// The count must be known before "03" is sent; the helper uses the same streams and is
			// joined first so the two exchanges do not interleave on the adapter.
			DtcNumberObdCommand dtcNumberCommand = new DtcNumberObdCommand();
			dtcNumberCommand.setInputStream(in);
			dtcNumberCommand.setOutputStream(out);
			dtcNumberCommand.start();
			try {
				dtcNumberCommand.join();
			} catch (InterruptedException e) {
				setError(e);
			}
			// If the join was interrupted, the error is recorded but the count is still read.
			dtcNumberCommand.formatResult();
			int iCodeCount = dtcNumberCommand.getCodeCount();

			// each response line holds up to three codes
			int blockCount = (iCodeCount + 2) / 3;

			sendCmd(cmd);
			readResult();

			sData = formatInitialResult();

			application.statusMessage = sData;

			// With no codes reported or no "43" header in the reply, codes stays empty and
			// getCodes returns an empty list.
			if (!hasDtcResponse(sData, iCodeCount))
				return;

			if (CheckIfCAN(sData)) {
				sData = extractDtcData(sData);
				application.canInterface = true;
				FormatCANCodes(sData, blockCount);

			} else {
				application.canInterface = false;
				FormatStandardCodes(sData, blockCount);

			}

		} catch (Exception ex) {
			setError(ex);
		}

	}

	/**
	 * Runs any command on this command's streams, waits for it and returns its formatted result;
	 * an interrupt is recorded and the result is still read.
	 */
	public String runCommand(ObdCommand command) {
		command.setInputStream(in);
		command.setOutputStream(out);
		command.start();
		try {
			command.join();
		} catch (InterruptedException e) {
			setError(e);
		}
		return command.formatResult();
	}

}
