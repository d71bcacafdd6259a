/*
 * Looks up the response outcome that matches a pair of status-word octets. Each constant's
 * four-character code is split into a first half and a second half, which are compared with the
 * octets' string forms.
 */
package fr.welnetra.apdu;

import com.google.common.base.Optional;

import fr.welnetra.binary.Octet;

public enum ApduResponseStatus {
    NORMAL_EXECUTION("9000"),
    COMMAND_SUCCESSFULLY_EXECUTED("61xx"),
    REFERENCED_DATA_NOT_FOUND("6A88"),
    CLASS_NOT_SUPPORTED("6E00");

    private final String statusWord1;
    private final String statusWord2;

    ApduResponseStatus(String statusWords) {
        this.statusWord1 = statusWords.substring(0, 2);
        this.statusWord2 = statusWords.substring(2, 4);
    }

    public static Optional<ApduResponseStatus> findFromStatusWord1And2(Octet statusWord1, Octet statusWord2) {
        // Constants are checked in declaration order, and the first match wins.
        for (ApduResponseStatus status : values()) {
            if (status.statusWord1.equals(statusWord1.toString()) &&
                    (status.statusWord2.equals("xx") || status.statusWord2.equals(statusWord2.toString()))) {
                return Optional.of(status);
            }
        }
        return Optional.absent();
    }
}
