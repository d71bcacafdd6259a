/*
 * Token exchange on the secured service: after authentication the central writes a ciphered token
 * in TOKEN parts and ends with LAST_TOKEN; the joined bytes are deciphered, the signature checked,
 * and the token parsed and shown. If the signature is valid and offline transactions remain, a
 * signed update-request token is ciphered and returned in parts of up to 20 bytes, either pushed
 * as TOKEN notifications once both LAST_TOKEN and TOKEN notification activation have occurred, or
 * pulled by TOKEN reads each confirmed through TOKEN_ACK. A TOKEN_UPDATED write then triggers the
 * reader result, whose text reports a bad signature or exhausted transactions.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.content.Context;

import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import fr.welnetra.binary.Octets;

import java.text.SimpleDateFormat;

import cyvario.cardreader.Token;

import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.LAST_TOKEN;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.TOKEN;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.TOKEN_ACK;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.TOKEN_UPDATED;
import static fr.welnetra.binary.Octets.createOctets;
import static fr.welnetra.binary.Octets.empty;
import static java.text.DateFormat.SHORT;
import static cyvario.cardreader.Token.parse;

class PackIdSessionTokenSecured extends PackIdSessionSecured {

    /**
     * A part shorter than this marks the end of the token.
     */
    private static final int TOKEN_PART_MAX_SIZE = 20;
    /**
     * Collects TOKEN parts in arrival order until LAST_TOKEN completes it.
     */
    private Octets receivedCipheredToken = empty();
    /**
     * Pull-mode handshake: cleared when a part is read, set when TOKEN_ACK echoes exactly that
     * part; the next part is released only then.
     */
    private boolean sentPartAcked;
    /**
     * Stays null unless the received token passed both checks; each popNextPartToSend takes the
     * next part from it.
     */
    private Octets tokenToSend;
    private boolean tokenNotificationActivated;
    private boolean noMoreAuthorizedOfflineTransaction;
    private boolean signatureIsValid;
    private Octets sentPart;
    /**
     * With tokenNotificationActivated, decides when push sending starts: whichever of LAST_TOKEN
     * and TOKEN activation arrives second triggers it.
     */
    private boolean lastPartReceived;

    PackIdSessionTokenSecured(BluetoothGattServer gattServer
            , ResponseView responseView, Context context, Access access) {
        super(gattServer, responseView, context,
                access);
    }


    @Override
    public void answerWriteRequest(BluetoothDevice device, int requestId,
                                   BluetoothGattCharacteristic characteristic, byte[] value) {
        if(TOKEN.match(characteristic)) onPartReceived(device, requestId, value);
        else if(LAST_TOKEN.match(characteristic.getUuid())) {
            onLastPartReceived(device, requestId, value);
            // Set only after the token was processed, so if deciphering throws, the flag stays
            // false and nothing is pushed.
            lastPartReceived = true;
            if(tokenNotificationActivated) sendTokenPartsByNotifications(device);
        }
        else if(TOKEN_ACK.match(characteristic)) onTokenAckReceived(device, requestId, value);
        else if(TOKEN_UPDATED.match(characteristic)) onTokenUpdatedReceived(device, requestId);
        else super.answerWriteRequest(device, requestId, characteristic, value);
    }

    private void onPartReceived(BluetoothDevice device, int requestId, byte[] value) {
        receivedCipheredToken = receivedCipheredToken.put(value);
        sendSuccessResponse(device, requestId);
    }

    /**
     * Deciphers with padding and checks the nonce2 prefix; a 40-byte result then splits into a
     * 32-byte body and an 8-byte signature. tokenToSend is built only when the signature verifies
     * and the sequence number is above zero.
     */
    private void onLastPartReceived(BluetoothDevice device, int requestId, byte[] value) {
        receivedCipheredToken = receivedCipheredToken.put(value);
        Octets uncipheredToken = uncipherWithSessionKey(receivedCipheredToken, true);
        // The last 8 bytes are the signature of the token body
        Octets body = uncipheredToken.get(0, uncipheredToken.size() - 8);
        Octets signature = uncipheredToken.getLast(8);
        signatureIsValid = access.checkSignature(body, signature);
        logOnPhoneAndFile("> Check signature " + (signatureIsValid ? "OK" : "KO"));
        Token token = parse(body);
        responseView.printBadge("id: " + token.getId().toHexa()+
                "\nexp: "+ SimpleDateFormat.getDateTimeInstance(SHORT, SHORT).format(token.getExpirationDate())+
                "\nremaining offline transactions: "+ token.getSequenceNumber());
        // The sequence number is the count of remaining offline transactions; zero or below means
        // none left.
        noMoreAuthorizedOfflineTransaction = checkSequenceNumber(token);
        if(signatureIsValid && !noMoreAuthorizedOfflineTransaction)
            tokenToSend = prepareTokenToSend(token);
        sendSuccessResponse(device, requestId);
    }

    /**
     * The central reports the updated token was received; acknowledge, then deliver the reader
     * result.
     */
    private void onTokenUpdatedReceived(BluetoothDevice device, int requestId) {
        sendSuccessResponse(device, requestId);
        sendReaderResultNotificationOrWaitForRead(device);
    }

    /**
     * Without a token to return, goes straight to the reader result. Otherwise all parts are
     * notified back to back without waiting for TOKEN_ACK; a 45-byte token goes out as 20, 20 and
     * 5 bytes.
     */
    private void sendTokenPartsByNotifications(BluetoothDevice device) {
        if (tokenToSend == null) {
            sendReaderResultNotificationOrWaitForRead(device);
            return;
        }
        popNextPartToSend();
        // A part shorter than the maximum size is the last one
        while(sentPart != null) {
            sendNotif(device, TOKEN, sentPart);
            if(sentPart.size() < TOKEN_PART_MAX_SIZE) sentPart = null;
            else popNextPartToSend();
        }
    }

    private void onTokenAckReceived(BluetoothDevice device, int requestId, byte[] value) {
        // A mismatched ack still gets a success response but does not release the next part.
        if(createOctets(value).equals(sentPart))
            sentPartAcked = true;
        sendSuccessResponse(device, requestId);
    }

    @Override
    public void answerReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        if(TOKEN.match(characteristic)) sendToken(device, requestId);
        else super.answerReadRequest(device, requestId, offset, characteristic);
    }

    private void sendToken(BluetoothDevice device, int requestId) {
        // An empty value is returned when there is nothing to send or the last part is
        // unacknowledged, so a repeated read before TOKEN_ACK does not skip a part.
        if(tokenToSend == null || (sentPart != null && !sentPartAcked)) sendSuccessResponse(device, requestId);
        else sendTokenPart(device, requestId);
    }

    private boolean checkSequenceNumber(Token token) {
        return token.getSequenceNumber() <= 0;
    }

    @Override
    protected void onNotificationActivated(BluetoothDevice device, PackIdCharacteristic characteristic) {
        // Activation on another characteristic can still start sending if TOKEN was activated
        // earlier.
        if(characteristic == TOKEN) tokenNotificationActivated = true;
        // Once LAST_TOKEN has arrived, parts are pushed only if TOKEN notifications are on.
        if(lastPartReceived && tokenNotificationActivated) sendTokenPartsByNotifications(device);
        super.onNotificationActivated(device, characteristic);
    }

    @Override
    protected String getMessageForCentralServer() {
        // Failures take precedence over the configured message; before any token is checked
        // signatureIsValid is false, so the invalid-signature text is returned.
        if(!signatureIsValid) return context.getString(R.string.invalid_token_signature);
        if(noMoreAuthorizedOfflineTransaction) return context.getString(R.string.no_more_offline_transaction);
        return super.getMessageForCentralServer();
    }

    private Octets prepareTokenToSend(Token token) {
        // The reply asks for an update, reusing the received token's application data and
        // transaction type; it is signed by the access, then prefixed with the truncated nonce2
        // and ciphered with padding, in the same prefix, body, signature order as incoming tokens.
        Octets body = Token.askForUpdate(token, token.getApplicationData(), token.getTransactionType()).toOctets();
        Octets signature = access.sign(body);
        logOnPhoneAndFile("> Pack ID token to send (" + Token.parse(body) + ")");
        return cipherWithSessionKey(empty().put(truncatedNonce2()).put(body).put(signature));
    }

    private void sendTokenPart(BluetoothDevice device, int requestId) {
        // Pull mode: hand out the next part and wait for its acknowledgement.
        popNextPartToSend();
        sentPartAcked = false;
        sendSuccessResponse(device, requestId, sentPart.toBytes());
    }

    private void popNextPartToSend() {
        sentPart = tokenToSend.popWithoutException(TOKEN_PART_MAX_SIZE);
    }

}
