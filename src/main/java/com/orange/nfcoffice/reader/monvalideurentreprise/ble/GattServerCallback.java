/*
 * Handles GATT server events for BleService and passes every read, write and descriptor write to a
 * PackIdSession kept for each remote device. A session is created lazily on a device's first
 * request, or when its stored session is closed. Every connection state change closes the device's
 * current session, so the next request starts a fresh one. onServerOpened must be called before
 * requests arrive, because new sessions are built with the gattServer field. Events are logged to
 * logcat and the ResponseView: a new connection replaces the shown information, and other events
 * append to it.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.google.common.collect.Maps;
import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom BluetoothGattServerCallback
 */
public class GattServerCallback extends BluetoothGattServerCallback {

    private static final String TAG = "nfco.GattServer";

    /**
     * Used only to give readable state names in the log; a state missing from the map logs as
     * null.
     */
    private static Map<Integer, String> bluetoothStates = Maps.newHashMap();

    static {
        bluetoothStates.put(BluetoothProfile.STATE_CONNECTING, "Connecting");
        bluetoothStates.put(BluetoothProfile.STATE_CONNECTED, "Connected");
        bluetoothStates.put(BluetoothProfile.STATE_DISCONNECTED, "Disconnected");
        bluetoothStates.put(BluetoothProfile.STATE_DISCONNECTING, "Disconnecting");
    }

    private final ResponseView responseView;
    private final Context context;
    private final Access access;
    private BluetoothGattServer gattServer;
    /**
     * Holds at most one session per device; a closed session stays in the map until
     * getPackIdSession replaces it.
     */
    private Map<BluetoothDevice, PackIdSession> packIdSessionsByDevice = new HashMap<>();
    /**
     * One timestamp shared by all devices and set on each connection, so a logged duration counts
     * from the most recent connection of any device; before any connection it shows "?".
     */
    private Date connectedStateDate;

    GattServerCallback(ResponseView responseView,
                       Context context,
                       Access access) {
        this.responseView = responseView;
        this.context = context;
        this.access = access;
    }

    void onServerOpened(BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }

    /**
     * Override the onConnectionStateChange() method to manage the connection states.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, final int status, int newState) {
        Log.d(TAG, "peripheral server onConnectionStateChange with status " + status + " and new state " + bluetoothStates.get(newState));
        // Closing on every transition, not only on disconnect, means a reconnecting device never
        // continues the exchange of a previous session.
        if (packIdSessionsByDevice.containsKey(device)) {
            packIdSessionsByDevice.get(device).close();
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            connectedStateDate = new Date();
            logOnPhoneAndFile("GATT server connected for device : " + device.getAddress(), true);
        } else {
            // Every state other than connected, including connecting and disconnecting, takes this
            // branch. For example, a connection at 1000 ms and this event at 1450 ms logs
            // "duration : 450ms".
            logOnPhoneAndFile("GATT server disconnected (duration : " + (connectedStateDate != null ? (new Date().getTime() - connectedStateDate.getTime()) + "ms" : "?") + ")");
        }
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device,
                                         int requestId,
                                         BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite,
                                         boolean responseNeeded,
                                         int offset,
                                         byte[] value) {
        Log.d(TAG, "onDescriptorWriteRequest for central GATT server with requestId " + requestId + " on descriptor " + descriptor.getUuid() + " with device " + device.getAddress() + " offset=" + offset);
        // Logs the characteristic that owns the descriptor, because PackIdCharacteristic only
        // names characteristics.
        logRequestOnPhoneAndFile("DESC WRITE", descriptor.getCharacteristic(), offset);
        getPackIdSession(device).answerDescriptorWriteRequest(device, requestId, descriptor, value);
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device,
                                            int requestId,
                                            int offset,
                                            BluetoothGattCharacteristic characteristic) {
        Log.d(TAG, "onCharacteristicReadRequest for central GATT server with requestId " + requestId + " on characteristic " + characteristic.getUuid() + " with device " + device.getAddress() + " offset=" + offset);
        logRequestOnPhoneAndFile("READ", characteristic, offset);
        getPackIdSession(device).answerReadRequest(device, requestId, offset, characteristic);
    }

    /**
     * Override the onCharacteristicWriteRequest() method to manage write requests to the GATT 's characteristics.
     */
    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        Log.d(TAG, "onCharacteristicWriteRequest for central GATT server with requestId " + requestId + " on characteristic " + characteristic.getUuid() + " with device " + device.getAddress());
        logRequestOnPhoneAndFile("WRITE", characteristic, offset);
        getPackIdSession(device).answerWriteRequest(device, requestId, characteristic, value);
    }

    /**
     * Returns the live session for the device, replacing a missing or closed one with a new
     * session built from the shared server, view, context and access.
     */
    private PackIdSession getPackIdSession(BluetoothDevice device) {
        if (!packIdSessionsByDevice.containsKey(device) || packIdSessionsByDevice.get(device).isClosed()) {
            packIdSessionsByDevice.put(device, PackIdSession.create(gattServer, responseView, context, access));
        }
        return packIdSessionsByDevice.get(device);
    }

    private void logRequestOnPhoneAndFile(String operation, BluetoothGattCharacteristic characteristic, int offset) {
        // valueOf returns null for a UUID outside PackIdCharacteristic, which then prints as
        // "null". The offset is shown only when non-zero; for example, offset 20 adds " with
        // offset 20".
        logOnPhoneAndFile("> " + operation + " request on " + GattServiceDescription.PackIdCharacteristic.valueOf(characteristic) + (offset == 0 ? "" : " with offset " + offset));
    }

    private void logOnPhoneAndFile(String info) {
        logOnPhoneAndFile(info, false);
    }

    /**
     * When emptyInfoBefore is true, the shown information is replaced rather than appended to.
     */
    private void logOnPhoneAndFile(String info, boolean emptyInfoBefore) {
        Log.d(TAG, info);
        if (emptyInfoBefore) {
            responseView.setInformation(info);
        } else {
            responseView.addInformation(info);
        }
    }

}
