package com.welnoro.tsm.domain;

import fr.welnetra.tsm.exception.InvalidMnoIdException;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

/**
 * Mobile network operator identifier.
 */
public class MnoId implements Serializable {

    /**
     * The serial UID.
     */
    private static final long serialVersionUID = 1270331628691947814L;

    /**
     * virtualMobileNetworkCode code. Optionel.
     */
    private int virtualMobileNetworkCode = 0;

    /**
     * Country code.
     */
    private int countryCode;

    /**
     * MNO code.
     */
    private int mnoCode;

    /**
     * Instantiate a new MNO group ID.
     */
    private MnoId() {
        // Leaves all codes at 0.
        super();
    }

    /**
     * Instantiate a new MNO group ID.
     *
     * @param countryCode countryCode
     * @param MNOGroupId  MNOGroupId
     */
    public MnoId(final int countryCode, final int MNOGroupId) {
        super();

        this.countryCode = countryCode;
        this.mnoCode = MNOGroupId;
    }

    /**
     * Instantiate a new MNO id.
     *
     * Dans ce cas on considère que l'on est en 3+2 avec la partie de l'id correspondant au code
     * pays et les 2 chiffres suivant.
     *
     * @param id
     * @param strict
     * @throws InvalidMnoIdException
     */
    public MnoId(final int id, final boolean strict) throws InvalidMnoIdException {
        super();

        if (id < 0) {
            throw new InvalidMnoIdException(id);
        }

        // Padded to at least 5 digits, of which the first 3 are the country code. 20801 gives
        // country 208 and MNO code 1; 1 becomes "00001", giving country 0 and MNO 1.
        final String mnoId = StringUtils.leftPad(String.valueOf(id), 5, '0');
        this.countryCode = Integer.parseInt(mnoId.substring(0, 3));
        String remaining = mnoId.substring(3);

        // More than 3 digits remain only when id has 7 or more digits. Non-strict mode rejects
        // those. Strict mode puts the last 3 in the virtual code, so 2081512 gives MNO 1 and
        // virtual code 512.
        if (remaining.length() > 3) {
            if (!strict) {
                throw new InvalidMnoIdException(id);
            }

            this.mnoCode = Integer.parseInt(remaining.substring(0, remaining.length() - 3));
            this.virtualMobileNetworkCode = Integer.parseInt(remaining.substring(remaining.length() - 3));
        } else {
            // For 5 or 6 digits the rest is the MNO code, e.g. 208150 gives 150.
            this.mnoCode = Integer.parseInt(remaining);
        }
    }

    /**
     * Instantiate a new MNO id.
     *
     * Dans ce cas on considère que l'on est en 3+2 avec la partie de l'id correspondant au code
     * pays et les 2 chiffres suivant.
     *
     * @param id
     * @throws InvalidMnoIdException
     */
    public MnoId(final int id) throws InvalidMnoIdException {
        // Non-strict, so ids of 7 digits or more throw.
        this(id, false);
    }

    /**
     * Get the country code.
     * @return countryCode
     */
    public int getCountryCode() {
        return this.countryCode;
    }

    /**
     * Set the country code.
     * @param countryCode countryCode
     */
    public void setCountryCode(final int countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Get the MNO code.
     * @return mnoCode
     */
    public int getMnoCode() {
        return this.mnoCode;
    }

    /**
     * Set the mno gcode.
     * @param mno_code mno_code
     */
    public void setMnoCode(final int mno_code) {
        this.mnoCode = mno_code;
    }

    /**
     * Set the virtualMobileNetworkCode code.
     * @param virtualMobileNetworkCode virtualMobileNetworkCode
     */
    public void setVirtualMobileNetworkCode(final int virtualMobileNetworkCode) {
        this.virtualMobileNetworkCode = virtualMobileNetworkCode;
    }

    /**
     * Get the virtualMobileNetworkCode code.
     * @return virtualMobileNetworkCode
     */
    public int getVirtualMobileNetworkCode() {
        return this.virtualMobileNetworkCode;
    }

    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();

        value.append(StringUtils.leftPad(this.countryCode + "", 3, '0'));
        // Codes below 10 get two digits; larger ones print as they are.
        if (mnoCode < 10) {
            value.append(StringUtils.leftPad(this.mnoCode + "", 2, '0'));
        } else {
            value.append(this.mnoCode);
        }
        // A zero virtual code is left out, so 208, 1, 0 prints "20801" and 208, 15, 7 prints
        // "20815007".
        if (this.virtualMobileNetworkCode != 0) {
            value.append(StringUtils.leftPad(this.virtualMobileNetworkCode + "", 3, '0'));
        }
        return value.toString();
    }

    /**
     * Get value.
     * @return int
     */
    public int getValue() {
        // Parses toString back to an int, which loses leading zeros: country 1 with MNO 2 gives
        // "00102" and then 102.
        return Integer.valueOf(toString());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MnoId)) {
            return false;
        }

        MnoId mnoId = (MnoId) o;

        if (countryCode != mnoId.countryCode) {
            return false;
        }
        if (mnoCode != mnoId.mnoCode) {
            return false;
        }
        if (virtualMobileNetworkCode != mnoId.virtualMobileNetworkCode) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares.
        int result = countryCode;
        result = 31 * result + mnoCode;
        result = 31 * result + virtualMobileNetworkCode;
        return result;
    }

}
