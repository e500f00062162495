package org.telnetix.data;

/**
 * One saved row of the logscan or logcodes table: _id, name, time, frames, data.
 */
public final class LogEntry {
	public int id;
	public String title;
	public String timestamp;
	public int frameCount;
	public String data;

	public LogEntry(int id, String name, String time, int count, String data) {
		this.id = id;
		title = name;
		timestamp = time;
		frameCount = count;
		this.data = data;
	}
}
