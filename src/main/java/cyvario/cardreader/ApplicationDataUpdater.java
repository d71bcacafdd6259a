/*
 * Transforms an initial application-data value into an updated one and labels the change as a
 * debit or a credit.
 */
package cyvario.cardreader;

import fr.welnetra.binary.Octets;

public interface ApplicationDataUpdater {

    enum TransactionType {
        DEBIT,
        CREDIT
    }

    Octets update(Octets initialValue);

    TransactionType getTransactionType();
}
