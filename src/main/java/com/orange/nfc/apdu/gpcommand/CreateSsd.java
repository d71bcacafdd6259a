/*
 * An install-for-install-and-make-selectable command that creates an instance with the given AID
 * from fixed SD cardlet load file and module AIDs. The install parameters are a fixed prefix
 * followed by the application-specific bytes of the chosen SsdType. The privileges depend on the
 * delegatedManagement flag. getTokenizedAid returns null, so this command offers no AID for
 * tokenising.
 */
package com.orange.nfc.apdu.gpcommand;

import fr.welnetra.binary.Octets;
import fr.welnetra.tsm.apdu.Aid;
import fr.welnetra.tsm.exception.InvalidAidException;

public class CreateSsd extends InstallForInstallAndMakeSelectable {

    private static final String REMOTE_APDU_PARAMETER = "EA:0C:80:0A:01:00:00:00:00:02:01:12:00:00";
    private static final String SD_CARDLET_EXECUTABLE_MODULE_AID = "A000000151535041";
    private static final String SD_CARDLET_LOAD_FILE_AID = "A0000001515350";
    private static final Octets SD_CARDLET_INSTALL_PRIVILEGES = Octets.createOctets("80:80:00");
    private static final Octets SSD_DM_INSTALL_PRIVILEGES = Octets.createOctets("A0:80:00");
    /**
     * Logs the problem and returns null instead of throwing, because it runs inside the super(...)
     * argument list, where the constructor cannot catch an exception.
     */
    private static Aid createAid(String value) {
        Aid result = null;
        try {
            result = new Aid(value);
        } catch (InvalidAidException e) {
            LOGGER.fatal("invalid nominal AID for sdCardlet:" + value);
        }
        return result;
    }


    /**
     * The constructor always overwrites this initial value with its argument.
     */
    private boolean delegatedManagement = true;
    public enum SsdType {
        SCP80(Octets.createOctets("C9:0A:81:02:80:00:82:01:FF:83:01:FF")),
        SCP02(Octets.createOctets("C9:0A:81:02:02:55:82:01:FF:83:01:FF"));


        public final Octets applicationSpecificParameters;

        SsdType(Octets applicationSpecificParameters) {
            this.applicationSpecificParameters = applicationSpecificParameters;
        }
    }

    public SsdType getSsdType() {
        return ssdType;
    }

    public boolean isDelegatedManagement() {
        return delegatedManagement;
    }

    @Override
    public Aid getTokenizedAid() {
        return null;
    }


    private final SsdType ssdType;



    public CreateSsd(Aid aid, SsdType ssdType, boolean delegatedManagement) {
        // Example: SCP80 gives the parameters REMOTE_APDU_PARAMETER followed by the 12 SCP80
        // bytes.
        super(createAid(SD_CARDLET_LOAD_FILE_AID), createAid(SD_CARDLET_EXECUTABLE_MODULE_AID), aid, getPrivileges(delegatedManagement),
                Octets.createOctets(REMOTE_APDU_PARAMETER).put(ssdType.applicationSpecificParameters).toBytes());
        this.ssdType = ssdType;
        this.delegatedManagement = delegatedManagement;
    }

    private static byte[] getPrivileges(boolean delegatedManagement) {
        // true selects SSD_DM_INSTALL_PRIVILEGES and false selects SD_CARDLET_INSTALL_PRIVILEGES.
        if (delegatedManagement) {
            return SSD_DM_INSTALL_PRIVILEGES.toBytes();
        }
        else {
            return SD_CARDLET_INSTALL_PRIVILEGES.toBytes();
        }

    }
}
