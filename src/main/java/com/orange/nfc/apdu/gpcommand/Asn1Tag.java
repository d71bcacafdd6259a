package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;

/**
 * A tag whose raw bytes are compared with the tags of parsed data.
 */
public interface Asn1Tag {

    Octets toOctets();
}
