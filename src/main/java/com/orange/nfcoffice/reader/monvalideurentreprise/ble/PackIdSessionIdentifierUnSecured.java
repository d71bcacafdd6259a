/*
 * Session for accesses without a master key: it registers under the unsecured service UUID and
 * keeps the base behaviour, so the badge id is the written bytes as received.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothGattServer;
import android.content.Context;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import static com.orange.nfcoffice.reader.monvalideurentreprise.ble.GattServiceDescription.PACKID_UNSECURED_SERVICE_UUID;

class PackIdSessionIdentifierUnSecured extends PackIdSession {
    PackIdSessionIdentifierUnSecured(BluetoothGattServer gattServer, ResponseView responseView, Context context
            , Access access) {
        super(PACKID_UNSECURED_SERVICE_UUID, gattServer,
                responseView, context, access);
    }
}
