package fr.welnetra.scp;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * Parse response data with this parser.
 */
public final class Scp80ResponseParser {
	private static final int SCP80_HEADER_SIZE = 13; // smallest index of the tag that marks an expanded response
	public static final int COUNTER_SIZE = 5; // bytes in the counter
	public static final int TAR_SIZE = 3; // bytes in TAR
	public static final int OFFSET_RHL = 3; // header content starts right after RHL
	
	private Scp80ResponseParser() {
	}
	
	/**
	 * Parse buffer to a response. Buffer can be
	 * 
	 * <ul>
	 * 	<li>Compact Remove Application Data by SCP80 unpack</li>
	 *  <li>Expanded Remove Application Data by hand</li>
	 * </ul>
	 * 
	 * If the "AB" tag is included, the PDU is expanded. Otherwise, it is compact.
	 * 
	 * @param payload Buffer with response data
	 * 
	 * @return The segmented response
	 */
	public static Scp80Response parse(byte[] payload) {
		return parse(Octets.createOctets(payload));
	}


	/**
	 * Parse buffer to a response. Buffer can be
	 * 
	 * <ul>
	 * 	<li>Compact Remove Application Data by SCP80 unpack</li>
	 *  <li>Expanded Remove Application Data by hand</li>
	 * </ul>
	 * 
	 * If the "AB" tag is included, the PDU is expanded. Otherwise, it is compact.
	 * 
	 * @param payload Buffer with response data
	 * 
	 * @return The segmented response
	 */
	public static Scp80Response parse(Octets payload) {
		// The subclass is chosen before the header is read, because it depends only on the byte just
		// after the header that RHL gives.
		Scp80Response scp80Response = createResponse(payload);

		parseHeader(scp80Response, payload);
		
		// The correct additional response packet starts just after the headers (RHL) 
		scp80Response.setAdditionalResponseData(payload.getLastFrom(getAdditionalDataOffset(payload)));
	
		return scp80Response;
	}

	/**
	 * RHL is read at index 2, so the payload must hold at least 3 bytes. The value ranges from 0
	 * to 255.
	 */
	private static int getHeaderSize(Octets payload) {
		// RHL is a single unsigned byte
		return  payload.get(OFFSET_RHL - 1 ).toUnsignedByte();
	}

	/**
	 * The additional response data, and so the tag of an expanded response, start just after the
	 * header that RHL gives.
	 */
	private static int getAdditionalDataOffset(Octets payload) {
		return getHeaderSize(payload) + OFFSET_RHL;
	}

	private static Scp80Response createResponse(Octets payload) {
		Scp80Response scp80Response;
		if (isExpandedResponse(payload)) { 
			scp80Response = new Scp80ExpandedResponse();
		} else {
			scp80Response = new Scp80CompactResponse();
		}
		return scp80Response;
	}

	private static boolean isExpandedResponse(Octets payload) {
		// Payloads of 13 bytes or fewer are always compact: the tag follows a header of 10 bytes or more.
		if(payload.size() <= SCP80_HEADER_SIZE) return false;		
		int tagIndex = getAdditionalDataOffset(payload);
		return tagIndex < payload.size() && payload.get(tagIndex).equals(Octet.createOctet("AB"));
	}


	/**
	 * Header layout: TAR (3), counter (5), PCNTR (1), status (1), so 10 mandatory bytes, then
	 * optional CC, RC and DS in that order. Any failure becomes Scp80ResponseParsingException.
	 */
	private static void parseHeader(Scp80Response scp80Response, Octets payload) {
		Octets header;
		try {
			// RHL+1 gives headers content
			header = payload.get(OFFSET_RHL, getHeaderSize(payload));
		} catch(Exception e) {
			throw new Scp80ResponseParsingException("Rpl is too big or missing data to get the packet", e);
		}
		
		// Header parse
		try {
			scp80Response.setTar(header.pop(TAR_SIZE));
			scp80Response.setCounter(header.pop(COUNTER_SIZE));
			scp80Response.setPcntr(header.pop());
			scp80Response.setStatusCode(header.pop());
		} catch(Exception e) {
			throw new Scp80ResponseParsingException("Rhl is too small, missing data in header", e);
		}
		// Optional checksum fields
		scp80Response.setCc(header.valueOrNull());
		scp80Response.setRc(header.valueOrNull());
		scp80Response.setDs(header.valueOrNull());
		
		// Bytes left over after DS mean RHL declared more than the fields consume.
		if(header.size() != 0) throw new  Scp80ResponseParsingException("Rhl is too big, Data left in the header " + header.toString());
	}
	
	
}
