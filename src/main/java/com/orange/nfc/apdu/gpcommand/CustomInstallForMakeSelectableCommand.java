/*
 * Keeps a make-selectable command as hex text in a JPA embeddable column. The constructor checks
 * that the text parses as octets and rejects it otherwise. toOctets reparses the text on every
 * call instead of caching the result.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.OctetRuntimeException;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidApduException;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CustomInstallForMakeSelectableCommand extends RawApduCommand implements Serializable {

    @Column
    private String customInstallForMakeSelectableCommand;

    /**
     * Needed by JPA; it leaves the command text null until the persistence provider sets it.
     */
    protected CustomInstallForMakeSelectableCommand(){
    }

    public CustomInstallForMakeSelectableCommand(String customInstallForMakeSelectableCommand) throws InvalidApduException {
        this.customInstallForMakeSelectableCommand = customInstallForMakeSelectableCommand;
        try {
            // Parsing is done here only for validation; its result is discarded.
            Octets.createOctets(customInstallForMakeSelectableCommand);
        }
        catch (OctetRuntimeException e){
            // The field is already assigned, so toString puts the invalid text into the message.
            throw new InvalidApduException("customInstallForMakeSelectableCommand is invalid: " + toString());
        }
    }

    @Override
    public String toString() {
        return customInstallForMakeSelectableCommand;
    }

    @Override
    public Octets toOctets() {
        return Octets.createOctets(customInstallForMakeSelectableCommand);
    }
}
