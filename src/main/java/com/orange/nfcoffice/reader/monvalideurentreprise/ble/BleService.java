/*
 * Runs the phone's side of a Bluetooth LE exchange. start opens a GATT server that hosts the
 * service GattServiceDescription builds for an Access, then advertises a packet carrying that
 * service's UUID and manufacturer data made of the current service ID and access ID. The serviceId
 * and access fields are shared state: updateAdvertisingData sets them and createAdvertiseData
 * reads them, so new values only go out the next time advertising starts. Connections and requests
 * go to a GattServerCallback, advertising results go to the single CyvaRioAdvertiseCallback, and
 * each step is logged to logcat and to the ResponseView.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import fr.welnetra.binary.Octets;

public class BleService {

    private static final String TAG = BleService.class.getCanonicalName();

    private static final int OAB_MANUFACTURER_ID = 0x0543; // (en décimal : 1347)
    private final Context context;
    private final ResponseView responseView;
    private BluetoothManager bluetoothManager;
    /**
     * Reused for every start and stop, because the advertiser identifies an advertisement by the
     * callback object it was started with, so stopAdvertising can only stop what was started with
     * this same instance.
     */
    private CyvaRioAdvertiseCallback cyvaRioAdvertiseCallback;
    private Octets serviceId;
    private Access access;
    private BluetoothGattServer gattServer;

    public BleService(Context context,
                      ResponseView responseView,
                      BluetoothManager bluetoothManager) throws MultipleAdvertisementNotSupportedException {
        this.responseView = responseView;

        // The adapter must support multiple advertisement.
        if (!bluetoothManager.getAdapter().isMultipleAdvertisementSupported()) {
            throw new MultipleAdvertisementNotSupportedException();
        }
        this.context = context;
        this.bluetoothManager = bluetoothManager;
        cyvaRioAdvertiseCallback = new CyvaRioAdvertiseCallback(responseView);
    }

    /**
     * Returns false when the device has no Bluetooth adapter or the adapter is off;
     * bluetoothManager itself must be non-null.
     */
    public static boolean isActivated(BluetoothManager bluetoothManager) {
        // if null, there is no bluetooth on the device
        return bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * The order matters. The server is handed to the callback right after opening, so any session
     * it creates can answer requests. The service is added before advertising announces its UUID.
     * updateAdvertisingData runs before startAdvertising because the latter reads serviceId and
     * access. currentAccess must be non-null, since the service choice reads its master key.
     */
    public void start(Octets currentServiceId, Access currentAccess, boolean notification) {
        responseView.setInformation("");
        logOnPhoneAndFile("Start BLE " + (notification ? "with" : "without") + " notification");
        GattServerCallback gattServerCallback = new GattServerCallback(responseView, context, currentAccess);
        gattServer = bluetoothManager.openGattServer(context, gattServerCallback);
        gattServerCallback.onServerOpened(gattServer);
        gattServer.addService(GattServiceDescription.createBluetoothGattService(currentAccess, notification));
        logOnPhoneAndFile("> OpenGattServer");
        updateAdvertisingData(currentServiceId, currentAccess);
        startAdvertising();
    }

    private void logOnPhoneAndFile(String info) {
        Log.d(TAG, info);
        responseView.addInformation(info);
    }

    /**
     * Only stores and logs the new values, so an advertisement already running keeps its old data;
     * the first call logs the previous values as "null".
     */
    public void updateAdvertisingData(Octets newServiceId, Access newAccess) {
        logOnPhoneAndFile("> Change serviceId from " + serviceId + " to " + newServiceId);
        logOnPhoneAndFile("> Change access from " + (access == null ? "null" : access.getName()) + " to " + (newAccess == null ? "null" : newAccess.getName()));
        serviceId = newServiceId;
        access = newAccess;
    }

    /**
     * gattServer is null only if start never ran, so calling stop first only stops advertising
     * when an advertiser is available.
     */
    public void stop() {
        logOnPhoneAndFile("Stop BLE");
        stopAdvertising();
        if (gattServer != null) {
            gattServer.close();
            logOnPhoneAndFile("> CloseGattServer");
        }
    }

    /**
     * Start Bluetooth advertising of the current service ID and access.
     */
    private void startAdvertising() {

        logOnPhoneAndFile("> Start advertising for " + access.getName() + " (" + access.getId() + ") and Service ID = " + serviceId.toHexa());

        // The advertiser can be null, for example while Bluetooth is off; then only a log line is
        // written, and the GATT server opened by start stays open without being advertised.
        BluetoothLeAdvertiser bluetoothLeAdvertiser = bluetoothManager.getAdapter().getBluetoothLeAdvertiser();
        if (bluetoothLeAdvertiser == null) {
            logOnPhoneAndFile("Could not start BLE advertiser!");
            return;
        }
        bluetoothLeAdvertiser.startAdvertising(createAdvertiseSettings(), createAdvertiseData(), cyvaRioAdvertiseCallback);
    }

    /**
     * Stops BLE Advertising.
     */
    private void stopAdvertising() {
        if (bluetoothManager != null && bluetoothManager.getAdapter().isEnabled()
                && bluetoothManager.getAdapter().getBluetoothLeAdvertiser() != null) {
            logOnPhoneAndFile("> Stop advertising");
            bluetoothManager.getAdapter().getBluetoothLeAdvertiser().stopAdvertising(cyvaRioAdvertiseCallback);
        }
    }

    /**
     * Returns connectable AdvertiseSettings with balanced mode and medium TX power.
     */
    private AdvertiseSettings createAdvertiseSettings() {
        return new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_BALANCED)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                .setConnectable(true)
                .build();
    }

    /**
     * Returns an AdvertiseData object which includes the Service UUID and the manufacturer data
     * (service ID followed by access ID).
     */
    private AdvertiseData createAdvertiseData() {
        // The whole packet (TX power field, manufacturer block and service UUID) must fit the
        // legacy 31-byte limit. Long IDs make the start fail, and CyvaRioAdvertiseCallback then
        // reports ADVERTISE_FAILED_DATA_TOO_LARGE.
        AdvertiseData advertiseData = new AdvertiseData.Builder()
                .setIncludeTxPowerLevel(true)
                .addManufacturerData(OAB_MANUFACTURER_ID,
                        Octets.createOctets(serviceId).put(Octets.createOctets(access.getId())).toBytes())
                .addServiceUuid(new ParcelUuid(GattServiceDescription.getServiceUuid(access)))
                .build();
        Log.i(TAG, "advertiseData = " + advertiseData);
        return advertiseData;
    }
}
