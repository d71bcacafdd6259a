/*
 * Mutable value holding a card response: optional data plus the two status words. equals and
 * hashCode both cover all three fields, so two responses are equal only when the data and both
 * status words match.
 */
package fr.welnetra.scp;

import com.google.common.base.Objects;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class RApdu {
	private Octets optionalData;
	private Octet sw1;
	private Octet sw2;

	public RApdu(Octets data, Octet sw1, Octet sw2) {
		this.optionalData = data;
		this.sw1 = sw1;
		this.sw2 = sw2;
	}

	public boolean isOk() {
		// Only 90 00 counts as OK; a status such as 61 xx, which Scp80Response treats as more
		// data, returns false here.
		return sw1.toUnsignedByte() == 0x90 && sw2.toUnsignedByte() == 0x00;
	}


	public Octet getSw1() {
		return sw1;
	}

	public Octet getSw2() {
		return sw2;
	}

	public Octets getOptionalData() {
		return optionalData;
	}

	public void setOptionalData(Octets optionalData) {
		this.optionalData = optionalData;
	}

	public void setSw1(Octet sw1) {
		this.sw1 = sw1;
	}

	public void setSw2(Octet sw2) {
		this.sw2 = sw2;
	}

	@Override
	public java.lang.String toString() {
		return Objects.toStringHelper(RApdu.class)
				.add("sw1", sw1)
				.add("sw2", sw2)
				.add("optionalData", optionalData)
				.toString();
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof RApdu && equals((RApdu) object);
	}

	private boolean equals(RApdu that) {
		return Objects.equal(this.sw1, that.sw1) &&
				Objects.equal(this.sw2, that.sw2) &&
				Objects.equal(this.optionalData, that.optionalData);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sw1, sw2, optionalData);
	}
}
