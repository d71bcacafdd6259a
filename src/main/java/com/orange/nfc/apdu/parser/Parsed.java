package com.orange.nfc.apdu.parser;

/**
 * A value read from bytes, with the offset just past it.
 */
public class Parsed<T> {

    public final int lastOffsetPosition;

    public final T value;

    public Parsed(int lastOffsetPosition, T value) {
        this.lastOffsetPosition = lastOffsetPosition;
        this.value = value;
    }
}
