/*
 * Subtype of NoBadgeException, so any handler that catches NoBadgeException also catches this one.
 */
package cyvario.cardreader.exceptions;

public class NoWalletException extends NoBadgeException {
}
