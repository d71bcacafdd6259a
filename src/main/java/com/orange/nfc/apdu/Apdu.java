/*
 * Models a command APDU: header bytes CLA, INS, P1 and P2, plus optional data and an optional
 * expected length Le, in short or extended length form. Instances come from factory methods that
 * take the fields directly, or from create, which parses raw bytes. The parser first decides from
 * the size whether a body is present, then reads Lc, data and Le from fixed positions. Every path
 * ends in the private constructor, which caps the data size for the chosen form. Lc and Le
 * encodings are recomputed on demand from the data size and the stored le.
 */
package com.orange.nfc.apdu;

import com.orange.nfc.apdu.gpcommand.AbstractApduCommand;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.OctetRuntimeException;
import fr.welnetra.binary.Octets;

public class Apdu {
    /**
     * Selects a 3-byte Lc, a 2- or 3-byte Le and the 65535-byte data cap, in place of single-byte
     * fields and a 255-byte cap.
     */
    private final boolean extended;
    private final Octet cla;
    private final Octet ins;
    private final Octet p1;
    private final Octet p2;
    private final Octets data;
    /**
     * Expected response length as an int, or null when the APDU has no Le field.
     */
    private final Integer le;

    public Apdu(Octet cla, Octet ins, Octet p1, Octet p2, Octets data) {
        this(false, cla, ins, p1, p2, data, null);
    }

    public Apdu(Octet cla, Octet ins, Octet p1, Octet p2, Octets data, Octet le) {
        // The Octet Le is turned into its integer value; both public constructors always build the
        // short form.
        this(false, cla, ins, p1, p2, data, le == null ? null : Octets.createOctets(le).toInt());
    }

    private Apdu(boolean extended, Octet cla, Octet ins, Octet p1, Octet p2, Octets data, Integer le) {
        // Checked before any field is set, so an oversized body never yields an instance.
        checkDataSize(extended, data);
        this.extended = extended;
        this.cla = cla;
        this.ins = ins;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.le = le;
    }

    /**
     * Null data passes; otherwise 300 bytes, for example, is accepted only in extended form.
     */
    private static void checkDataSize(boolean extended, Octets data) {
        if (data != null) {
            int maxSize = extended ? 65535 : 255;
            if (data.size() > maxSize) {
                throw new TooBigApduDataException(maxSize, data.size());
            }
        }
    }


    public static Apdu createExtended(Octet cla, Octet ins, Octet p1, Octet p2, Octets data, Integer le) {
        return new Apdu(true, cla, ins, p1, p2, data, le);
    }

    public static Apdu createExtended(Octet cla, Octet ins, Octet p1, Octet p2, Octets data) {
        return new Apdu(true, cla, ins, p1, p2, data, null);
    }

    public static Apdu createShort(Octet cla, Octet ins, Octet p1, Octet p2, Octets data, Integer le) {
        return new Apdu(false, cla, ins, p1, p2, data, le);
    }

    public static Apdu createShort(Octet cla, Octet ins, Octet p1, Octet p2, Octets data) {
        return new Apdu(false, cla, ins, p1, p2, data, null);
    }

    /**
     * Any IndexOutOfBoundsException raised while reading the layout is rethrown as
     * InvalidApduFormatException carrying the input bytes.
     */
    public static Apdu create(Octets octets) {
        try {
            if (hasNoData(octets)) {
                return apduWithoutData(octets);
            } else {
                return apduWithData(octets);
            }
        }
        catch (IndexOutOfBoundsException e) {
            throw new InvalidApduFormatException(octets.toString(""));
        }
    }

    /**
     * 4 bytes is a bare header, 5 bytes is a header plus a one-byte Le, and 7 bytes with 00 at
     * index 4 is a header plus a three-byte extended Le. A 7-byte input with a nonzero byte at
     * index 4 goes down the data path as a short Lc.
     */
    private static boolean hasNoData(Octets octets) {
        boolean onlyHeader = octets.size() == 4;
        boolean noDataNoExtended = octets.size() == 5;
        boolean noDataExtended = octets.size() == 7 && octets.get(4).toByte() == 0;
        return noDataNoExtended || onlyHeader || noDataExtended;
    }

    private static Apdu apduWithData(Octets octets) {
        // A zero at index 4 marks the extended form, where Lc takes bytes 5 and 6 and data starts
        // at 7; otherwise byte 4 alone is Lc, read unsigned so lengths up to 255 work.
        boolean extended = octets.get(4).toByte() == 0;
        int length;
        Octets data;
        if (extended) {
            length = octets.get(5, 2).toInt();
            data = octets.get(7, length);
        } else {
            length = octets.get(4).toUnsignedByte();
            data = octets.get(5, length);
        }
        return createApduWithData(extended, octets, length, data);
    }

    private static Apdu createApduWithData(boolean extended, Octets value, int length, Octets data) {
        // offset is where Le would start: a short APDU with 2 data bytes gives 4 + 1 + 2 = 7, and
        // an input of exactly that size has no Le.
        int offset = 4 + (extended ? 3 : 1) + length;
        boolean hasLe = value.size() != offset;
        if (hasLe) {
            checkApduSizeCoherenceWithData(extended, value, offset, hasLe);
        }
        Integer le = !hasLe ? null : value.getLastFrom(offset).toInt();
        return new Apdu(extended, cla(value), ins(value), p1(value), p2(value), data, le);
    }

    /**
     * After the data, exactly one Le byte is required in short form and two in extended form. So
     * 00A40400023F0000 (size 8, offset 7) passes, while any further trailing byte is rejected.
     */
    private static void checkApduSizeCoherenceWithData(boolean extended, Octets value, int offset, boolean hasLe) {
        int leSize = extended ? 2 : 1;
        if (value.size() != offset + leSize) {
            throw new InvalidApduFormatException(value.toHexa());
        }
    }

    /**
     * Size 7 means extended form, and every size other than 4 carries an Le read from index 4 to
     * the end.
     */
    private static Apdu apduWithoutData(Octets octets) {
        return new Apdu(
                octets.size() == 7,
                cla(octets), ins(octets), p1(octets), p2(octets),
                null,
                octets.size() == 4 ? null : octets.getLastFrom(4).toInt()
        );
    }


    private static Octet p2(Octets octets) {
        return octets.get(3);
    }

    private static Octet p1(Octets octets) {
        return octets.get(2);
    }

    private static Octet ins(Octets octets) {
        return octets.get(1);
    }

    private static Octet cla(Octets octets) {
        return octets.get(0);
    }

    /**
     * Errors from Octets.createOctets are wrapped, so callers see one exception type for both bad
     * text and bad layout.
     */
    public static Apdu create(String apdu) {
        try {
            return create(Octets.createOctets(apdu));
        }
        catch (OctetRuntimeException e) {
            throw new InvalidApduFormatException(apdu, e);
        }
    }

    public Octet getCla() {
        return cla;
    }

    public Octet getIns() {
        return ins;
    }

    public Octet getP1() {
        return p1;
    }

    public Octet getP2() {
        return p2;
    }

    public Octets getData() {
        return data;
    }

    /**
     * Throws ExtendedLcException in extended form, because Lc there spans three bytes.
     */
    public Octet getLc() {
        if (getExtendedCompatibleLc() == null) {
            return null;
        }
        if (getExtendedCompatibleLc().size() > 1) {
            throw new ExtendedLcException();
        }
        return getExtendedCompatibleLc().getFirst();
    }

    /**
     * Short form gives one byte holding the data size. Extended form gives 00 then the size in two
     * bytes, so 300 data bytes give 00 01 2C. Null when there is no data.
     */
    public Octets getExtendedCompatibleLc() {
        return getData() == null
                ? null
                : extended
                    ? Octets.createOctets("00").put(Octets.createOctets(2, getData().size()))
                    : Octets.createOctets(1, getData().size());
    }

    public Octet getLe() {
        return le == null ? null : Octet.createOctet(le);
    }

    /**
     * In extended form the 00 prefix is added only when no Lc precedes, because an extended Lc
     * already starts with it. So Le is two bytes with data and three without.
     */
    public Octets getExtendedCompatibleLe() {
        return le == null
                ? null
                : extended
                    ? (getExtendedCompatibleLc() == null ? Octets.createOctets("00") : Octets.empty()).put(Octets.createOctets(2, le))
                    : Octets.createOctets(1, le);
    }

    /**
     * Encodes in the wire order header, Lc, data, Le. toString, equals and hashCode are built on
     * this.
     */
    public Octets toOctets() {
        return getHeader()
                .put(getExtendedCompatibleLc())
                .put(getData())
                .put(getExtendedCompatibleLe());
    }

    public Octets getHeader() {
        return Octets.empty()
                .put(getCla())
                .put(getIns())
                .put(getP1())
                .put(getP2());
    }

    /**
     * Rebuilds through the public constructor, which sets the short form, keeping header and data
     * and dropping Le.
     */
    public Apdu withoutLe() {
        return new Apdu(getCla(), getIns(), getP1(), getP2(), getData());
    }

    @Override
    public String toString() {
        return toOctets().toHexa();
    }

    @Override
    public boolean equals(Object apdu) {
        return apdu instanceof Apdu && toOctets().equals(((Apdu) apdu).toOctets());
    }

    @Override
    public int hashCode() {
        return toOctets().hashCode();
    }

    /**
     * Parses the command's encoded bytes exactly as raw input would be parsed.
     */
    public static Apdu create(AbstractApduCommand command) {
        return create(command.toOctets());
    }
}
