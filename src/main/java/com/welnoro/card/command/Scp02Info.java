/*
 * Mutable holder for the ICCID, key version, SSD AID, sequence counter and three keys that
 * Scp02SessionFactory reads when it builds a session. Values arrive through plain setters or
 * through with methods that parse hex strings, set the field on this same object and return it for
 * chaining. Nothing is validated, and unset fields stay null.
 */
package com.welnoro.card.command;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

public class Scp02Info {
    private String iccid;
    private Octet keyVersionNumber;
    /**
     * Can be set only through its setter, since no with method exists for it.
     */
    private Octets scp02SequenceCounter;
    private Octets scp02SsdAid;
    private Octets kEnc;
    private Octets kMac;
    private Octets kDek;

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getIccid() {
        return iccid;
    }

    public void setKeyVersionNumber(Octet keyVersionNumber) {
        this.keyVersionNumber = keyVersionNumber;
    }

    public Octet getKeyVersionNumber() {
        return keyVersionNumber;
    }

    public void setScp02SequenceCounter(Octets scp02SequenceCounter) {
        this.scp02SequenceCounter = scp02SequenceCounter;
    }

    public Octets getScp02SequenceCounter() {
        return scp02SequenceCounter;
    }

    public void setScp02SsdAid(Octets scp02SsdAid) {
        this.scp02SsdAid = scp02SsdAid;
    }

    public Octets getScp02SsdAid() {
        return scp02SsdAid;
    }

    /**
     * Starts a chain with only the ICCID set; the keys, version and AID must be added before a
     * session can use them.
     */
    public static Scp02Info fromIccid(String iccid) {
        Scp02Info scp02Info = new Scp02Info();
        scp02Info.setIccid(iccid);
        return scp02Info;
    }

    public Scp02Info withTemporaryKenc(String kEncHex) {
        this.kEnc = Octets.createOctets(kEncHex);
        return this;
    }

    public Octets getkEnc() {
        return kEnc;
    }

    public Scp02Info withTemporaryKmac(String kMacHex) {
        this.kMac = Octets.createOctets(kMacHex);
        return this;
    }

    public Octets getkMac() {
        return kMac;
    }

    public Scp02Info withTemporaryKdek(String kDekHex) {
        this.kDek = Octets.createOctets(kDekHex);
        return this;
    }

    public Octets getkDek() {
        return kDek;
    }

    public Scp02Info withKeyVersionNumber(String keyVersionNumber) {
        setKeyVersionNumber(Octet.createOctet(keyVersionNumber));
        return this;
    }

    public Scp02Info withScp02SsdAid(String scp02SsdAid) {
        setScp02SsdAid(Octets.createOctets(scp02SsdAid));
        return this;
    }
}
