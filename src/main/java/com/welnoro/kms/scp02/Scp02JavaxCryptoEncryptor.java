package com.welnoro.kms.scp02;

import com.orange.nfc.apdu.Apdu;
import com.welnoro.tsm.domain.CryptographicAlgorithm;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SCP02 cryptography of the GlobalPlatform card specification for one session, with the
 * options i = 55: session keys from the sequence counter, a pseudo-random card challenge, and a
 * C-MAC on the modified APDU whose ICV is the previous C-MAC encrypted.
 */
public class Scp02JavaxCryptoEncryptor {

    private static final Octets ENC_CONSTANT = Octets.createOctets("0182");
    private static final Octets C_MAC_CONSTANT = Octets.createOctets("0101");
    private static final int BLOCK = 8;

    private final Scp02Parameters parameters;
    private final Octets encKey;
    private final Octets macKey;
    private final Octets sequenceCounter;
    private Octets lastMac;

    public Scp02JavaxCryptoEncryptor(Scp02Parameters parameters, ClearScpKeys keys, Octets sequenceCounter) {
        this.parameters = parameters;
        this.encKey = sessionKey(keys.getkEnc(), ENC_CONSTANT, sequenceCounter);
        this.macKey = sessionKey(keys.getkMac(), C_MAC_CONSTANT, sequenceCounter);
        this.sequenceCounter = sequenceCounter;
    }

    /**
     * The first 6 bytes of a C-MAC over the security domain AID, with a zero ICV.
     */
    public Octets cardChallenge() {
        return retailMac(parameters.getSecurityDomainAid(), new Octets().put(new byte[BLOCK])).get(0, 6);
    }

    public Octets hostCryptogram(Octets cardChallenge, Octets hostChallenge) {
        return fullTripleDesMac(new Octets().put(sequenceCounter).put(cardChallenge).put(hostChallenge));
    }

    public Octets cardCryptogram(Octets cardChallenge, Octets hostChallenge) {
        return fullTripleDesMac(new Octets().put(hostChallenge).put(sequenceCounter).put(cardChallenge));
    }

    /**
     * Adds the C-MAC: the class gets bit 04, Lc counts the 8 MAC bytes, and the MAC of this header
     * and data follows the data. The first command is MACed with a zero ICV, each later one with
     * the previous MAC encrypted.
     */
    public Octets wrap(Apdu command) {
        Octet cla = Octet.createOctet(command.getCla().toByte() | 0x04);
        Octets data = command.getData() == null ? new Octets() : Octets.createOctets(command.getData());
        Octets header = new Octets().put(cla).put(command.getIns()).put(command.getP1()).put(command.getP2());
        Octets icv = lastMac == null ? new Octets().put(new byte[BLOCK]) : des("DES/ECB/NoPadding", macKey.get(0, BLOCK), null, lastMac, Cipher.ENCRYPT_MODE);
        lastMac = retailMac(new Octets(header).put((byte) (data.size() + BLOCK)).put(data), icv);
        return new Apdu(cla, command.getIns(), command.getP1(), command.getP2(), data.put(lastMac), command.getLe()).toOctets();
    }

    private static Octets sessionKey(Octets staticKey, Octets constant, Octets sequenceCounter) {
        Octets derivationData = new Octets().put(constant).put(sequenceCounter).put(new byte[12]);
        return des("DESede/CBC/NoPadding", staticKey, new byte[BLOCK], derivationData, Cipher.ENCRYPT_MODE);
    }

    /**
     * ISO 9797-1 MAC algorithm 1 with triple DES, padding method 2; the last block.
     */
    private Octets fullTripleDesMac(Octets data) {
        return des("DESede/CBC/NoPadding", encKey, new byte[BLOCK], pad(data), Cipher.ENCRYPT_MODE).getLast(BLOCK);
    }

    /**
     * ISO 9797-1 MAC algorithm 3, padding method 2: single DES chaining with the first half of the
     * key, triple DES on the last block.
     */
    private Octets retailMac(Octets data, Octets icv) {
        Octets padded = pad(data);
        Octets chained = icv;
        if (padded.size() > BLOCK) {
            chained = des("DES/CBC/NoPadding", macKey.get(0, BLOCK), icv.toBytes(), padded.get(0, padded.size() - BLOCK), Cipher.ENCRYPT_MODE).getLast(BLOCK);
        }
        return des("DESede/CBC/NoPadding", macKey, chained.toBytes(), padded.getLast(BLOCK), Cipher.ENCRYPT_MODE);
    }

    private static Octets pad(Octets data) {
        Octets padded = new Octets(data).put((byte) 0x80);
        return padded.put(new byte[(BLOCK - padded.size() % BLOCK) % BLOCK]);
    }

    private static Octets des(String transformation, Octets key, byte[] iv, Octets data, int mode) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            Key secretKey = transformation.startsWith("DESede")
                    ? CryptographicAlgorithm.TRIPLE_DES_TWO_KEYS.getGenericKeyAdpater().create(key)
                    : new SecretKeySpec(key.toBytes(), "DES");
            if (iv == null) {
                cipher.init(mode, secretKey);
            } else {
                cipher.init(mode, secretKey, new IvParameterSpec(Arrays.copyOf(iv, BLOCK)));
            }
            return Octets.createOctets(cipher.doFinal(data.toBytes()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("SCP02 cryptography failed", e);
        }
    }
}
