/*
 * Holds a growable run of octets: factories build it from hex, raw bytes, big-endian integers,
 * random data or one-octet-per-character text; put appends at the end and pop consumes from the
 * front, so one object can be filled as a message and then read field by field. Changes swap in a
 * new backing array, and readers hand out copies.
 */
package fr.welnetra.binary;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.welnetra.exception.LengthTooLongException;

/**
 * A mutable sequence of octets. The put methods append in place and return this object; the pop
 * methods and valueOrNull remove octets from the front. Every reader returns a copy.
 * Hex text is upper case, two digits per octet.
 */
public class Octets {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Never written into: put and pop each build a new array and assign it here.
     */
    private byte[] bytes;

    public Octets() {
        bytes = new byte[0];
    }

    public Octets(Octets other) {
        bytes = other.bytes.clone();
    }

    /**
     * Keeps the given array without copying, so callers pass arrays that nothing else refers to.
     */
    private Octets(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Octets empty() {
        return new Octets();
    }

    /**
     * Reads hex digits in upper or lower case, with or without colons between the octets.
     */
    public static Octets createOctets(String hex) {
        // Colons may appear anywhere, not only between octets: "A:BC" becomes "ABC" and then fails
        // the even-length check; an empty string gives empty octets.
        String digits = hex.replace(":", "");
        if (digits.length() % 2 != 0) {
            throw new OctetRuntimeException("Odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit gives -1 for any character that is not a hex digit, which the check
            // below turns into an exception.
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new OctetRuntimeException("Not hex: " + hex);
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return new Octets(bytes);
    }

    public static Octets createOctets(byte[] bytes) {
        return new Octets(bytes.clone());
    }

    public static Octets createOctets(byte value) {
        return new Octets(new byte[] {value});
    }

    /**
     * The short is widened with its sign, so (short) -1 gives FF FF.
     */
    public static Octets createOctets(short value) {
        return createOctets(2, value);
    }

    public static Octets createOctets(int value) {
        return createOctets(4, value);
    }

    /**
     * The value, big-endian, on size octets.
     */
    public static Octets createOctets(int size, int value) {
        byte[] bytes = new byte[size];
        // Fills from the last octet backwards, 8 bits per step; higher bits are dropped, so size 2
        // with 0x12345 gives 23 45, and -1 gives FF in every octet.
        for (int i = size - 1; i >= 0; i--, value >>= 8) {
            bytes[i] = (byte) value;
        }
        return new Octets(bytes);
    }

    public static Octets createOctets(Octet octet) {
        return createOctets(octet.toByte());
    }

    public static Octets createOctets(Octets octets) {
        return new Octets(octets);
    }

    public static Octets random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return new Octets(bytes);
    }

    /**
     * One octet per character.
     */
    public static Octets createWithASCII8BString(String text) {
        // Characters above U+00FF have no ISO-8859-1 octet and become the charset's replacement
        // octet.
        return new Octets(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public Octets put(Octets octets) {
        // A null argument adds nothing. Passing this object itself doubles its content, since its
        // current array is read before being replaced.
        return octets == null ? this : put(octets.bytes);
    }

    public Octets put(Octet octet) {
        return put(octet.toByte());
    }

    public Octets put(byte value) {
        return put(new byte[] {value});
    }

    public Octets put(byte[] added) {
        byte[] joined = Arrays.copyOf(bytes, bytes.length + added.length);
        System.arraycopy(added, 0, joined, bytes.length, added.length);
        bytes = joined;
        return this;
    }

    public Octet pop() {
        // On empty octets this throws LengthTooLongException with 1 expected and 0 actual.
        return pop(1).get(0);
    }

    /**
     * Removes the first size octets and returns them; throws LengthTooLongException when fewer remain.
     */
    public Octets pop(int size) {
        // A negative size passes this check and then fails in get with IndexOutOfBoundsException,
        // removing nothing.
        if (size > bytes.length) {
            throw new LengthTooLongException(size, bytes.length);
        }
        return popWithoutException(size);
    }

    /**
     * Removes and returns at most size octets from the front.
     */
    public Octets popWithoutException(int size) {
        // Asking for 5 with 3 left returns those 3 and leaves this empty.
        int taken = Math.min(size, bytes.length);
        Octets popped = get(0, taken);
        bytes = Arrays.copyOfRange(bytes, taken, bytes.length);
        return popped;
    }

    /**
     * Removes and returns all the remaining octets, or null when none remain.
     */
    public Octets valueOrNull() {
        // Empties this object, so a second call returns null.
        return isEmpty() ? null : popWithoutException(bytes.length);
    }

    public Octets xor(Octets other) {
        // The result has this object's length: octets of other beyond it are ignored, and a
        // shorter other throws ArrayIndexOutOfBoundsException.
        byte[] result = bytes.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] ^= other.bytes[i];
        }
        return new Octets(result);
    }

    /**
     * Exactly size octets, repeating these ones from the start.
     */
    public Octets cycleTosize(int size) {
        // AB CD to size 5 gives AB CD AB CD AB, and a smaller size truncates; empty octets with a
        // positive size throw ArithmeticException from the modulo.
        byte[] result = new byte[size];
        for (int i = 0; i < size; i++) {
            result[i] = bytes[i % bytes.length];
        }
        return new Octets(result);
    }

    public int size() {
        return bytes.length;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public Octet get(int index) {
        if (index < 0 || index >= bytes.length) {
            throw new IndexOutOfBoundsException("Index " + index + " out of " + bytes.length + " octets");
        }
        return new Octet(bytes[index]);
    }

    /**
     * The length octets from offset.
     */
    public Octets get(int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException(length + " octets from " + offset + " out of " + bytes.length);
        }
        return new Octets(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    public Octet getFirst() {
        return get(0);
    }

    public Octet getLast() {
        return get(bytes.length - 1);
    }

    public Octets getLast(int size) {
        // A size above the length makes the offset negative and throws; getLast(0) gives empty
        // octets.
        return get(bytes.length - size, size);
    }

    public Octets getLastFrom(int offset) {
        return get(offset, bytes.length - offset);
    }

    public List<Octet> getAll() {
        List<Octet> all = new ArrayList<>();
        for (byte value : bytes) {
            all.add(new Octet(value));
        }
        return all;
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    /**
     * Big-endian; unsigned up to 3 octets, the int's bit pattern for 4.
     */
    public int toInt() {
        // 01 02 gives 258, FF FF FF FF gives -1 and empty gives 0; beyond four octets only the
        // last four count.
        int value = 0;
        for (byte octet : bytes) {
            value = value << 8 | (octet & 0xFF);
        }
        return value;
    }

    public short toShort() {
        return (short) toInt();
    }

    public String toHexa() {
        return toString("");
    }

    public String toString(String separator) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                text.append(separator);
            }
            text.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return toString(":");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Octets && Arrays.equals(bytes, ((Octets) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
