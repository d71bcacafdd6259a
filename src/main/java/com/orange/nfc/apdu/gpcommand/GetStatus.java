/*
 * Builds a GET STATUS command whose P1/P2 come from a GetStatusTarget and whose data field is a 4F
 * search on an AID, plus a 5C list of requested tags unless that list is cleared. The tag list
 * defaults to the 9F70 tag; withTags replaces it and withNoTags clears it. withGetResponse makes
 * toOctets append a full GET RESPONSE command after this one. These builders mutate the command
 * and return it, so they must be called before encoding.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.parser.Tag;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

public class GetStatus extends GPCommand {

    public final Aid getStatusAid;

    private static final Octet APPLICATION_AID_TAG = Octet.createOctet(0x4F);

    private static final Octet RESPONSE_TAG_LIST = Octet.createOctet(0x5C);

    private Octets tagList;

    private boolean isGetResponseNeeded = false;

    public GetStatus(GetStatusTarget registry) {
	this(null, registry);
    }

    public GetStatus(Aid getStatusAid, GetStatusTarget registry) {
	super(ApduInstruction.GET_STATUS, registry.p1(), registry.p2());
	this.getStatusAid = getStatusAid;
	tagList = concateneOctets(Tag._9F70);
    }

    @Override
    public Octets getData() {
	final Octets data = new Octets();
	data.put(APPLICATION_AID_TAG);
	data.put(lengthValue(getStatusAid));
	// An empty tag list drops the 5C element entirely, so the data is just 4F and the AID.
	if (!tagList.isEmpty()) {
	    data.put(RESPONSE_TAG_LIST);
	    data.put(lengthValue(tagList));
	}
	return data;
    }

    public GetStatus withTags(final Tag... asn1Tags) {
	tagList = concateneOctets(asn1Tags);
	return this;
    }

    public GetStatus withNoTags() {
	tagList = Octets.empty();
	return this;
    }

    /**
     * Concatenates the values of the given tags in the given order.
     */
    private static Octets concateneOctets(Tag... asn1Tags) {
	Octets octets = Octets.empty();
	for (Tag tag : asn1Tags) {
	    octets.put(tag.getTagValue());
	}
	return octets;
    }

    /**
     * Appends a GET RESPONSE command to the encoded command.
     * 
     * @return this command
     */
    public GetStatus withGetResponse() {
	isGetResponseNeeded = true;
	return this;
    }

    @Override
    public Octets toOctets() {
	final Octets octets = super.toOctets();
	if (isGetResponseNeeded) {
	    octets.put(new GetResponse().toOctets());
	}
	return octets;
    }

    @Override
    public boolean isPoRNeeded() {
	return true;
    }
}
