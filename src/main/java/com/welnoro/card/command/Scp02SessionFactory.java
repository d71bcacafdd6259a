/*
 * Turns an Scp02Info into an Scp02Session. It assembles the parameters (key version and SSD AID),
 * and an encryptor built from the clear keys and the sequence counter. Values are read from the
 * shared Scp02Info on each create call, so later changes to it affect the next session.
 */
package com.welnoro.card.command;

import com.welnoro.kms.scp02.ClearScpKeys;
import com.welnoro.kms.scp02.Scp02JavaxCryptoEncryptor;
import com.welnoro.kms.scp02.Scp02Parameters;
import com.welnoro.kms.scp02.Scp02Session;

public class Scp02SessionFactory {

    Scp02Info scp02Info;

    public Scp02SessionFactory(Scp02Info scp02Info) {
        this.scp02Info = scp02Info;
    }

    public Scp02Session create() {
        return new Scp02Session(
                scp02Parameters(),
                encryptor()
        );
    }

    private Scp02JavaxCryptoEncryptor encryptor() {
        return new Scp02JavaxCryptoEncryptor(
                scp02Parameters(),
                scpKeys(),
                scp02Info.getScp02SequenceCounter()
        );
    }

    private ClearScpKeys scpKeys() {
        return new ClearScpKeys(
                scp02Info.getkEnc(),
                scp02Info.getkMac(),
                scp02Info.getkDek()
        );
    }

    private Scp02Parameters scp02Parameters() {
        return new Scp02Parameters(
                scp02Info.getKeyVersionNumber(),
                scp02Info.getScp02SsdAid()
        );
    }
}
