package com.welnoro.tsm.domain;

import fr.welnetra.tsm.apdu.Aid;

import javax.persistence.Embedded;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Diversifier. Iccid + Aid
 */


@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "diversifiers", propOrder = { "iccid", "aid" })
public class Diversifiers {

    /**
     * Diversifier iccid. Diversifier.
     * 
     * @see com.welnoro.tsm.domain.Diversifiers#getIccid()
     */
    @Embedded
    @XmlElement(required = true)
    private Iccid iccid;

    /**
     * Diversifier AID. Optional. Diversifier.
     * 
     * @see com.welnoro.tsm.domain.Diversifiers#getAid()
     */
    @Embedded
    @XmlElement(required = false)
    private Aid aid;

    /**
     * Default constructor for JAXB.
     */
    public Diversifiers() {
        super();
    }

    /**
     * Instantiate a java bean for Diversifier.
     * 
     * @param iccid
     *            ICCID
     */
    public Diversifiers(final Iccid iccid) {
        // Leaves aid null, and toString then omits it.
        this.iccid = iccid;
    }

    /**
     * Instantiate a java bean for Diversifier.
     * 
     * @param iccid
     *            ICCID
     * @param aid
     *            AID
     */
    public Diversifiers(final Iccid iccid, final Aid aid) {
        this.iccid = iccid;
        this.aid = aid;
    }

    /**
     * Get the iccid.
     * 
     * @return ICCID
     */
    public Iccid getIccid() {
        return iccid;
    }

    /**
     * Set the iccid.
     * 
     * @param iccid
     *            ICCID
     */
    public void setIccid(final Iccid iccid) {
        this.iccid = iccid;
    }

    /**
     * Get the AID.
     * 
     * @return AID
     */
    public Aid getAid() {
        return aid;
    }

    /**
     * Set the AID.
     * 
     * @param aid
     *            AID
     */
    public void setAid(final Aid aid) {
        this.aid = aid;
    }

    /**
     * To string.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Iccid prints through the inherited masked toString, so only its last four digits appear.
        return "Iccid: " + iccid + (aid != null ? ", Aid: " + aid : "");
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every field by reflection. Two instances with the same iccid differ if only one
        // has an aid; two null aids are equal.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, which keeps the two consistent.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
