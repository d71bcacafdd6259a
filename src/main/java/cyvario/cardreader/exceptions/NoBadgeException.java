/*
 * Unchecked marker exception; NoWalletException extends it, so catching this type also catches
 * that one.
 */
package cyvario.cardreader.exceptions;

public class NoBadgeException extends RuntimeException {
}
