/*
 * Sends APDUs over a smartcardio channel, logging each command and response as hex at debug level.
 */
package com.welnoro.card.connection;

import fr.welnetra.binary.Octets;

import javax.smartcardio.CardChannel;
import javax.smartcardio.CardException;
import javax.smartcardio.CommandAPDU;

import org.apache.log4j.Logger;

public class CommandSender {

	private static final Logger LOGGER = Logger.getLogger(CommandSender.class);

	private final CardChannel channel;

	public CommandSender(CardChannel channel) {
		this.channel = channel;
	}

	public Octets send(Octets command) {
		LOGGER.debug(">> " + command.toString(""));
		Octets response = transmit(command);
		LOGGER.debug("<< " + response.toString(""));
		return response;
	}

	private Octets transmit(Octets command) {
		try {
			// CommandAPDU parses the raw bytes, so a malformed command fails with
			// IllegalArgumentException before it is transmitted; the returned bytes include SW1
			// and SW2.
			byte[] responseBytes = channel.transmit(new CommandAPDU(command.toBytes())).getBytes();
			return Octets.createOctets(responseBytes);
		} catch (CardException e) {
			throw new RuntimeException("Problem executing command on card: ", e);
		}
	}
}
