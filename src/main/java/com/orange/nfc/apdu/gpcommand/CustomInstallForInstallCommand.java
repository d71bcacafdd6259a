/*
 * Holds an install-for-install command as free hex text, stored as a JPA embeddable column. The
 * text is converted to octets again on each toOctets call. The constructor parses it once, only to
 * reject malformed input.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.OctetRuntimeException;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.exception.InvalidApduException;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class CustomInstallForInstallCommand extends RawApduCommand implements Serializable {


    @Column
    private String customInstallForInstallCommand;

    /**
     * No-argument constructor for JPA; the field stays null until the provider fills it.
     */
    protected CustomInstallForInstallCommand(){
    }

    public CustomInstallForInstallCommand(String customInstallForInstallCommand) throws InvalidApduException {
        this.customInstallForInstallCommand = customInstallForInstallCommand;
        try {
            // The parsed result is dropped; only a thrown OctetRuntimeException matters here.
            Octets.createOctets(customInstallForInstallCommand);
        }
        catch (OctetRuntimeException e){
            // toString returns the stored text, so the message shows the rejected input.
            throw new InvalidApduException("customInstallForInstallCommand is invalid: " + toString());
        }
    }

    @Override
    public String toString() {
        return customInstallForInstallCommand;
    }

    @Override
    public Octets toOctets() {
        return Octets.createOctets(customInstallForInstallCommand);
    }
}
