/*
 * Validates the 20-byte wallet token and reads its fields at fixed offsets; askForUpdate builds
 * the next token from a previous one. Because the constructor is private and both factories go
 * through parse, every Token has exactly 20 bytes and a type byte that indexes TransactionType.
 */
package cyvario.cardreader;

import com.google.common.base.MoreObjects;

import fr.welnetra.binary.Octets;

import java.util.Date;

import cyvario.cardreader.ApplicationDataUpdater.TransactionType;
import cyvario.cardreader.exceptions.InvalidTokenFormatException;

/**
 * The token a wallet holds for an access, 20 bytes without its signature:
 * id (10) | expiration date, seconds since 1970, unsigned (4) | remaining offline transactions (1)
 * | transaction type, 0 debit and 1 credit (1) | application data (4).
 */
public class Token {

    public static final int SIZE = 20;
    private static final int EXPIRATION_OFFSET = 10;
    private static final int SEQUENCE_NUMBER_OFFSET = 14;
    private static final int TRANSACTION_TYPE_OFFSET = 15;
    private static final int APPLICATION_DATA_OFFSET = 16;

    private final Octets octets;

    private Token(Octets octets) {
        this.octets = octets;
    }

    public static Token parse(Octets raw) {
        // The type byte must be lower than the number of TransactionType values; a larger byte or
        // any size other than 20 raises InvalidTokenFormatException.
        if (raw.size() != SIZE || raw.get(TRANSACTION_TYPE_OFFSET).toUnsignedByte() >= TransactionType.values().length) {
            throw new InvalidTokenFormatException();
        }
        return new Token(Octets.createOctets(raw));
    }

    /**
     * The next token: same id and expiration, one offline transaction less, the new data and type.
     */
    public static Token askForUpdate(Token previous, Octets newApplicationData, TransactionType transactionType) {
        // Keeps bytes 0 to 13 (id and expiration), then writes the count minus one, the type
        // ordinal and the new data. parse rejects the result unless the data is exactly 4 bytes. A
        // count of 0 becomes 255 through the byte cast.
        return parse(previous.octets.get(0, SEQUENCE_NUMBER_OFFSET)
                .put((byte) (previous.getSequenceNumber() - 1))
                .put((byte) transactionType.ordinal())
                .put(newApplicationData));
    }

    public Octets toOctets() {
        return Octets.createOctets(octets);
    }

    public Octets getId() {
        return octets.get(0, EXPIRATION_OFFSET);
    }

    public Date getExpirationDate() {
        // Masking into a long keeps the 4 bytes unsigned: 0xFFFFFFFF gives 4294967295 seconds
        // rather than -1, which is then scaled to milliseconds.
        return new Date((octets.get(EXPIRATION_OFFSET, 4).toInt() & 0xFFFFFFFFL) * 1000);
    }

    public int getSequenceNumber() {
        return octets.get(SEQUENCE_NUMBER_OFFSET).toUnsignedByte();
    }

    public TransactionType getTransactionType() {
        return TransactionType.values()[octets.get(TRANSACTION_TYPE_OFFSET).toUnsignedByte()];
    }

    public Octets getApplicationData() {
        // Everything from offset 16 to the end, which parse guarantees is 4 bytes.
        return octets.getLastFrom(APPLICATION_DATA_OFFSET);
    }

    public boolean isExpired() {
        // Compares with the clock at call time, so the same token can become expired later.
        return getExpirationDate().before(new Date());
    }

    @Override
    public boolean equals(Object o) {
        // Equality covers all 20 bytes, so tokens that differ only in application data or count
        // are different.
        return o instanceof Token && octets.equals(((Token) o).octets);
    }

    @Override
    public int hashCode() {
        return octets.hashCode();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("id", getId().toHexa())
                .add("expirationDate", getExpirationDate())
                .add("sequenceNumber", getSequenceNumber())
                .add("transactionType", getTransactionType())
                .add("applicationData", getApplicationData().toHexa())
                .toString();
    }
}
