/*
 * Finds and connects to smart cards through javax.smartcardio, by first card present, by terminal
 * name substring, or by ATR. Each lookup asks the default TerminalFactory for the terminals that
 * hold a card and connects with any protocol. ATR lookups connect to every such card to build an
 * ATR-to-Card map. Connection failures become the unchecked CardSelectionException, while a
 * failure to list terminals is treated as there being no terminals.
 */
package com.welnoro.card.connection;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import fr.welnetra.binary.Octets;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.smartcardio.Card;
import javax.smartcardio.CardException;
import javax.smartcardio.CardTerminal;
import javax.smartcardio.CardTerminals;
import javax.smartcardio.TerminalFactory;

import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

public class CardSelector {

	private static final Logger LOGGER = Logger.getLogger(CardSelector.class);

	// On Linux, point smartcardio at the first pcsclite library found
		static {
        // If none of the paths exists, the exception escapes the static initializer. The first use
        // of the class then fails with ExceptionInInitializerError, and later uses fail with
        // NoClassDefFoundError.
        if (SystemUtils.IS_OS_LINUX) {
            setSmartcardIoLib(
                    "/lib/libpcsclite.so.1",
                    "/usr/lib/libpcsclite.so",
                    "/lib/i386-linux-gnu/libpcsclite.so.1",
                    "/lib/x86_64-linux-gnu/libpcsclite.so.1"
            );
        }
    }

    private static void setSmartcardIoLib(String... libraryList) {
        for (String library : libraryList) {
            // Paths are tried in order and the first existing one wins; the static block runs
            // before any method here reaches TerminalFactory.
            if (new File(library).exists()) {
                System.setProperty("sun.security.smartcardio.library", library);
                return;
            }
        }
        throw new CardSelectionException("Could not find smartcardio library in " + Arrays.toString(libraryList));
    }

	public static Card findFirstAvailableCard() {
		return tryToConnect(getFirstAvailableTerminal());
	}

	public static Card findCardByTerminalName(String terminalName) {
		for (CardTerminal terminal: getTerminalsWithCardPresent()) {
			// Matches by substring and takes the first terminal in list order, so "Reader" matches
			// "USB Reader 0".
			if (terminal.getName().contains(terminalName)) {
				return tryToConnect(terminal);
			}
		}
		throw new IllegalArgumentException("Could not find any terminal with name containing " + terminalName + " and with a card present");
	}

	private static CardTerminal getFirstAvailableTerminal() {
        List<CardTerminal> terminals = getTerminalsWithCardPresent();
		// An empty list also covers a failed listing, because getTerminalsWithCardPresent returns
		// an empty list on CardException.
		if (terminals == null || terminals.isEmpty()) {
			throw new CardSelectionException("Could not find any terminal");
		}
		return terminals.get(0);
	}

	public static Card findCardByAtr(String atr) {
		Map<Octets, Card> cards = cardsByAtr();
		// Spaces are removed so that "3B 8F" and "3B8F" give the same key; the lookup relies on
		// Octets equality.
		Octets formattedAtr = formattedAtr(atr);
		if (!cards.containsKey(formattedAtr)) {
			throw new IllegalArgumentException("Could not find card with atr " + atr);
		}
		return cards.get(formattedAtr);
	}

	private static Octets formattedAtr(String atr) {
		return Octets.createOctets(atr.replaceAll(" ", ""));
	}

	public static Set<Octets> atrs() {
		// Both atrs and hasCard connect to every present card on each call.
		return cardsByAtr().keySet();
	}

	public static boolean hasCard() {
		return !cardsByAtr().isEmpty();
	}

	private static Map<Octets, Card> cardsByAtr() {
		Map<Octets, Card> cards = Maps.newHashMap();
		for (CardTerminal terminal: getTerminalsWithCardPresent()) {
            connectAndAddToKnownCards(cards, terminal);
		}
		return cards;
	}

	private static void connectAndAddToKnownCards(Map<Octets, Card> cards, CardTerminal terminal) {
		try {
			Card card = tryToConnect(terminal);
			// Cards that share an ATR overwrite each other, so only the card from the last such
			// terminal is kept.
			cards.put(atr(card), card);
		} catch (CardSelectionException e) {
			// A terminal that fails to connect is logged and skipped rather than failing the whole
			// lookup.
			LOGGER.error("Could not add to known cards: ", e);
		}
	}

	private static Card tryToConnect(CardTerminal terminal) {
		try {
			// "*" lets the implementation pick any available protocol.
			return terminal.connect("*");
		} catch (CardException e) {
			throw new CardSelectionException("Problem while connecting to terminal: ", e);
		}
	}

	private static Octets atr(Card card) {
		return Octets.createOctets(card.getATR().getBytes());
	}

	private static List<CardTerminal> getTerminalsWithCardPresent() {
        try {
            LOGGER.debug("Entering getTerminalsWithCardPresent from thread " + Thread.currentThread().getId());
            return TerminalFactory.getDefault().terminals().list(CardTerminals.State.CARD_PRESENT);
        } catch (CardException e) {
            // Listing errors are swallowed and reported as no terminals.
            return Lists.newArrayList();
        } finally {
            LOGGER.debug("Exiting getTerminalsWithCardPresent from thread " + Thread.currentThread().getId());
        }
    }

	public static class CardSelectionException extends RuntimeException {

		public CardSelectionException(String message) {
			super(message);
		}

		public CardSelectionException(String message, CardException e) {
			super(message, e);
		}
	}
}
