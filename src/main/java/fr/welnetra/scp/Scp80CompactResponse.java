/*
 * Scp80Response variant whose additional data uses the compact remote response layout, which
 * carries only a command count and one R-APDU. The receipt, confirmation and counter values are
 * all extracted from that R-APDU's data.
 */
package fr.welnetra.scp;

import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.asn1.UnexpectedTagException;
import fr.welnetra.binary.Octets;

public class Scp80CompactResponse extends Scp80Response {

	@Override
	public Octets getAdditionalResponseData() {
		if (rApdus.isEmpty())
			return Octets.empty();
		else
			return new CompactRemoteResponse(numberOfExecutedCommands.toInt(), firstRApdu()).toOctets();
	}

	@Override
	public Octets getReceipt() {
		if (rApdus.isEmpty() || firstRApdu().getOptionalData().isEmpty()) {
			return null;
		}
		// The data is nested length-value: the first extraction drops the outer length and the
		// second returns the inner value; an empty outer value yields null.
		Octets res = BerLengthValue.extractValue(getLastCommandResponse());
		if (res.isEmpty()) {
			return null;
		}
		return BerLengthValue.extractValue(res);
	}

	@Override
	public Octets getConfirmationData() {
		Octets conf = BerLengthValue.extractValue(getLastCommandResponse());
		conf = BerLengthValue.extractValue(conf);
		return conf;
	}

	@Override
	public Octets getScpCounter() {
		if (rApdus.isEmpty() || firstRApdu().getOptionalData().isEmpty()) {
			throw new CouldNotFindScpCounterInScp80ResponseException(this.toOctets());
		}
		try {
			// Looks for an element tagged C1; any other tag is reported as a missing counter,
			// along with the serialized response.
			BerTagLengthValue tagLengthValue = BerTagLengthValue.parse("C1", getLastCommandResponse());
			return tagLengthValue.getValue();
		} catch (UnexpectedTagException e) {
			throw new CouldNotFindScpCounterInScp80ResponseException(this.toOctets());
		}
	}

	@Override
	public void setAdditionalResponseData(Octets octets) {
		if (!octets.isEmpty()) {
			CompactRemoteResponse response = CompactRemoteResponse.parse(octets);
			// Narrowed to one octet, to match the single count octet of the compact layout.
			this.numberOfExecutedCommands = Octets.createOctets((byte) response.getNumberOfExecutedCommands());
			addRApdu(response.getLastExecutedCommandRApdu());
		}
	}

}
