package com.orange.nfc.apdu.gpcommand;

/**
 * A command kept as its raw bytes rather than built from fields.
 */
public abstract class RawApduCommand extends AbstractApduCommand {
}
