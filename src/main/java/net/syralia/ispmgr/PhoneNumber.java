package net.syralia.ispmgr;

/**
 * A number a dialing profile dials, with the sequence the modem sends before it.
 */
public class PhoneNumber {

	private String dialingSequence;
	private String number;

	public PhoneNumber(String dialingSequence, String number) {
		this.dialingSequence = dialingSequence;
		this.number = number;
	}

	public String getDialingSequence() {
		return dialingSequence;
	}

	public String getNumber() {
		return number;
	}

	public String toString() {
		// For example "9 555-0100". A null sequence prints as "null 555-0100".
		return dialingSequence + " " + number;
	}
}
