package com.orange.nfc.apdu.utils;

import com.orange.nfc.apdu.gpcommand.ApduCommand;
import com.orange.nfc.apdu.gpcommand.LoadGpCommand;
import com.orange.nfc.apdu.signature.MandatedDapSignature;

import fr.welnetra.asn1.BerTagLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;

import java.util.LinkedList;
import java.util.List;

/**
 * Load commands builder.
 *
 */
public class LoadCommandUtil {

    public static final Octet VASD_TAG = Octet.createOctet("4F");
    public static final Octet MANDATED_DAP_TAG = Octet.createOctet("C3");
    public static final Octet DAP_TAG = Octet.createOctet("E2");
    public static final Octet BINARY_CONTENT_TAG = Octet.createOctet("C4");

    /**
     * Default number of bytes carried by each LOAD block.
     */
    private static final int DEFAULT_CARDLET_PART_MAX_SIZE = 239;

    private final int cardletPartMaxSize;

    public LoadCommandUtil() {
        this(DEFAULT_CARDLET_PART_MAX_SIZE);
    }

    public LoadCommandUtil(int cardletPartMaxSize) {
        this.cardletPartMaxSize = cardletPartMaxSize;
    }

    /**
     * Generate list of LOAD commands.
     * Splits data in several LOAD commands if necessary.
     * @param mandatedDapSignature Mandated DAP signature
     * @param binaryContent Binary content to load.
     * @param isDapSupported Is DAP supported.
     * @param vasdAid AID of the VASD to present.
     * @return List of LOAD commands.
     */
    public List<ApduCommand> generateApduCommandsForLoad(final MandatedDapSignature mandatedDapSignature, byte[] binaryContent,
                                                         boolean isDapSupported, final Aid vasdAid) {
		// Build Install parameters
        Octets installParams = new Octets();

        /* Add DAP section if present */
        addDapIfSupported(installParams, isDapSupported, mandatedDapSignature, vasdAid);

        /* Add binary content */
        addBinaryContent(installParams, binaryContent);

        /* Split data to perform the LOAD command */
        return splitDataToLoadCommands(installParams);
    }

    /**
     * The E2 block is added only when DAP is supported and a signature is given. Otherwise the
     * payload holds only the C4 TLV. vasdAid must be non-null when the block is added.
     */
    private void addDapIfSupported(Octets installParams, boolean isDapSupported, MandatedDapSignature mandatedDapSignature,
                                   Aid vasdAid) {
        if (isDapSupported && mandatedDapSignature != null) {
            /* Add S-VASD Aid */
            BerTagLengthValue vasdAidTLV = new BerTagLengthValue(VASD_TAG, vasdAid.toOctets());
            // Order inside E2 is the 4F AID TLV, then the C3 signature TLV. E2 is written before
            // C4.
            Octets dapContent = vasdAidTLV.toOctets();

            /* Add mandated signature */
            dapContent.put(
                    new BerTagLengthValue(MANDATED_DAP_TAG,
                            Octets.createOctets(mandatedDapSignature.toString())
                    ).toOctets()
            );

            /* Add all DAP elements in a specific TLV */
            installParams.put(
                    new BerTagLengthValue(DAP_TAG,
                            dapContent
                    ).toOctets()
            );
        }
    }

    private void addBinaryContent(Octets installParams, byte[] binaryContent) {
        /* Add binary content */
        installParams.put(
                new BerTagLengthValue(BINARY_CONTENT_TAG,
                        Octets.createOctets(binaryContent)
                ).toOctets()
        );
    }

    /**
     * There is always at least one command, and only the final one is LAST_BLOCK. With 239 per
     * part, 500 bytes give 239 (block 0), 239 (block 1), then 22 (block 2, last).
     */
    private List<ApduCommand> splitDataToLoadCommands(Octets installParams) {
        List<ApduCommand> result = new LinkedList<ApduCommand>();

        /* Split if necessary the install parameters */
        int iBlockNumber = 0;
        // The strict '>' means a remainder of exactly cardletPartMaxSize goes out as the LAST
        // block, so the last block is never empty.
        while (isNotLastPart(installParams)) {
            // The loop ends only because popWithoutException takes the popped bytes out of
            // installParams.
            result.add(buildLoadGpCommand(installParams, iBlockNumber));
            iBlockNumber++;
        }

        /* Add last LOAD command */
        result.add(buildLastLoadGpCommand(installParams, iBlockNumber));

        return result;
    }

    private boolean isNotLastPart(Octets installParams) {
        return installParams.size() > cardletPartMaxSize;
    }

    /**
     * Block numbers start at 0 and rise by one per command.
     */
    private LoadGpCommand buildLoadGpCommand(Octets installParams, int iBlockNumber) {
        return new LoadGpCommand(
                LoadGpCommand.BlockSequence.MORE_BLOCKS,
                iBlockNumber,
                installParams.popWithoutException(cardletPartMaxSize).toBytes()
        );
    }

    private LoadGpCommand buildLastLoadGpCommand(Octets installParams, int iBlockNumber) {
        return new LoadGpCommand(
                LoadGpCommand.BlockSequence.LAST_BLOCK,
                iBlockNumber,
                installParams.toBytes()
        );
    }

}
