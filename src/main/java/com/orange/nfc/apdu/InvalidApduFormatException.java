/*
 * Unchecked exception whose message is "Invalid apdu format : " followed by the offending APDU
 * text, with an optional cause.
 */
package com.orange.nfc.apdu;

public class InvalidApduFormatException extends RuntimeException {
    public InvalidApduFormatException(String apdu) {
        super(message(apdu));
    }

    public InvalidApduFormatException(String apdu, Throwable e) {
        super(message(apdu), e);
    }


    private static String message(String apdu) {
        return "Invalid apdu format : " + apdu;
    }
}
