/*
 * Base model of an SCP80 response packet: header fields, an executed-command count and a list of
 * R-APDUs. Subclasses define only how the additional response data is encoded and decoded.
 * Serialisation chains toOctets to getPacketContent, which combines getHeader with that subclass
 * encoding, and getRpl and getRhl recompute their sizes from the same methods on each call. Status
 * words and the last command response are always taken from the first R-APDU in the list. Raw
 * messages are parsed through Scp80ResponseParser via the create overloads.
 */
package fr.welnetra.scp;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.util.ArrayList;
import java.util.List;

public abstract class Scp80Response {

    private Octets          cc;
    private Octets          counter;
    private Octets          ds;
    /**
     * Shared with subclasses, which fill it while decoding additional data;
     * getNumberOfExecutedCommands converts it with toInt.
     */
    protected Octets        numberOfExecutedCommands;
    private Octet           pcntr;
    private Octets          rc;
    private Octet           statusCode;
    private Octets          tar;
    /**
     * Kept in insertion order; index 0 is the R-APDU that supplies the status words.
     */
    protected List<RApdu> 	rApdus = new ArrayList<RApdu>();

    public Octets getLastCommandResponse() {
        // Returns null when there is no R-APDU or when the first one has no data.
        if (hasRapdu() && firstRApdu().getOptionalData() != null) {
            return Octets.createOctets(firstRApdu().getOptionalData());
        }
        return null;
    }

    public void setTar(Octets tar) {
        this.tar = tar;
    }

    public void setCounter(Octets counter) {
        this.counter = counter;
    }

    public void setPcntr(Octet pcntr) {
        this.pcntr = pcntr;
    }

    public void setStatusCode(Octet statusCode) {
        this.statusCode = statusCode;
    }

    public Octet getStatusCode() {
        return statusCode;
    }

    public void setStatus(Scp80Status status) {
        this.statusCode = status.statusCode;
    }

    public Scp80Status getStatus() {
        // The status is derived from the stored status code octet, so setStatus and setStatusCode
        // both determine it.
        return Scp80Status.valueOf(statusCode);
    }

    /**
     * Internally calculates size of the content and returns it (number of octets that contributes to the Rpl)
     */
    public int getRpl() {
    	return getPacketContent().size();
    }

    /**
     * Internally calculates size of the Header and returns it (number of octets that contributes to the Rhl)
     */
    public int getRhl() {
    	return getHeader().size();
    }

    public Octets getTar() {
        return tar;
    }

    public Octets getCounter() {
        return counter;
    }

    public Octet getPcntr() {
        return pcntr;
    }

    public Octets getRc() {
        return rc;
    }

    public Octets getCc() {
        return cc;
    }

    public Octets getDs() {
        return ds;
    }

    public int getNumberOfExecutedCommands() {
        return numberOfExecutedCommands.toInt();
    }

    public void setNumberOfExecutedCommand(int numberOfExecutedCommands) {
        setRawNumberOfExecutedCommand(Octets.createOctets(numberOfExecutedCommands));
    }

    public Octets getRawNumberOfExecutedCommands() {
        return numberOfExecutedCommands;
    }

    public void setRawNumberOfExecutedCommand(Octets numberOfExecutedCommands) {
        this.numberOfExecutedCommands = numberOfExecutedCommands;
    }

    public void setRc(Octets rc) {
        this.rc = rc;
    }

    public void setCc(Octets cc) {
        this.cc = cc;
    }

    public void setDs(Octets ds) {
        this.ds = ds;
    }

	/**
	 * The header order is TAR, counter, PCNTR, status code, CC; RC and DS are not included.
	 */
	protected Octets getHeader() {
		Octets header = new Octets();
		header.put(this.tar);
		header.put(this.counter);
		header.put(this.pcntr);
		header.put(this.statusCode);
		header.put(this.cc);
		return header;
	}

	public boolean isSuccessful() {
		return getStatus() == Scp80Status.POR_OK;
	}

	public static Scp80Response create(String scp80Message) {
		return create(Octets.createOctets(scp80Message));
	}

    public static Scp80Response create(Octets scp80Message) {
        return create(scp80Message.toBytes());
    }

    public static Scp80Response create(byte[] scp80Message) {
        return Scp80ResponseParser.parse(scp80Message);
    }

	public Octets toOctets() {
		return Octets.empty().put(sizeOn2Octets())
							 .put(getPacketContent());
	}

	private Octets sizeOn2Octets() {
		// Only the last two octets of the size's encoding are kept, giving the two-octet length
		// prefix that toOctets writes before the content.
		return Octets.createOctets(getPacketContent().size()).getLast(2);
	}


    @Override
    public String toString() {
        return "Scp80Response [rpl=" + getRpl() + ", rhl=" + getRhl() + ", tar=" + tar + ", counter=" + counter
                + ", pcntr=" + pcntr + ", status=" + getStatus() + ", rc=" + rc + ", cc=" + cc + ", ds=" + ds
                + ", sw1=" + getSw1() + ", sw2=" + getSw2() + ", numberOfExecutedCommands=" + numberOfExecutedCommands + ", lastCommandResponse=" + getLastCommandResponse()
                + "]";
    }

    public boolean hasNormalEnding() {
        return this.testSw1(0x90) && this.testSw2(0x00);
    }

    public boolean hasMoreData() {
        return this.testSw1(0x61);
    }

    private boolean testSw1(int byteValue) {
        return getSw1().equals(Octet.createOctet(byteValue));
    }

    private boolean testSw2(int byteValue) {
        return getSw2().equals(Octet.createOctet(byteValue));
    }


    public boolean isApduSuccessful() {
        // Requires a POR_OK status first, then accepts either 90 00 or any SW1 of 61, which
        // signals that more data is available.
        if (isSuccessful()) {
            boolean apduIsOk = firstRApdu().isOk();
            boolean moreData = getSw1().equals(Octet.createOctet("61"));
                    
            return apduIsOk || moreData;
        }
        return false;
    }

	public abstract Octets getAdditionalResponseData();

	public abstract Octets getConfirmationData();

	public abstract Octets getReceipt();

	public abstract Octets getScpCounter();

	public abstract void setAdditionalResponseData(Octets octets);

	public Octets getPacketContent() {
		// The layout is one octet holding the header size, then the header, then the subclass's
		// additional data; for example, an 18-octet header gives a leading octet of value 18
		// followed by those 18 octets.
		return new Octets().put(Octet.createOctet(getHeader().size()))
						   .put(getHeader())
						   .put(getAdditionalResponseData());
	}

	protected RApdu firstRApdu() {
		return rApdus.get(0);
	}

	public Octet getSw1() {
		return hasRapdu() ? firstRApdu().getSw1() : null;
	}

	public Octet getSw2() {
		return hasRapdu() ? firstRApdu().getSw2() : null;
	}

	public boolean hasRapdu() {
		return rApdus.size() > 0;
	}

	public void addRApdu(RApdu rApdu) {
		rApdus.add(rApdu);
	}

	public List<RApdu> getRApdus() {
		return rApdus;
	}
}
