/*
 * Builds a PUT KEY command whose data field is the key set version number followed by one block
 * per added key. P1 and P2 come from the caller, and the constants give common values for them and
 * for the key type.
 */
package com.orange.nfc.apdu.gpcommand;

import com.orange.nfc.apdu.CipheredKey;

import fr.welnetra.binary.Octets;

import java.util.ArrayList;

public class PutKey extends GPCommand {

	public static final byte SCP02_KEY_SET_VERSION_NUMBER = (byte)0x20; 
	
	/**
	 * The key type templates
	 */
	public static final byte KEY_TYPE_TRIPLE_DES_CBC_IMPLICITLY_KNOWN = (byte)0x80;
	public static final byte KEY_TYPE_TRIPLE_DES_CBC = (byte)0x82; 

	public static final byte KEYS_WITH_IDENTIFIER_STARTING_AT_1 = (byte)0x81;
	
	/** 
	 * P1 is coded 
	 * 
	 * b8 b7 b6 b5 b4 b3 b2 b1 
	 *  0  0  0  0  0  0  0  0 -> CREATE_NEW_KEYSET
	 *  0  0  0  0  0  0  0  1 -> REPLACE_KEYSET
	 *                    
	 */
	public static final byte CREATE_NEW_KEYSET = (byte)0x00;
	public static final byte REPLACE_KEYSET = (byte)0x01;
	public static final byte SCP80_KEY_SET_VERSION_NUMBER = (byte)1;
	
	private final byte keySetVersionNumber;
	private final byte keyType;

	/**
	 * Keys are emitted in the order put adds them; with none added, getData holds only the key set
	 * version number.
	 */
	private final ArrayList<CipheredKey> cipheredKeys = new ArrayList<CipheredKey>();


	public PutKey(byte p1, byte p2, byte keySetVersionNumber, byte keyType) {
		super(ApduInstruction.PUT_KEY, p1, p2);
		this.keySetVersionNumber = keySetVersionNumber;
		this.keyType = keyType;
	}

	@Override
	public Octets getData() {
		Octets result = new Octets();
		result.put(this.keySetVersionNumber);
		for (CipheredKey cipheredKey : cipheredKeys) {
			// Each block repeats the same key type, then the ciphered value and its check value,
			// each passed through the inherited lengthValue helper.
			result.put(keyType);
			result.put(lengthValue(cipheredKey.getKeyValue()));
			result.put(lengthValue(cipheredKey.getKeyKcv()));
		}
		return result;
	}

	public void put(CipheredKey authenticatedKeyValueManager) {
		cipheredKeys.add(authenticatedKeyValueManager);
	}
	
}
