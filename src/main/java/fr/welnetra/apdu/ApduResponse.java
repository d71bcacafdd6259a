package fr.welnetra.apdu;

import com.google.common.base.Optional;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

/**
 * Holds only the two status words of an APDU response, and the status they map to, if any.
 */
public final class ApduResponse {
    private final Octet statusWord1;
    private final Octet statusWord2;
    private final Optional<ApduResponseStatus> apduResponseStatus;

    private ApduResponse(Octets responseData) {
        // The status words are the last two octets: any response data before them is dropped, and
        // the octets read here are removed from the argument, so callers should not expect it to
        // stay unchanged.
        responseData.popWithoutException(responseData.size() - 2);
        this.statusWord1 = responseData.pop();
        this.statusWord2 = responseData.pop();

        this.apduResponseStatus = computeStatus();
    }

    public Optional<ApduResponseStatus> getStatus() {
        return apduResponseStatus;
    }

    public Octet getStatusWord1() {
        return statusWord1;
    }

    public Octet getStatusWord2() {
        return statusWord2;
    }

    /**
     * An unrecognised status word yields an absent status, so it counts as unsuccessful.
     */
    public boolean isSuccessful() {
        return apduResponseStatus.isPresent() && (
                apduResponseStatus.get() == ApduResponseStatus.NORMAL_EXECUTION ||
                        apduResponseStatus.get() == ApduResponseStatus.COMMAND_SUCCESSFULLY_EXECUTED);
    }

    private Optional<ApduResponseStatus> computeStatus() {
        return ApduResponseStatus.findFromStatusWord1And2(statusWord1, statusWord2);
    }

    public static ApduResponse parse(Octets response) {
        return new ApduResponse(response);
    }
}
