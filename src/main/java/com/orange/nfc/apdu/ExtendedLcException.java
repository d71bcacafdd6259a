package com.orange.nfc.apdu;

/**
 * The Lc of an extended APDU with data is 3 bytes and cannot be read as one octet.
 */
public class ExtendedLcException extends RuntimeException {
}
