/*
 * Holds the reader settings, taken either from a Java properties file or directly from aid and
 * access id strings, and builds the CommandFactory and Authenticator from them. Hex properties are
 * read as strings with an empty default and converted to Octets. accessMasterKey is the exception
 * and stays null when absent. The constructors do not check completeness. Instead, commandFactory
 * and authenticator each check the values they need when called.
 */
package cyvario.cardreader;

import com.google.common.base.MoreObjects;

import fr.welnetra.binary.Octets;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import cyvario.cardreader.command.CommandFactory;
import cyvario.cardreader.security.Authenticator;

public class Configuration {

    private final Octets aid;
    private final Octets accessId;
    private Octets masterKey;

    private final String reader;

    private boolean extendedApdu;

    private int tokenSignatureLengthInBytes;
    private Octets tokenSignatureKey1;
    private Octets tokenSignatureKey2;

    public Configuration(Properties properties) {
        aid = octets(properties, "aid");
        accessId = octets(properties, "accessId");
        // Only the master key can be null after loading. That null is passed to CommandFactory as
        // is.
        masterKey = properties.containsKey("accessMasterKey") ? octets(properties, "accessMasterKey") : null;
        reader = properties.getProperty("reader");
        // Defaults are extended APDUs on and an 8-byte token signature. A non-numeric length
        // throws NumberFormatException during construction.
        extendedApdu = Boolean.parseBoolean(properties.getProperty("extendedApdu", "true"));
        tokenSignatureLengthInBytes = Integer.parseInt(properties.getProperty("tokenSignatureLengthInBytes", "8"));

        tokenSignatureKey1 = octets(properties, "tokenSignatureKey1");
        tokenSignatureKey2 = octets(properties, "tokenSignatureKey2");
    }

    /**
     * This constructor leaves both token signature keys null, so authenticator() always throws on
     * an instance built this way.
     */
    public Configuration(String aid, String accessId) {
        this.aid = Octets.createOctets(aid);
        this.accessId = Octets.createOctets(accessId);
        this.masterKey = null;
        this.reader = null;
        this.extendedApdu = true;
    }

    public static Configuration fromFile(String filename) throws IOException {
        return fromFile(new File(filename));
    }

    public static Configuration fromFile(File file) throws IOException {
        Properties properties = new Properties();
        // try-with-resources closes the file even if load throws. FileReader decodes the file with
        // the platform default charset.
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        }
        return new Configuration(properties);
    }

    public static Octets octets(Properties properties, String key) {
        return Octets.createOctets(properties.getProperty(key, ""));
    }

    public CommandFactory commandFactory() {
        // Rejects both null and zero-size values, since a key absent from the properties is still
        // converted by octets() rather than left null.
        if (aid == null || accessId == null || aid.size() == 0 || accessId.size() == 0){
            throw new RuntimeException("Expected at least aid and accessId in configuration");
        }
        return new CommandFactory(aid, accessId, masterKey, extendedApdu);
    }

    public Authenticator authenticator() {
        if (tokenSignatureKey1 == null || tokenSignatureKey2 == null || tokenSignatureKey1.size() == 0 || tokenSignatureKey2.size() == 0){
            throw new RuntimeException("Expected token signature keys in configuration (tokenSignatureKey1 and tokenSignatureKey2)");
        }
        return new Authenticator(tokenSignatureLengthInBytes, tokenSignatureKey1, tokenSignatureKey2);
    }

    public Octets getAid() {
        return aid;
    }

    public String getReader() {
        return reader;
    }

    public Octets getAccessId() {
        return accessId;
    }

    public Octets getMasterKey() {
        return masterKey;
    }

    /**
     * Secrets print as **** when set and as null when absent, so the output shows whether they are
     * present but never their values.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("aid", aid)
                .add("extendedApdu", extendedApdu)
                .add("masterKey", masterKey != null ? "****" : null)
                .add("accessId", accessId)
                .add("reader", reader)
                .add("tokenSignatureLengthInBytes", tokenSignatureLengthInBytes)
                .add("tokenSignatureKey1", tokenSignatureKey1 != null ? "****" : null)
                .add("tokenSignatureKey2", tokenSignatureKey2 != null ? "****" : null)
                .toString();
    }

}
