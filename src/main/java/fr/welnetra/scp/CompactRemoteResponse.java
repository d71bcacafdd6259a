/*
 * Holds the compact remote response form: an executed-command count followed by the last command's
 * status words and data. parse and toOctets mirror each other, both using the order count, SW1,
 * SW2, then data. Scp80CompactResponse uses both to read and rebuild its additional response data.
 */
package fr.welnetra.scp;

import com.google.common.base.Objects;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class CompactRemoteResponse {
	private int numberOfExecutedCommands;
	private RApdu lastExecutedCommandRApdu;

	public CompactRemoteResponse(int numberOfExecutedCommands, RApdu lastExecutedCommandRApdu) {
		this.numberOfExecutedCommands = numberOfExecutedCommands;
		this.lastExecutedCommandRApdu = lastExecutedCommandRApdu;
	}

	public int getNumberOfExecutedCommands() {
		return numberOfExecutedCommands;
	}

	public RApdu getLastExecutedCommandRApdu() {
		return lastExecutedCommandRApdu;
	}

	public static CompactRemoteResponse parse(Octets octets) {
		// The first octet is read unsigned, so the count ranges from 0 to 255, and the rest is the
		// compact R-APDU; for example, 02 90 00 AA gives count 2, SW1 90, SW2 00 and data AA.
		short numberOfExecutedCommands = octets.get(0).toUnsignedByte();
		RApdu apdu = createFromCompactResponse(octets.getLastFrom(1));
		return new CompactRemoteResponse(numberOfExecutedCommands, apdu);
	}

	public static RApdu createFromCompactResponse(Octets compactApdu) {
		// The status words come first in the compact layout, so the data starts at index 2.
		return new RApdu(compactApdu.getLastFrom(2), compactApdu.get(0), compactApdu.get(1));
	}

	public Octets toOctets() {
		return Octets.empty()
				.put(Octet.createOctet(numberOfExecutedCommands))
				.put(lastExecutedCommandRApdu.getSw1())
				.put(lastExecutedCommandRApdu.getSw2())
				.put(lastExecutedCommandRApdu.getOptionalData());
	}

	@Override
	public java.lang.String toString() {
		return Objects.toStringHelper(CompactRemoteResponse.class)
				.add("numberOfExecutedCommands", numberOfExecutedCommands)
				.add("lastExecutedCommandRApdu", lastExecutedCommandRApdu)
				.toString();
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof CompactRemoteResponse && equals((CompactRemoteResponse) object);
	}

	private boolean equals(CompactRemoteResponse that) {
		return that.numberOfExecutedCommands == this.numberOfExecutedCommands &&
				Objects.equal(this.lastExecutedCommandRApdu, that.lastExecutedCommandRApdu);

	}
}
