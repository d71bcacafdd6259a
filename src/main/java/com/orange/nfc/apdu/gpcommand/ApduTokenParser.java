/*
 * Turns raw command bytes back into command objects. parseGpCommand checks that the whole command
 * is 5 to 255 octets, that the class and instruction octets are listed, and that Lc equals the
 * count of bytes after it. It then dispatches on the instruction: INSTALL and DELETE become typed
 * commands, and any other listed instruction becomes a GenericApduCommand carrying class,
 * instruction, P1, P2 and the data unparsed. INSTALL is split further on P1 into make-selectable,
 * install and load variants. Each variant is read as a chain of length-prefixed fields, where
 * every Parsed result gives the offset at which the next field starts.
 */
package com.orange.nfc.apdu.gpcommand;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.welnoro.tsm.domain.Iccid;
import com.orange.nfc.apdu.parser.Asn1;
import com.orange.nfc.apdu.parser.Asn1s;
import com.orange.nfc.apdu.parser.MalformedApduException;
import com.orange.nfc.apdu.parser.Parsed;
import com.orange.nfc.apdu.parser.UnknownApduClassException;
import com.orange.nfc.apdu.parser.UnknownApduInstructionException;
import com.orange.nfc.apdu.parser.UnsupportedInstallParameterException;

import fr.welnetra.asn1.BerLengthValue;
import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;
import fr.welnetra.tsm.exception.ConfidentialFormatException;
import fr.welnetra.tsm.exception.ConfidentialValueException;
import fr.welnetra.tsm.exception.InvalidAidException;

public final class ApduTokenParser {


    /**
     * Private constructor: the class only offers static parsing methods.
     */
    private ApduTokenParser() {
    }

    public static ApduCommand parseGpCommand(byte[] bytes) throws MalformedApduException, ConfidentialValueException, ConfidentialFormatException {
        // Null input is rejected before it is converted to Octets.
        if (bytes == null) {
            throw new MalformedApduException("null gpcommand");
        }
        return parseGpCommand(Octets.createOctets(bytes));
    }

    private static ApduCommand parseGpCommand(Octets command) throws MalformedApduException, ConfidentialValueException, ConfidentialFormatException {
        // Empty input gets its own message, because the general short-command message also prints
        // the command.
        if (command.size() == 0) {
            throw new MalformedApduException("Too short apdu command (under " + (ApduCommand.APDU_HEADER_SIZE + 1) + "): emptyOctets");
        }
        // The minimum is the four header bytes plus Lc, so a four-byte command with no Lc is
        // refused.
        if (command.size() < ApduCommand.APDU_HEADER_SIZE + 1) {
            throw new MalformedApduException("Too short apdu command (under " + (ApduCommand.APDU_HEADER_SIZE + 1) + ")", command);
        }

        // The 255 cap covers the whole command, including header and Lc, not just the data.
        if (ApduCommand.APDU_MAX_SIZE < command.size()) {
            throw new MalformedApduException("Too long apdu command (over 255)", command);
        }

        // The class is checked before the instruction, so a command that is wrong in both is
        // reported for its class.
        validateCommandClass(command);
        ApduInstruction instruction = extractInstruction(command);

        // Lc is read unsigned, and the real length counts every byte after Lc. Example: 80 E4 00
        // 00 03 AA BB CC has Lc 3 and real length 8 - 5 = 3, so it is accepted; a trailing Le byte
        // would make the two differ.
        if (getRealDataLength(command) != extractLc(command)) {
            throw new MalformedApduException("Inconsistent apdu data length (declared length / Lc ="
                    + extractLc(command)
                    + " real length=" + getRealDataLength(command) + ")", command);
        }

        ApduCommand apduCommand;

        // Only INSTALL and DELETE are decoded into typed commands; other listed instructions keep
        // their data as raw bytes.
        switch (instruction) {
            case INSTALL:
                apduCommand = parseInstallCommand(command);
                break;
            case DELETE:
                apduCommand = parseDeleteCommand(command);
                break;
            default:
                apduCommand = parseOtherCommand(command);
        }
        return apduCommand;
    }

    private static Delete parseDeleteCommand(Octets command) throws MalformedApduException, ConfidentialValueException, ConfidentialFormatException {
        Octets dataField = extractDataFieldFromGpCommand(command);
        Asn1s asn1s = new Asn1s(dataField);
        // The data is read as TLV, and the AID comes from tag 4F as hex text. The optional B6
        // control reference may carry an ICCID under 45 and a VSD AID under 42; Delete writes both
        // back under the same tags.
        Aid aid = new Aid(asn1s.get(GpTag._4F).getValue().toString(""));
        Asn1 controlRefTag = asn1s.get(GpTag._B6);
        Octets vsdAid = null;
        Iccid iccid = null;
        // Without B6 both values stay null, and Delete then writes no control reference.
        if (controlRefTag != null) {
            Asn1 iccidAsn1 = asn1s.get(GpTag._B6).getChild(GpTag._B6_45);
            iccid = iccidAsn1 != null ? new Iccid(iccidAsn1.getValue().toString("")) : null;
            Asn1 vsdAidAsn1 = asn1s.get(GpTag._B6).getChild(GpTag._B6_42);
            vsdAid = vsdAidAsn1 != null ? vsdAidAsn1.getValue() : null;
        }
        Octet p2 = extractP2Octet(command);
        // P2 must match a DeleteParameterP2 constant; the error message lists every accepted
        // value.
        Optional<DeleteParameterP2> deleteParameter = DeleteParameterP2.fromCommandValue(p2);
        if (!deleteParameter.isPresent()) {
            throw new MalformedApduException("Incorrect P2 value: " + p2 + ", expected one of: " + Joiner.on(",").join(DeleteParameterP2.values()));
        }
        return new Delete(deleteParameter.get(), aid, vsdAid, iccid);
    }


    /**
     * Fallback for listed instructions other than INSTALL and DELETE: class, instruction, P1, P2
     * and the whole data field are copied as they are.
     */
    private static GenericApduCommand parseOtherCommand(Octets command) {
        return new GenericApduCommand(
                extractClassOctet(command).getByte(),
                extractInstructionOctet(command).getByte(),
                extractP1Octet(command).toByte(),
                extractP2Octet(command).toByte(),
                extractDataFieldFromGpCommand(command)
        );
    }

    private static Install parseInstallCommand(Octets command) throws MalformedApduException {
        // Only P2 equal to NO_INFORMATION is accepted; any other P2 is rejected before the data is
        // looked at.
        InstallInformation installInformation = InstallInformation.fromCommandValue(extractP2Octet(command));
        if (installInformation != InstallInformation.NO_INFORMATION) {
            throw new MalformedApduException("Unknonwn installInformation P2 or not managed (expectinf P2=0x00): " + extractP2Octet(command), command);
        }
        Octets dataField = extractDataFieldFromGpCommand(command);

        // P1 picks the install variant, and a null result means no InstallParameter constant has
        // that value.
        InstallParameter installParameter = InstallParameter.fromCommandValue(extractP1Octet(command));
        if (installParameter == null) {
            throw new MalformedApduException("Unknown or not supported installParameter P1 or not managed (CLA=0x80, INS=0xE6, P1=0x" + extractP1Octet(command) + ")", command);
        }

        Install install;

        switch (installParameter) {
            case INSTALL_FOR_MAKE_SELECTABLE:
                install = parseInstallForMakeSelectableGpCommand(dataField);
                break;
            case INSTALL_FOR_INSTALL:
                install = parseInstallForInstallGpCommand(dataField);
                break;
            case INSTALL_FOR_LOAD:
                install = parseInstallForLoadGpCommand(dataField);
                break;

            // Reached for InstallParameter constants that exist but are not decoded here; they are
            // reported through UnsupportedInstallParameterException.
            default:
                throw new UnsupportedInstallParameterException(extractP1Octet(command));
        }

        return install;
    }

    private static Install parseInstallForMakeSelectableGpCommand(Octets command) throws MalformedApduException {
        // Offset 2 skips the first two length octets without reading them, so both leading fields
        // are taken as empty. Example: 00 00 03 A0 00 01 01 80 00 gives AID A00001 ending at
        // offset 6, then field 80 ending at 8, then an empty third field ending at 9.
        Parsed<Aid> executableField = extractAid(command, 2);
        Parsed<Octets> applicationField = extractField(command, executableField.lastOffsetPosition);
        Parsed<Octets> privilegesField = extractField(command, applicationField.lastOffsetPosition);
        return new InstallForMakeSelectable(
                executableField.value,
                applicationField.value.toBytes(),
                privilegesField.value.toBytes()
        );
    }

    /**
     * Five length-prefixed fields are read back to back, each starting where the previous one
     * ended; an empty AID field yields a null Aid. The parameters take a BER length, as
     * InstallForInstall writes them.
     */
    private static InstallForInstall parseInstallForInstallGpCommand(Octets command) throws MalformedApduException {
        Parsed<Aid> loadFileAidField = extractAid(command, 0);
        Parsed<Aid> moduleAidField = extractAid(command, loadFileAidField.lastOffsetPosition);
        Parsed<Aid> aidField = extractAid(command, moduleAidField.lastOffsetPosition);
        Parsed<Octets> privilegesField = extractField(command, aidField.lastOffsetPosition);
        Parsed<Octets> parametersField = extractBerField(command, privilegesField.lastOffsetPosition);

        InstallForInstall installForInstall = new InstallForInstall(
                loadFileAidField.value,
                moduleAidField.value,
                aidField.value,
                privilegesField.value.toBytes(),
                parametersField.value.toBytes());


        // The token is optional; setToken reads it only if bytes remain after the parameters
        // field.
        setToken(command, installForInstall, parametersField.lastOffsetPosition);
        return installForInstall;
    }

    private static void setToken(Octets command, InstallApplication installApplication, int position) {
        // A position equal to the size means the data ends after the parameters. Anything past it
        // is read as one length-prefixed token field, and bytes beyond that field are not read.
        if (position < command.size()) {
            Parsed<Octets> tokenField = extractField(command, position);
            installApplication.setToken(new Token(tokenField.value.toBytes()));
        }
    }

    private static InstallForLoad parseInstallForLoadGpCommand(Octets command) throws MalformedApduException {
        // Four fields are read back to back, and each field's length octet is read even when it is
        // zero. Example: 05 plus a 5-byte AID, then 00 00 00, gives the load file AID, a null
        // security domain AID, an empty block and an empty token.
        Parsed<Aid> loadFileAidField = extractAid(command, 0);
        Parsed<Aid> securityDomainAidField = extractAid(command, loadFileAidField.lastOffsetPosition);
        Parsed<Octets> loadFileDataBlockField = extractField(command, securityDomainAidField.lastOffsetPosition);
        Parsed<Octets> installTokenField = extractField(command, loadFileDataBlockField.lastOffsetPosition);

        return new InstallForLoad(
                loadFileAidField.value,
                securityDomainAidField.value,
                loadFileDataBlockField.value.toBytes(),
                installTokenField.value.toBytes()
        );
    }

    private static ApduClass validateCommandClass(Octets command) throws UnknownApduClassException {
        // Called for its exception: it throws UnknownApduClassException when the first octet is
        // not a listed class.
        return ApduClass.extractFrom(command.get(ApduCommand.CLASS_OFFSET));
    }

    private static ApduInstruction extractInstruction(Octets command) throws UnknownApduInstructionException {
        return ApduInstruction.extractFrom(extractInstructionOctet(command));
    }

    private static Octet extractClassOctet(Octets command) {
        return command.get(ApduCommand.CLASS_OFFSET);
    }

    private static Octet extractInstructionOctet(Octets command) {
        return command.get(ApduCommand.INS_OFFSET);
    }

    private static Octet extractP1Octet(Octets command) {
        return command.get(ApduCommand.P1_OFFSET);
    }

    private static Octet extractP2Octet(Octets command) {
        return command.get(ApduCommand.P2_OFFSET);
    }

    private static int extractLc(Octets command) {
        // toUnsignedByte makes 0x80 to 0xFF read as 128 to 255 instead of negative numbers.
        return command.get(ApduCommand.LC_OFFSET).toUnsignedByte();
    }

    private static int getRealDataLength(Octets command) {
        // Counts every byte after Lc as data, so a 5-byte command has a real length of 0.
        return command.size() - ApduCommand.DATA_OFFSET;
    }


    private static Octets extractDataFieldFromGpCommand(Octets command) {
        // Returns the bytes from offset 5 to the end; once the Lc check has passed, that is
        // exactly Lc bytes.
        return command.get(ApduCommand.DATA_OFFSET, getRealDataLength(command));
    }


    /**
     * Reads one length-prefixed field and returns its value with the offset just past it. For
     * example, 03 A0 00 01 at position 0 gives value A0 00 01 and next offset 4. The length octet
     * is read unsigned, so fields of 128 to 255 bytes are read whole.
     */
    private static Parsed<Octets> extractField(Octets octets, int position) {
        int valueSize = octets.get(position).toUnsignedByte();
        Octets value = new Octets();
        // A zero length gives an empty value without slicing, and the next offset is then position
        // + 1.
        if (valueSize != 0) {
            value = octets.get(position + 1, valueSize);
        }

        return new Parsed<Octets>(position + 1 + value.size(), value);
    }

    /**
     * Same as extractField for a BER length: 81 80 followed by 128 bytes gives those bytes.
     */
    private static Parsed<Octets> extractBerField(Octets octets, int position) {
        Octets rest = octets.getLastFrom(position);
        // extractValue takes the length and the value off rest, so what remains gives the offset.
        Octets value = BerLengthValue.extractValue(rest);
        return new Parsed<Octets>(octets.size() - rest.size(), value);
    }

    private static Parsed<Aid> extractAid(Octets octets, int position) throws MalformedApduException {
        Parsed<Octets> field = extractField(octets, position);
        Aid parsedContent;
        Octets content = field.value;
        // An empty field gives a null Aid rather than an error, so callers must accept null AIDs.
        // A non-empty field that Aid rejects becomes MalformedApduException, which keeps the
        // parser within its declared exceptions.
        if (!content.isEmpty()) {
            try {
                parsedContent = new Aid(content.toBytes());
            } catch (InvalidAidException e) {
                throw new MalformedApduException(e);
            }
        } else {
            parsedContent = null;
        }
        return new Parsed<Aid>(field.lastOffsetPosition, parsedContent);
    }

}
