/*
 * Scp80Response variant whose additional data uses the expanded BER layout: an AB container
 * holding an 80 element with the executed-command count, then one 23 element per R-APDU. Each 23
 * element holds the data followed by SW1 and SW2. getAdditionalResponseData builds that structure
 * from rApdus, and setAdditionalResponseData reads it back into the shared fields.
 */
package fr.welnetra.scp;

import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class Scp80ExpandedResponse extends Scp80Response {

	public static final Octets DEFINITE_LENGTH = Octets.createOctets("AB");
	public static final Octets NUMBER_OF_EXECUTED_COMMANDS = Octets.createOctets("80");
	public static final Octets TAG = Octets.createOctets("23");

	@Override
	public Octets getAdditionalResponseData() {
		Octets numberOfExecutedCommandsOctets = new BerTagLengthValue(NUMBER_OF_EXECUTED_COMMANDS, this.numberOfExecutedCommands).toOctets();
		Octets rApdusInExecutedCommands = numberOfExecutedCommandsOctets;
		for (RApdu rapdu : rApdus) {
			rApdusInExecutedCommands.put(toOctets(rapdu));
		}
		return new BerTagLengthValue(DEFINITE_LENGTH, rApdusInExecutedCommands).toOctets();
	}

	private static Octets toOctets(RApdu rapdu) {
		Octets rApduContent = Octets.empty().put(rapdu.getOptionalData())
											.put(rapdu.getSw1())
											.put(rapdu.getSw2());
		return new BerTagLengthValue(TAG, rApduContent).toOctets();
	}

	@Override
	public void setAdditionalResponseData(Octets octets) {
		BerTagLengthValue rApdusGroup = BerTagLengthValue.parse(DEFINITE_LENGTH, octets);
		Octets rApdusRawData = rApdusGroup.getValue();
		BerTagLengthValue numberOfExecutedCommandsBerElem = BerTagLengthValue.parse(NUMBER_OF_EXECUTED_COMMANDS, rApdusRawData);
		this.numberOfExecutedCommands = numberOfExecutedCommandsBerElem.getValue();
		// The R-APDU elements start right after the encoded count element, so the count element's
		// full tag-length-value size is skipped.
		Octets rapdusOctets = rApdusRawData.getLastFrom(numberOfExecutedCommandsBerElem.toOctets().size());

		int rapduStartIndex = 0;
		while (rapduStartIndex < rapdusOctets.size() - 1) {
			Octets rApduContent = rapdusOctets.getLastFrom(rapduStartIndex);
			RApdu rApdu = createRApdu(rApduContent);
			this.rApdus.add(rApdu);
			// The cursor moves by the size of the re-encoded element, which equals the bytes
			// consumed when the input used the same length encoding as toOctets.
			rapduStartIndex += toOctets(rApdu).size();
		}
	}

	public static RApdu createRApdu(Octets rApduContent) {

		BerTagLengthValue rApduData = BerTagLengthValue.parse(TAG, rApduContent);
		Octets dataContent = rApduData.getValue();
		// The last two value octets are the status words and everything before them is data; for
		// example, 23 03 AA 90 00 gives data AA with 90 00. A value shorter than two octets cannot
		// be split this way.
		Octet sw1 = dataContent.get(dataContent.size() - 2);
		Octet sw2 = dataContent.get(dataContent.size() - 1);
		Octets optionalData = dataContent.get(0, dataContent.size() - 2);
		return new RApdu(optionalData, sw1, sw2);
	}

	@Override
	public Octets getConfirmationData() {
		throw new RuntimeException("Not yet implemented Method");
	}

	@Override
	public Octets getReceipt() {
		throw new RuntimeException("Not yet implemented Method");
	}

	@Override
	public void addRApdu(RApdu rApdu) {
		rApdus.add(rApdu);
	}

	@Override
	public Octets getScpCounter() {
		throw new RuntimeException("Not yet implemented Method");
	}
}
