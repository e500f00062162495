/*
 * Holds a label string and its value string as public fields that can be changed.
 */
package org.telnetix.data;

public final class LabelValuePair {
	public String label;
	public String value;

	public LabelValuePair(String label, String value) {
		this.label = label;
		this.value = value;
	}
}
