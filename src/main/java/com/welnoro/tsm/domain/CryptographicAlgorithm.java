package com.welnoro.tsm.domain;

/**
 * Scp 80 and scp 02 crypto algorithm.
 */
public enum CryptographicAlgorithm {

	/** nibble = "0". **/
	KNOWN_ALGO_0("0","Algorithm known implicitly by both entities"),

	/** nibble = "4". **/
	KNOWN_ALGO_4("4","Algorithm known implicitly by both entities"),

	/** nibble = "8". **/
	KNOWN_ALGO_8("8","Algorithm known implicitly by both entities"),

	/** nibble = "C". **/
	KNOWN_ALGO_C("C","Algorithm known implicitly by both entities"),

	/** nibble = "1". **/
	DES_RESERVED_1("1","DES Reserved", "DES/CBC/NoPadding", "DES", 8),

	/** nibble = "D". **/
	DES_RESERVED_D("D","DES Reserved"),

	/** nibble = "5". **/
	TRIPLE_DES_TWO_KEYS("5","Triple DES in outer-CBC mode using two different keys", "DESede/CBC/NoPadding", "DESede", 24),

	/** nibble = "9". **/
	TRIPLE_DES_THREE_KEYS("9","Triple DES in outer-CBC mode using three different keys", "DESede/CBC/NoPadding", "DESede", 24),

	/** nibble = "2". **/
	AES_IN_CMAC_MODE("2","AES in CMAC mode"),

	/** nibble = "6". **/
	AES_RESERVED_6("6","AES Reserved"),

	/** nibble = "A". **/
	AES_RESERVED_A("A","AES Reserved"),

	/** nibble = "E". **/
	AES_RESERVED_E("E","AES Reserved"),

	/** nibble = "3". **/
	PROPRIETARY_3("3","proprietary Implementations"),

	/** nibble = "7". **/
	PROPRIETARY_7("7","proprietary Implementations"),

	/** nibble = "B". **/
	PROPRIETARY_B("B","proprietary Implementations"),

	/** nibble = "F". **/
	PROPRIETARY_F("F","proprietary Implementations");

	/** nibble and label. **/
	public final String scp80nibble;

	/** scp80nibble description. **/
	public final String scp80explanation;

	/**cipher from Java default Security Provider. **/
	public final String cipherStrategy;

	/**Algorithm from Java default Security Provider. **/
	public final String keyAlgo;

	/**Key size in bytes. **/
	public final int keySize;

	/**
	 * Constructor.
	 * @param scp80nibble       nibble
	 * @param scp80explanation  explanation
	 */
	CryptographicAlgorithm(final String scp80nibble, final String scp80explanation) {
		this.scp80nibble = scp80nibble;
		this.scp80explanation = scp80explanation;
		// Without a cipher, keyAlgo is empty and keySize is 0, so KeyAdapter.adapt returns null
		// for these constants.
		this.cipherStrategy = "";
		this.keyAlgo = "";
		this.keySize = 0;
	}

	/**
	 * Constructor with the crypto strategy.
	 * @param scp80nibble       nibble
	 * @param scp80explanation  explanation
	 * @param cipherStrategy    cipherStrategyDesc
	 * @param keyAlgo           keyAlgoDesc
	 * @param keySize           keySizeDesc
	 */
	CryptographicAlgorithm(final String scp80nibble, final String scp80explanation,
			               final String cipherStrategy, final String keyAlgo, final int keySize) {
		this.scp80nibble = scp80nibble;
		this.scp80explanation = scp80explanation;
		this.cipherStrategy = cipherStrategy;
		this.keyAlgo = keyAlgo;
		this.keySize = keySize;
	}

	/**
	 * Return value from nibble.
	 * @param nibble   nibble
	 * @return   CryptographicAlgorithm, null if none matches
	 */
	public static CryptographicAlgorithm valueFromNibble(String nibble) {

		// Linear scan with a case-sensitive comparison: "c" finds nothing, while "C" finds
		// KNOWN_ALGO_C. A null nibble also returns null.
		for (CryptographicAlgorithm crypto : CryptographicAlgorithm.values()) {
			if (crypto.scp80nibble.equals(nibble)) {
				return crypto;
			}
		}

		return null;
	}

	/**
	 * Return the crypt adapter.
	 *
	 * @return  KeyAdapter
	 */
	public KeyAdapter getGenericKeyAdpater() {
		// Builds a new adapter on each call from keyAlgo and keySize, e.g. "DESede" and 24 bytes
		// for the triple DES constants.
		return new KeyAdapter(this.keyAlgo, this.keySize);
	}

}
