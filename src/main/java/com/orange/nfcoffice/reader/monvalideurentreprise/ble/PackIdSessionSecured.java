/*
 * Adds an authentication exchange before any badge data: the central writes a 4-byte nonce plus
 * wallet id to INIT_AUTHENTICATION, the reader derives a wallet key from the master key, draws a
 * 12-byte nonce2 and returns both nonces ciphered under the wallet key on READER_AUTHENTICATION,
 * by notification or read. The session key is the wallet key applied to nonce2 followed by nonce,
 * and deciphered incoming data must start with the first 6 bytes of nonce2. This order is
 * required, since walletKey, nonce and nonce2 are null until their step has run.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;
import android.util.Log;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import fr.welnetra.binary.Octets;

import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PACKID_SECURED_SERVICE_UUID;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.INIT_AUTHENTICATION;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.READER_AUTHENTICATION;
import static fr.welnetra.binary.Octets.createOctets;
import static fr.welnetra.binary.Octets.random;
import static cyvario.cardreader.CipherFactory.cipher;
import static cyvario.cardreader.CipherFactory.cipherWithPadding;
import static cyvario.cardreader.CipherFactory.uncipher;
import static cyvario.cardreader.CipherFactory.uncipherWithPadding;

abstract class PackIdSessionSecured extends PackIdSession {
    private static final String TAG = "SessionSecured";
    /**
     * The INIT_AUTHENTICATION write starts with this 4-byte nonce.
     */
    private static final int NONCE_SIZE = 4;
    private static final int NONCE2_SIZE = 12;
    /**
     * Only the first 6 of nonce2's 12 bytes prefix ciphered payloads.
     */
    private static final int TRUNCATED_NONCE2_SIZE = 6;
    private Octets nonce;
    private Octets nonce2;
    /**
     * Derived per wallet in saveInitAuthInfos; keys both the reader authentication and the session
     * key.
     */
    private Octets walletKey;

    PackIdSessionSecured(BluetoothGattServer gattServer
            , ResponseView responseView, Context context,
                                 Access access) {
        super(PACKID_SECURED_SERVICE_UUID, gattServer,
                responseView, context, access);
    }

    @Override
    public void answerWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, byte[] value) {
        if(INIT_AUTHENTICATION.match(characteristic)) {
            saveInitAuthInfos(value);
            sendSuccessResponse(device, requestId);
            // With notifications off, the central must read READER_AUTHENTICATION instead.
            if(isNotificationAvailable()) sendNotif(device, READER_AUTHENTICATION, prepareReaderAuth());
        } else {
            super.answerWriteRequest(device, requestId, characteristic, value);
        }
    }

    // Received data: nonce followed by the wallet id, the wallet key is derived from the master key
    private void saveInitAuthInfos(byte[] value) {
        // For a 12-byte write, nonce is bytes 0 to 3 and walletId bytes 4 to 11.
        Octets received = Octets.createOctets(value);
        nonce = received.get(0, NONCE_SIZE);
        Octets walletId = received.getLastFrom(NONCE_SIZE);
        walletKey = cipher(createOctets(access.getMasterKey()), walletId);
    }

    @Override
    public void answerReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        // Each read calls prepareReaderAuth again, drawing a fresh nonce2, so the session key
        // follows the latest challenge sent; the read offset is not applied here.
        if(READER_AUTHENTICATION.match(characteristic))
            sendSuccessResponse(device, requestId, prepareReaderAuth().toBytes());
        else
            super.answerReadRequest(device, requestId, offset, characteristic);
    }

    private Octets prepareReaderAuth() {
        // Overwrites nonce2 on every call; the ciphered plaintext is 16 bytes, nonce then nonce2.
        nonce2 = random(NONCE2_SIZE);
        return cipher(walletKey, createOctets(nonce).put(nonce2));
    }

    /**
     * isToken selects the padded uncipher, identifiers use the unpadded one. The first 6
     * deciphered bytes must equal nonce2's first 6 or checkNonce2 throws; what follows is
     * returned, so 22 deciphered bytes give 16. Errors are logged and rethrown.
     */
    Octets uncipherWithSessionKey(Octets value, boolean isToken) {
        try {
            Octets received = isToken
                    ? uncipherWithPadding(sessionKey(), value)
                    : uncipher(sessionKey(), value)
                    ;
            checkNonce2(truncatedNonce2(received));
            return received.getLastFrom(TRUNCATED_NONCE2_SIZE);
        } catch (Throwable e) {
            Log.d(TAG, "Can't uncipher received token :", e);
            throw e;
        }
    }

    /**
     * Callers add the truncated nonce2 prefix to the token themselves.
     */
    Octets cipherWithSessionKey(Octets token) {
        return cipherWithPadding(sessionKey(), token);
    }

    private Octets sessionKey() {
        // Recomputed from the current nonce2 and nonce on each use, in the reverse order of the
        // reader authentication plaintext.
        return cipher(walletKey, createOctets(nonce2).put(nonce));
    }

    private void checkNonce2(Octets received) {
        if(!received.equals(truncatedNonce2()))
            throw new RuntimeException("Authentication failed: Unexpected nonce 2");
    }

    Octets truncatedNonce2() {
        return truncatedNonce2(nonce2);
    }

    private Octets truncatedNonce2(Octets nonce2) {
        return nonce2.get(0, TRUNCATED_NONCE2_SIZE);
    }

}
