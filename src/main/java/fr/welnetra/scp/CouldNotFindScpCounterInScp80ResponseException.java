package fr.welnetra.scp;

import fr.welnetra.binary.Octets;

/**
 * The response holds no C1 TLV at the start of its command response data.
 */
public class CouldNotFindScpCounterInScp80ResponseException extends RuntimeException {

	public CouldNotFindScpCounterInScp80ResponseException(Octets response) {
		super("No SCP counter in SCP80 response " + response.toHexa());
	}
}
