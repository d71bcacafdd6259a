/*
 * Builds the primary GATT service that BleService hosts and supplies the UUID to advertise for it.
 * An Access with a master key gets the secured service with eight characteristics; one without
 * gets the unsecured service with two. createBluetoothGattService and getServiceUuid use the same
 * test, so the advertised UUID always matches the hosted service. Each characteristic comes from
 * createCharacteristic, where three flags (read, write, notify) set its properties, its
 * permissions and the permissions of the configuration descriptor every characteristic receives.
 * The PackIdCharacteristic enum holds the characteristic UUIDs and maps a UUID back to its
 * constant for GattServerCallback's logs.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import java.util.UUID;

class GattServiceDescription {

    private static final String TAG = "nfco.GattDescription";

    // For custom services, use prefix 0000XXXX withXXXX as your specific 16-bit UUID.
    static final UUID PACKID_UNSECURED_SERVICE_UUID = UUID.fromString("000018fa-0000-1000-8000-00805f9b34fb");
    static final UUID PACKID_SECURED_SERVICE_UUID = UUID.fromString("00001876-0000-1000-8000-00805f9b34fb");

    /**
     * Attached to every characteristic by createCharacteristic, whether it notifies or not.
     */
    static UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); // standard descriptor

    /**
     * access must be non-null; a null master key selects the unsecured service.
     */
    static BluetoothGattService createBluetoothGattService(Access access, boolean notification) {
        if (access.getMasterKey() != null) {
            return createSecuredPackIdBleService(notification);
        } else {
            return createUnsecuredPackIdBleService(notification);
        }
    }

    static UUID getServiceUuid(Access access) {
        if (access.getMasterKey() != null) {
            return PACKID_SECURED_SERVICE_UUID;
        } else {
            return PACKID_UNSECURED_SERVICE_UUID;
        }
    }

    private static BluetoothGattService createUnsecuredPackIdBleService(boolean notification) {
        BluetoothGattService packIdService = new BluetoothGattService(PACKID_UNSECURED_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        /**
         * Create 2 characteristics
         * - Identifier (W)
         * - ReaderResult (N/R)
         */
        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.IDENTIFIER));
        // With notification false, READER_RESULT only supports reads, so the client has to read it
        // rather than be notified.
        addCharacteristic(packIdService, getReadable(PackIdCharacteristic.READER_RESULT, notification));

        return packIdService;
    }

    private static BluetoothGattService createSecuredPackIdBleService(boolean notification) {
        BluetoothGattService packIdService = new BluetoothGattService(PACKID_SECURED_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);

        /**
         * Create 8 characteristics
         * - Identifier (W)
         * - LastToken (W)
         * - TokenAck (W)
         * - TokenUpdated (W)
         * - Token (N/R/W)
         * - InitAuthentication (W)
         * - ReaderAuthentication (N/R)
         * - ReaderResult (N/R)
         */
        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.IDENTIFIER));
        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.LAST_TOKEN));
        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.TOKEN_ACK));
        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.TOKEN_UPDATED));

        // The only characteristic that is both readable and writable; it notifies under the same
        // flag as the readable ones.
        addCharacteristic(packIdService, createCharacteristic(PackIdCharacteristic.TOKEN, true, true, notification));

        addCharacteristic(packIdService, getWritable(PackIdCharacteristic.INIT_AUTHENTICATION));
        addCharacteristic(packIdService, getReadable(PackIdCharacteristic.READER_AUTHENTICATION, notification));
        addCharacteristic(packIdService, getReadable(PackIdCharacteristic.READER_RESULT, notification));

        return packIdService;
    }

    /**
     * Read-only characteristic: PROPERTY_READ, plus PROPERTY_NOTIFY when notify is true, and
     * PERMISSION_READ; its descriptor becomes writable only when notify is true.
     */
    private static BluetoothGattCharacteristic getReadable(PackIdCharacteristic readCharacteristic, boolean notify) {
        return createCharacteristic(readCharacteristic, true, false, notify);
    }

    /**
     * Write-only characteristic that never notifies: PROPERTY_WRITE and PERMISSION_WRITE, with a
     * descriptor that can only be read.
     */
    private static BluetoothGattCharacteristic getWritable(PackIdCharacteristic writeCharacteristic) {
        return createCharacteristic(writeCharacteristic, false, true, false);
    }

    @NonNull
    private static BluetoothGattCharacteristic createCharacteristic(PackIdCharacteristic characteristic, boolean read, boolean write, boolean notify) {
        int fields = getProperties(read, write, notify);
        int permissions = getCharacteristicPermissions(read, write);
        int permsDesc = getDescriptorPermissions(notify);

        BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(characteristic.uuid, fields, permissions);
        BluetoothGattDescriptor config = new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG, permsDesc);
        gattCharacteristic.addDescriptor(config);
        return gattCharacteristic;
    }

    private static void addCharacteristic(BluetoothGattService packIdService,
                                          BluetoothGattCharacteristic characteristic) {
        // The boolean result of addCharacteristic is only logged; a false return does not stop the
        // service from being built and returned.
        Log.d(TAG, "characteristic " + characteristic.getUuid() + " add on " + packIdService.getUuid() + " result " + packIdService.addCharacteristic(characteristic));
    }

    private static int getCharacteristicPermissions(boolean read, boolean write) {
        int permissions = read ? BluetoothGattCharacteristic.PERMISSION_READ : 0;
        permissions |= write ? BluetoothGattCharacteristic.PERMISSION_WRITE : 0;
        return permissions;
    }

    /**
     * The descriptor is always readable; writing it is allowed only for notifying characteristics,
     * so only those can be configured by the client.
     */
    private static int getDescriptorPermissions(boolean notify) {
        int permsDesc = BluetoothGattDescriptor.PERMISSION_READ;
        permsDesc |= notify ? BluetoothGattDescriptor.PERMISSION_WRITE : 0;
        return permsDesc;
    }

    private static int getProperties(boolean read, boolean write, boolean notify) {
        int fields = read ? BluetoothGattCharacteristic.PROPERTY_READ : 0;
        fields |= write ? BluetoothGattCharacteristic.PROPERTY_WRITE : 0;
        fields |= notify ? BluetoothGattCharacteristic.PROPERTY_NOTIFY : 0;
        return fields;
    }

    /**
     * PackID characteristics and their UUIDs.
     */
    enum PackIdCharacteristic {
        INIT_AUTHENTICATION("00002AE1-0000-1000-8000-00805f9b34fb"),
        READER_AUTHENTICATION("00002AE2-0000-1000-8000-00805f9b34fb"),
        IDENTIFIER("00002AE3-0000-1000-8000-00805f9b34fb"),
        READER_RESULT("00002AE4-0000-1000-8000-00805f9b34fb"),
        TOKEN("00002AE5-0000-1000-8000-00805f9b34fb"),
        LAST_TOKEN("00002AE6-0000-1000-8000-00805f9b34fb"),
        TOKEN_ACK("00002AE7-0000-1000-8000-00805f9b34fb"),
        TOKEN_UPDATED("00002AE8-0000-1000-8000-00805f9b34fb");

        final UUID uuid;

        PackIdCharacteristic(String uuid) {
            this.uuid = UUID.fromString(uuid);
        }

        /**
         * Compares the full 128-bit UUID, so only an exact match counts.
         */
        public boolean match(BluetoothGattCharacteristic characteristic) {
            return match(characteristic.getUuid());
        }

        public boolean match(UUID uuid) {
            return this.uuid.equals(uuid);
        }

        @Nullable
        public static PackIdCharacteristic valueOf(BluetoothGattCharacteristic characteristic) {
            return valueOf(characteristic.getUuid());
        }

        /**
         * Scans the constants in order and returns null when none matches, which callers must
         * allow for; this overload takes a UUID, unlike the enum's built-in valueOf(String).
         */
        @Nullable
        public static PackIdCharacteristic valueOf(UUID uuid) {
            for (PackIdCharacteristic packIdCharacteristic : values()) {
                if (packIdCharacteristic.uuid.equals(uuid)) {
                    return packIdCharacteristic;
                }
            }
            return null;
        }
    }
}
