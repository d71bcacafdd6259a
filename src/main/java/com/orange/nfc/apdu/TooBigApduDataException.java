/*
 * Unchecked error raised for APDU data longer than the allowed maximum size.
 */
package com.orange.nfc.apdu;

public class TooBigApduDataException extends RuntimeException {

    public TooBigApduDataException(int maxSize, int actualSize) {
        super("Apdu data of " + actualSize + " bytes exceeds " + maxSize);
    }
}
