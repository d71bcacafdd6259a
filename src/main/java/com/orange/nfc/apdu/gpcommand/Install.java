/*
 * Common base for INSTALL commands: holds the install parameters as a parsed ASN.1 list, an
 * optional token, and the ICCID and IIN children of the B6 element. Subclasses lay out the data
 * field in getDataForTokenize, and toBytesForTokenize prefixes it with P1, P2 and a one-byte
 * length. The Token later stored by setToken is read through getTokenValue when subclasses append
 * it in getData.
 */
package com.orange.nfc.apdu.gpcommand;

import com.welnoro.tsm.domain.Iccid;
import com.orange.nfc.apdu.parser.Asn1;
import com.orange.nfc.apdu.parser.Asn1s;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

public abstract class Install extends GPCommand implements TokenizableGpCommand {

    private final InstallParameter gpCommandType;

    static final byte DEFAULT_PRIVILEGES[] = new byte[] { NO_INFORMATION_P1 };

    private Token token;

    private Asn1s parametersAsn1;

    /**
     * The parameters creation will be customize by the subclasses.
     * 
     * @param parameters : not null to create a GP asn1
     */
    public Install(InstallParameter installGpCommandType, byte[] parameters) {
        super(installGpCommandType.instruction, installGpCommandType.parameter1, NO_INFORMATION_P2);
        // getDefaultInstallParam runs here, before subclass fields are assigned, so
        // implementations must not read their own fields.
        if (parameters == null) {
            parametersAsn1 = getDefaultInstallParam();
        }
        else {
            this.parametersAsn1 = new Asn1s(Octets.createOctets(parameters));
        }
        this.token = null;
        this.gpCommandType = installGpCommandType;
    }

    @Override
    public byte[] toBytesForTokenize() {
        final Octets octets = new Octets();
        octets.put(p1);
        octets.put(p2);
        Octets dataForTokenize = getDataForTokenize();
        // Empty data adds no length byte, leaving only P1 and P2.
        if (!dataForTokenize.isEmpty()) {
            octets.put(Octet.createOctet(dataForTokenize.size())).put(dataForTokenize);
        }
        return octets.toBytes();
    }

    protected abstract Octets getDataForTokenize();

    public byte[] getParameters() {
	  return parametersAsn1.toOctets().toBytes();
    }

    @Override
    public byte[] getTokenValue() {
        return this.token == null ? null : this.token.token;
    }

    @Override
    public void setToken(Token token) {
        this.token = token;
    }

    @Override
    public Iccid getIccid() throws ConfidentialValueException, ConfidentialFormatException {
	Asn1 B6_tag = parametersAsn1.get(GpTag._B6);
	if (null != B6_tag) {
	    Asn1 asn1 = B6_tag.getChild(GpTag._B6_45);
	    if (null != asn1) {
		// Strips every F, undoing the padding setIccid adds: a stored 12345F reads back as 12345.
		return new Iccid(asn1.getValue().toString("").replaceAll("F", ""));
	    }
	}
	return null;
    }

    public InstallParameter getGpCommandType() {
        return gpCommandType;
    }

    @Override
    public void setIccid(Iccid iccid) {
        String unpaddedIccid = iccid.getValue();
        // Odd-length values get an F pad to fill the last byte, e.g. 1234567 becomes 1234567F.
        String paddedIccid = unpaddedIccid.length() % 2 != 0 ? unpaddedIccid + "F" : unpaddedIccid;
	ensureTagB6IsPresent();
        parametersAsn1.get(GpTag._B6).addFirstChild(GpTag._B6_45, paddedIccid);
    }

    @Override
    public void setIin(final String iin) {
	ensureTagB6IsPresent();
	// addFirstChild puts 42 ahead of any 45 already present, so calling setIccid then setIin
	// yields 42 before 45 inside B6.
	parametersAsn1.get(GpTag._B6).addFirstChild(GpTag._B6_42, iin);
    }

    private void ensureTagB6IsPresent() {
	if (parametersAsn1.get(GpTag._B6) == null) {
	    parametersAsn1.add(new Asn1(GpTag._B6));
	}
    }

    protected abstract Asn1s getDefaultInstallParam();
}
