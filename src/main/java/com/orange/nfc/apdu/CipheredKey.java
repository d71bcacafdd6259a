/*
 * JAXB-bound holder for a key value and its KCV as byte arrays. The constructor and setters store
 * copies made with ArrayUtils.clone, which passes null through, while the getters return the
 * stored arrays themselves.
 */
package com.orange.nfc.apdu;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang3.ArrayUtils;

@XmlAccessorType(XmlAccessType.PUBLIC_MEMBER)
@XmlType(name = "cipheredKey", propOrder = {"keyKcv","keyValue"})
public class CipheredKey implements Serializable {

    protected byte[] keyKcv;

    protected byte[] keyValue;

    public CipheredKey() {
    }

    // Arguments come value first, then KCV, the reverse of the XML property order.
    public CipheredKey(byte[] keyValue, byte[] keyKcv) {
        this.keyKcv = ArrayUtils.clone(keyKcv);
        this.keyValue = ArrayUtils.clone(keyValue);
    }

    public byte[] getKeyValue() {
        return keyValue;
    }


    public byte[] getKeyKcv() {
        return keyKcv;
    }

    public void setKeyValue(byte[] keyValue) {
        this.keyValue = ArrayUtils.clone(keyValue);
    }

    public void setKeyKcv(byte[] keyKcv) {
        this.keyKcv = ArrayUtils.clone(keyKcv);
    }


}
