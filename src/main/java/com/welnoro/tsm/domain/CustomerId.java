package com.welnoro.tsm.domain;

/**
 * Type customer id.
 */
public class CustomerId extends ConfidentialValue {

    /** serial id. **/
    private static final long serialVersionUID = 6225119644915144269L;

    /** customerId. **/
    private long customerId;

    /**
     * Instantiate a new CustomerId.
     */
    private CustomerId() {
        super();
    }

    /**
     * Instantiate a new CustomerId value.
     * @param customerGroupID customerGroupID
     */
    public CustomerId(final long customerGroupID) {
        // Calls the parent constructor that does no validation, so no check runs here.
        super();

        this.customerId = customerGroupID;
    }

    /**
     * Gets the long value.
     * @return value
     */
    public Long getLongValue() {
        return customerId;
    }

    /**
     * Get the String value.
     * @return string
     * @see com.welnoro.tsm.domain.ConfidentialValue#getValue()
     */
    @Override
    public String getValue() {
        return String.valueOf(customerId);
    }

    /**
     * Set the String value.
     * @param customer customer
     * @see com.welnoro.tsm.domain.ConfidentialValue#setValue(java.lang.String)
     */
    @Override
    protected void setValue(final String customer) {
        // Long.valueOf throws NumberFormatException for non-numeric text.
        this.customerId = Long.valueOf(customer);
    }

    /* (non-Javadoc)
     * 
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the full number instead of the masked form used by the parent.
        return getValue();
    }

    /**
     * Check Format.
     * @return true if format is valid
     */
    @Override
    public boolean checkFormat() {
        // Any long is accepted.
        return true;
    }
}
