/*
 * Builds a small CAP archive in a temporary folder, a jar manifest plus two component files, and
 * checks what CapParser reads back: the joined component content, its hash, and the package and
 * applet data from the manifest.
 */
package fr.welnetra.cap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static fr.welnetra.binary.Octets.createOctets;
import static org.junit.Assert.assertEquals;

public class CapParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A main section and one named section, each ended by a blank line, with CRLF line ends; AIDs
     * are written as 0x-prefixed bytes separated by colons.
     */
    private static final String MANIFEST = "Manifest-Version: 1.0\r\n\r\n"
            + "Name: com/example/javacard/\r\n"
            + "Java-Card-Package-Name: com.example\r\n"
            + "Java-Card-Package-Version: 1.0\r\n"
            + "Java-Card-Package-AID: 0xA0:0x00:0x00:0x01:0x51:0x53:0x50\r\n"
            + "Java-Card-Applet-1-Name: com.example.Hello\r\n"
            + "Java-Card-Applet-1-AID: 0xA0:0x00:0x00:0x01:0x51:0x53:0x50:0x41\r\n\r\n";

    @Test
    public void componentsHashAndManifestAreRead() throws Exception {
        File cap = folder.newFile("hello.cap");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cap))) {
            entry(zip, "META-INF/MANIFEST.MF", MANIFEST.getBytes(StandardCharsets.US_ASCII));
            // Directory is written before Header in the archive.
            entry(zip, "com/example/javacard/Directory.cap", createOctets("020001CC").toBytes());
            entry(zip, "com/example/javacard/Header.cap", createOctets("010002AABB").toBytes());
        }
        CapParser parser = new CapParser(cap);
        // Header content comes before Directory content, so the components are not taken in
        // archive order.
        assertEquals("010002AABB020001CC", parser.cardletContent().toHexa());
        assertEquals("CA41BCF705AD853C7214B6441A448FE77906D747", parser.generateHash().toHexa());
        CapManifestParser manifest = parser.getCapManifestParser();
        // The colons are removed from the text of the module map, so the applet AID is compared as
        // plain hex.
        assertEquals("com.example 1.0 A0000001515350 {com.example.Hello=A000000151535041}", manifest.getPackageName() + " "
                + manifest.getPackageVersion() + " " + manifest.getPackageAid().toHexa() + " " + manifest.getPackageModulesInfo().toString().replace(":", ""));
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }
}
