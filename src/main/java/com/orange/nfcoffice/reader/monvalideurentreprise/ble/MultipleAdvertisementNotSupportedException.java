/*
 * Checked exception BleService throws when the adapter lacks multiple advertisement support.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

public class MultipleAdvertisementNotSupportedException extends Exception {
    MultipleAdvertisementNotSupportedException() {
        super("Device is not configured to advertise data.");
    }
}
