/*
 * Wraps a mandated DAP signature string as a JPA embeddable and a field-mapped JAXB type. The
 * public constructor checks that Octets.createOctets can parse the string, and toBytes parses it
 * again each time bytes are needed.
 */
package com.orange.nfc.apdu.signature;

import fr.welnetra.binary.OctetRuntimeException;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidSignatureException;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@Embeddable
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mandatedDapSignature", propOrder = {
        "mandatedDapSignature"
})
public class MandatedDapSignature implements Serializable {

    @Column
    private String mandatedDapSignature;

    // Used by JPA and JAXB, which fill the field directly, so this path skips the parse check.
    protected MandatedDapSignature() {
    }

    public MandatedDapSignature(String mandatedDapSignature) throws InvalidSignatureException {
        this.mandatedDapSignature = mandatedDapSignature;

        try {
            // The parsed result is discarded; only the exception matters. The field is assigned
            // first so toString can put the rejected value in the message.
            Octets.createOctets(mandatedDapSignature);
        } catch (OctetRuntimeException e) {
            throw new InvalidSignatureException("mandatedDapSignature is invalid: " + toString());
        }
    }

    @Override
    public String toString() {
        return mandatedDapSignature;
    }

    public byte[] toBytes() {
        // Parses again on every call rather than keeping the bytes.
        return Octets.createOctets(mandatedDapSignature).toBytes();
    }

}
