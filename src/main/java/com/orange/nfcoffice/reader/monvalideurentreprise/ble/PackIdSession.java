/*
 * Runs one BLE GATT peripheral session for a badge reader: the central writes an identifier to
 * IDENTIFIER, the session acknowledges it, shows the badge on the ResponseView, then either pushes
 * the reader result by notification or waits for the central to read READER_RESULT. The static
 * create method picks the subclass from the Access: a master key selects a secured variant (token
 * or identifier), otherwise the unsecured one. Subclasses hook in by overriding
 * answerWriteRequest, answerReadRequest, findBadgeId, onNotificationActivated and
 * getMessageForCentralServer, and share the GATT server, view, context and access held here.
 * Whether notifications are used is read from the default shared preferences at each check.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Charsets;
import com.orange.nfcoffice.reader.monvalideurentreprise.R;
import com.orange.nfcoffice.reader.monvalideurentreprise.activities.PreferenceActivity;
import com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import fr.welnetra.binary.Octets;

import java.util.Arrays;
import java.util.UUID;

import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.CLIENT_CHARACTERISTIC_CONFIG;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.IDENTIFIER;
import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PackIdCharacteristic.READER_RESULT;

abstract class PackIdSession {
    private static final String TAG = "nfco.Identifier";
    /**
     * Service under which sendNotif looks up characteristics; each subclass constructor fixes it
     * to the secured or unsecured service UUID.
     */
    private final UUID serviceUuid;
    /**
     * Every response and notification of the session goes through this server.
     */
    private BluetoothGattServer gattServer;
    final ResponseView responseView;
    protected final Context context;
    final Access access;
    /**
     * Set by close, which a READER_RESULT read triggers; exposed through isClosed().
     */
    private boolean isClosed;

    PackIdSession(UUID serviceUuid, BluetoothGattServer gattServer, ResponseView responseView
            , Context context, Access access) {
        this.serviceUuid = serviceUuid;
        this.gattServer = gattServer;
        this.responseView = responseView;
        this.context = context;
        this.access = access;
    }

    /**
     * A non-null master key means the secured service, and isToken then chooses the token exchange
     * over a ciphered identifier; without a master key the identifier is taken in clear.
     */
    @NonNull
    static PackIdSession create(BluetoothGattServer gattServer, ResponseView responseView
            , Context context, Access access) {
        Log.d(TAG,"createPackIdIdentifier " + access.isToken());
        if(access.getMasterKey() != null) {
            if(access.isToken()) {
                Log.d(TAG,"createPackIdIdentifier : PackIdSessionTokenSecured");
                return new PackIdSessionTokenSecured(gattServer, responseView, context, access);
            } else {
                Log.d(TAG,"createPackIdIdentifier : PackIdSessionIdentifierSecured");
                return new PackIdSessionIdentifierSecured(gattServer, responseView, context, access);
            }
        }else {
            Log.d(TAG,"createPackIdIdentifier : PackIdIdentifierUnsecured");
            return new PackIdSessionIdentifierUnSecured(gattServer, responseView, context, access);
        }
    }

    /**
     * Empty-payload acknowledgement, used for write requests.
     */
    void sendSuccessResponse(BluetoothDevice device, int requestId) {
        sendSuccessResponse(device, requestId, new byte[0]);
    }

    void sendSuccessResponse(BluetoothDevice device, int requestId,
                             byte[] value) {
        // The log says "with data" only for a non-null, non-empty value.
        logOnPhoneAndFile("> SEND success response" + (value == null || value.length == 0 ?
                "" : " with data"));
        // Answers with GATT_SUCCESS at offset 0 and the value as given, so read offsets must be
        // applied by the caller, as answerReadRequest does with getLastFrom.
        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS
                , 0, value);
    }

    /**
     * Sets the value on the characteristic of serviceUuid and notifies the device; confirm false
     * asks for a plain notification rather than an indication.
     */
    void sendNotif(BluetoothDevice device,
                   PackIdCharacteristic characteristic,
                   Octets value) {
        Log.d(TAG,"sending notification on " + characteristic + " with value " + value.toHexa());
        BluetoothGattService service = gattServer.getService(serviceUuid);
        BluetoothGattCharacteristic gattCharacteristic = service.getCharacteristic(characteristic.uuid);
        gattCharacteristic.setValue(value.toBytes());
        logOnPhoneAndFile("> SEND NOTIF on " + characteristic);
        gattServer.notifyCharacteristicChanged(device, gattCharacteristic, false);
        Log.d(TAG,"notification sent");
    }

    /**
     * Each protocol step goes both to logcat and to the on-screen information list.
     */
    void logOnPhoneAndFile(String message) {
        Log.d(TAG, message);
        responseView.addInformation(message);
    }

    /**
     * Text sent as reader result: the confirmation message stored in preferences, or the default
     * string resource when none is stored.
     */
    protected String getMessageForCentralServer() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(PreferenceActivity.PREFERENCES_CONFIRMATION_MESSAGE
                , context.getString(R.string.default_confirmation_message));
    }

    /**
     * Long reads come with a growing offset, so the suffix from offset is returned: a 30-byte
     * message read at offset 22 yields its last 8 bytes. Each READER_RESULT read also marks the
     * session closed; reads of other characteristics are only logged, with no GATT response sent.
     */
    public void answerReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
        if(READER_RESULT.match(characteristic)) {
            Octets message = getReaderResultMessage();
            sendSuccessResponse(device, requestId, message.getLastFrom(offset).toBytes());
            close();
        } else {
            logOnPhoneAndFile("> Unexpected READ request: " + characteristic);
        }
    }

    /**
     * UTF-8 encoding, so a non-ASCII character of the message takes more than one byte.
     */
    private Octets getReaderResultMessage() {
        return Octets.createOctets(getMessageForCentralServer().getBytes(Charsets.UTF_8));
    }

    /**
     * Repeated calls are harmless; only the first one logs.
     */
    void close() {
        if (!isClosed) {
            logOnPhoneAndFile("Session closed");
        }

        isClosed = true;
    }

    boolean isClosed() {
        return isClosed;
    }

    /**
     * The written value is turned into a badge id (plain here, deciphered in secured subclasses),
     * the write is acknowledged before the badge is shown and the reader result is delivered.
     */
    public void answerWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, byte[] value) {
        if(IDENTIFIER.match(characteristic)) {
            Octets badgeId = findBadgeId(value);
            sendSuccessResponse(device, requestId);
            responseView.printBadge(badgeId.toHexa());
            sendReaderResultNotificationOrWaitForRead(device);
        } else {
            logOnPhoneAndFile("> Unexpected WRITE request: " + characteristic);
        }
    }

    /**
     * With notifications disabled in preferences nothing is sent here; the result is then
     * delivered when the central reads READER_RESULT.
     */
    void sendReaderResultNotificationOrWaitForRead(BluetoothDevice device) {
        if (isNotificationAvailable()) sendNotif(device, READER_RESULT, getReaderResultMessage());
    }

    /**
     * Unsecured sessions use the written bytes unchanged as badge id.
     */
    protected Octets findBadgeId(byte[] value) {
        return Octets.createOctets(value);
    }

    /**
     * Accepts only ENABLE_NOTIFICATION_VALUE written to the Client Characteristic Configuration
     * descriptor, and only while notifications are enabled in preferences; any other write,
     * including a disable value, gets GATT_REQUEST_NOT_SUPPORTED. On success the value is echoed
     * back and the subclass hook learns which characteristic was switched on.
     */
    void answerDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, byte[] value) {
        Log.i(TAG, "received WRITE on descriptor " + descriptor.getUuid() + " for characteristic " + descriptor.getCharacteristic().getUuid() + " with value " + Octets.createOctets(value));
        if(isActivateNotification(descriptor, value)
                && isNotificationAvailable()) {
            PackIdCharacteristic characteristic = PackIdCharacteristic.valueOf(descriptor.getCharacteristic());
            logOnPhoneAndFile("> Activating notification for " + characteristic);
            sendSuccessResponse(device, requestId, value);
            onNotificationActivated(device, characteristic);
        } else {
            gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED, 0, value);
        }
    }

    private boolean isActivateNotification(BluetoothGattDescriptor descriptor, byte[] value) {
        return descriptor.getUuid().equals(CLIENT_CHARACTERISTIC_CONFIG)
                && Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /**
     * The base session does nothing when a notification is enabled.
     */
    protected void onNotificationActivated(BluetoothDevice device, PackIdCharacteristic characteristic) {
    }

    /**
     * Read anew on each call with default true, so a preference change applies to the next
     * request.
     */
    boolean isNotificationAvailable() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(PreferenceActivity.PREFERENCES_IS_NOTIFICATION_ENABLE_KEY, true);
    }
}
