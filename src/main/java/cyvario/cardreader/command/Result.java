/*
 * Splits a raw card response into its last two bytes as the status word and the rest as data.
 */
package cyvario.cardreader.command;

import fr.welnetra.binary.Octets;

public abstract class Result {
    private Octets statusWord;
    protected Octets data;

    public Result(Octets response) {
        statusWord = response.getLast(2);
        // A response of exactly two bytes gives empty data.
        data = Octets.createOctets(response.get(0, response.size() - 2));
    }

    public Octets statusWord() {
        return statusWord;
    }

    public boolean isOk() {
        // Any status other than 9000 counts as a failure.
        return this.statusWord.equals(Octets.createOctets("9000"));
    }

    public abstract Octets getData();
}
