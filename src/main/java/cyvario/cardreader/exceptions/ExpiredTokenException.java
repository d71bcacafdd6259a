/*
 * Unchecked exception that keeps the rejected Token so a handler can read it back through
 * getToken.
 */
package cyvario.cardreader.exceptions;

import cyvario.cardreader.Token;

public class ExpiredTokenException extends RuntimeException {

    private Token token;

    public ExpiredTokenException(Token token) {
        this.token = token;
    }

    public Token getToken() {
        return token;
    }
}
