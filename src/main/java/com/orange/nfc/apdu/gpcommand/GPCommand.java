/*
 * Supplies the shared constructors and byte constants for GlobalPlatform commands. Subclasses
 * choose the class byte through the constructor they call and encode their own data field.
 */
package com.orange.nfc.apdu.gpcommand;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Base class for GlobalPlatform APDU commands.
 */
public abstract class GPCommand extends ApduCommand implements Serializable {

    protected static final Logger LOGGER = Logger.getLogger(GPCommand.class);

    /**
     * Zero Le byte that subclasses append after the command to ask the card for its full response.
     */
    protected static final byte LE = (byte) 0;

    public static final byte GP_CLASS_NO_SECURE_MESSAGING = (byte) 0x80;

    public static final byte GP_CLASS_SECURED_MESSAGING = (byte) 0x84;

    public static final byte NO_INFORMATION_P1 = 0x00;

    public static final byte NO_INFORMATION_P2 = 0x00;

    public static final byte NULL_OBJECT = (byte) 0x00;

    public GPCommand(ApduInstruction instruction, byte p1, byte p2) {
        this(GP_CLASS_NO_SECURE_MESSAGING, instruction, p1, p2);
    }

    public GPCommand(byte gpClassSecuredMessaging, ApduInstruction instruction, byte p1, byte p2) {
        super(gpClassSecuredMessaging, instruction.value, p1, p2);
    }
}
