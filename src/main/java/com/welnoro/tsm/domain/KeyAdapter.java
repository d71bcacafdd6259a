package com.welnoro.tsm.domain;

import fr.welnetra.binary.Octets;

import java.security.Key;

import javax.crypto.spec.SecretKeySpec;

/**
 * Key Adapter.
 */
public class KeyAdapter {

    /**
     * Instance variable. Encoding type.
     */
    private final String algorithm;

    /** Size key. **/
    private final int size;

    /**
     * Constructor.
     *
     * @param algorithm  algoritm
     * @param size       size
     */
    public KeyAdapter(final String algorithm, final int size) {
        this.algorithm = algorithm;
        this.size = size;
    }

    /**
     * Adapt key.
     * @param key key
     * @return key for the good algo if not already good, null if cannot
     */
    public Key adapt(final Key key) {
        int encodedLength = key.getEncoded().length;
        String encodeType = key.getAlgorithm();

        // SecretKeySpec rejects an empty algorithm name, so constants without a cipher stop here
        // with null.
        if (algorithm == null || "".equals(algorithm)) {
            return null;
        }

        // If the algorithm and length already match, the same key object is returned.
        if (algorithm.equals(encodeType) && encodedLength == size) {
            return key; // rien a faire...
        }

        // Otherwise the key is rebuilt from its encoded bytes under this algorithm and size.
        return create(Octets.createOctets(key.getEncoded()));
    }

    /**
     * Create.
     * @param s String
     * @return  key
     */
    public Key create(final String s) {
        return create(Octets.createOctets(s));
    }

    /**
     * Create with encodeType.
     * @param buildWithEncodeType build
     * @return key for the good algo if not already good, null if cannot
     */
    public Key create(final Octets buildWithEncodeType) {
        int encodedLength = buildWithEncodeType.size();

        // Longer input keeps its first size bytes, e.g. 32 bytes give 24 for DESede. Shorter input
        // is extended by cycleTosize.
        if (encodedLength == size) {
            return new SecretKeySpec(buildWithEncodeType.toBytes(), this.algorithm);
        } else if (encodedLength > size) {
            // On garde les n premiers octets
            return new SecretKeySpec(buildWithEncodeType.popWithoutException(size).toBytes(), this.algorithm);
        }

        return new SecretKeySpec(buildWithEncodeType.cycleTosize(size).toBytes(), this.algorithm);
    }
}
