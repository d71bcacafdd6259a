package fr.welnetra.tsm.ota.state;

/**
 * Possible states of an OTA request: queued, three waiting stages, sent, failed and aborted.
 */
public enum OtaRequestState {
    QUEUED,
    WAITING_FOR_POR_OPEN_BIP,
    WAITING_FOR_POR,
    WAITING_FOR_VALIDITY_EXPIRATION,
    SENT,
    FAILED,
    ABORTED
}
