/*
 * Computes SHA-1 digests as Octets, which CapParser uses to hash cardlet content; the Octets
 * overload unwraps its argument to bytes.
 */
package fr.welnetra.cap;

import fr.welnetra.binary.Octets;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;

public class HashCalculator {

	private static final Logger LOGGER = Logger.getLogger(HashCalculator.class);

	public static Octets getSha1Sum(byte[] content) {
		MessageDigest sha1;
		try {
			sha1 = MessageDigest.getInstance("SHA-1");
			return Octets.createOctets(sha1.digest(content));
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("Trying to calculate hash with unknown algorithm : " + "SHA-1");
		}
		return null;
	}

	public static Octets getSha1Sum(final Octets octets) {
		return getSha1Sum(octets.toBytes());
	}

}
