/*
 * Display callbacks the BLE sessions use: badge details go through printBadge and protocol steps
 * are appended through addInformation.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

public interface ResponseView {
    void printMessage(String message, int textColor, int backgroundColor);

    void printWaitingMessage();

    void printBadge(String message);

    void addInformation(String text);

    void setInformation(String text);

}
