/*
 * Identifier session on the secured service: the written IDENTIFIER value is deciphered with the
 * session key, and its truncated nonce2 prefix is checked and stripped before the rest becomes the
 * badge id.
 */
package com.orange.nfcoffice.reader.monvalideurentreprise.ble;

import android.bluetooth.BluetoothGattServer;
import android.content.Context;

import com.orange.nfcoffice.reader.monvalideurentreprise.model.Access;

import fr.welnetra.binary.Octets;

class PackIdSessionIdentifierSecured extends PackIdSessionSecured {

    PackIdSessionIdentifierSecured(BluetoothGattServer gattServer,
                                   ResponseView responseView, Context context, Access access) {
        super(gattServer, responseView, context, access);
    }

    @Override
    protected Octets findBadgeId(byte[] value) {
        return uncipherWithSessionKey(Octets.createOctets(value), false);
    }
}
