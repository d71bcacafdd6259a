package com.welnoro.tsm.domain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Typed Service ID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = "afscmServiceId")
public class AfscmServiceId implements Serializable, Comparable<AfscmServiceId> {

    /** The serial version UID. */
    private static final long serialVersionUID = -8461977985114637068L;

    /** Service ID. */
    private int afscmServiceId;

    /**
     * Instantiates a new AfscmServiceId.
     */
    private AfscmServiceId() {
        // No-argument constructor for JAXB, which binds the field directly and can call a private
        // constructor.
        super();
    }

    /**
     * Instantiates a new AfscmServiceId.
     * @param afscmServiceId ID
     */
    public AfscmServiceId(int afscmServiceId) {
        this.afscmServiceId = afscmServiceId;
    }

    /**
     * Get the service id.
     * @return service id
     */
    private int getAfscmServiceId() {
        return afscmServiceId;
    }

    /**
     * Get the serviceID.
     * @return value
     */
    public int getValue() {
        return afscmServiceId;
    }

    /**
     * Set the service ID.
     * @param afscmServiceId serviceID
     */
    private void setAfscmServiceId(Integer afscmServiceId) {
        this.afscmServiceId = afscmServiceId;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to an instance of exactly the same class holding the same id, so a subclass
        // instance never compares equal.
        return this == o || !(o == null || getClass() != o.getClass()) && afscmServiceId == ((AfscmServiceId) o).afscmServiceId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, consistent with equals comparing only that field.
        return afscmServiceId;
    }

    @Override
    public String toString() {
        return String.valueOf(afscmServiceId);
    }

    /**
     * Compare to.
     * @param other compare
     */
    @Override
    public int compareTo(final AfscmServiceId other) {
        // Orders by id, ascending.
        return this.afscmServiceId - other.getValue();
    }
}
