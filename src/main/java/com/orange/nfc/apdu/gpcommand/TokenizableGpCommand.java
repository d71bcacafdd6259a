package com.orange.nfc.apdu.gpcommand;

import com.welnoro.tsm.domain.Iccid;

import fr.welnetra.tsm.apdu.Aid;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;

/**
 * A command that a delegated management token can be computed for and attached to.
 */
public interface TokenizableGpCommand {

    byte[] toBytesForTokenize();

    byte[] getTokenValue();

    void setToken(Token token);

    Iccid getIccid() throws ConfidentialValueException, ConfidentialFormatException;

    void setIccid(Iccid iccid);

    void setIin(String iin);

    Aid getTokenizedAid();
}
