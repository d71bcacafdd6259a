package fr.welnetra.cap;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import fr.welnetra.binary.Octet;
import fr.welnetra.binary.Octets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * CAP file content extracter.
 */
public class CapParser {

	/**
	 * Component names in the order their contents are concatenated. A name's index is its slot in
	 * the component array.
	 */
	private static List<String> CAPS = Lists.newArrayList();

	static {
		CAPS.add("HEADER.CAP");
		CAPS.add("DIRECTORY.CAP");
		CAPS.add("IMPORT.CAP");
		CAPS.add("APPLET.CAP");
		CAPS.add("CLASS.CAP");
		CAPS.add("METHOD.CAP");
		CAPS.add("STATICFIELD.CAP");
		CAPS.add("EXPORT.CAP");
		CAPS.add("CONSTANTPOOL.CAP");
		CAPS.add("REFLOCATION.CAP");
	}

	private CapManifestParser capManifestParser;
	private File capFile;

	/**
	 * Instanciates a new cap parser.
	 *
	 * @param capFile the capFile
	 */
	public CapParser(final File capFile) {
		this.capFile = capFile;
	}

	/**
	 * Returns the cardlet content (concatenation of the content of each useful components extracted from a jar cap file).
	 *
	 * @return the cardlet content
	 * @throws IOException
	 *             Reading I/O failure
	 */
	public Octets cardletContent() throws IOException {
		// The whole CAP file is read into memory before parsing.
		byte[] fileAsByArray = FileUtils.readFileToByteArray(capFile);
		return cardletContent(Octets.createOctets(fileAsByArray));
	}

	private CapParser() {
		// For static cardletContent only
	}

	/**
	 * Returns the cardlet content (concatenation of the content of each useful components extracted from a jar cap file).
	 *
	 * @param capOctets jar cap file as octets
	 * @return the cardlet content of the cap file as Octet representation
	 * @throws IOException CAP input content cannot be read
	 */
	public static Octets cardletContent(final Octets capOctets) throws IOException {
		CapParser capParser = new CapParser();
		Octets[] caps = capParser.capUsefullComponents(capOctets.toBytes());
		return capParser.content(caps);
	}

	private Octets[] capUsefullComponents(final byte[] content) throws IOException {
		ZipEntry entry;
		ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(content));
		// Slots for components absent from the archive stay null.
		Octets[] capComponents = new Octets[CAPS.size()];
		while ((entry = zipStream.getNextEntry()) != null) {
			// Only the upper-cased base name is matched, so a component is found in any directory
			// and in any letter case.
			String entryName = FilenameUtils.getName(entry.getName()).toUpperCase();
			if (CAPS.contains(entryName)) {
				// If a component name appears twice, the later entry overwrites the earlier slot.
				capComponents[CAPS.indexOf(entryName)] = readContent(zipStream);
			}
		}
		return capComponents;
	}

	private Octets readContent(final ZipInputStream zipStream) throws IOException {
		Octets content = Octets.empty();
		// ZipInputStream.available() stays 1 until a read hits the end of the entry, so the final
		// pass reads nothing and appends a zero byte.
		while (zipStream.available() > 0) {
			byte[] myByte = new byte[1];
			zipStream.read(myByte);
			content.put(Octet.createOctet(myByte[0]));
		}
		// Size minus one leaves out the zero byte appended by the final read.
		return content.pop(content.size() - 1);
	}

	private Octets content(final Octets[] caps) {
		Octets content = new Octets();
		for (Octets c : caps) {
			content.put(c);
		}
		// Throws IllegalArgumentException when none of the listed components produced content.
		Preconditions.checkArgument(!content.isEmpty(), "Can't build IJC content : no cap entry ! Try to unzip then zip the capfile");
		return content;
	}

	/**
	 * Sha1sum of {@link CapParser#cardletContent()}.
	 *
	 * @return cap hash contents
	 * @throws IOException              on reading error
	 * @throws NoSuchAlgorithmException on hash calculation error
	 */
	public Octets generateHash() throws IOException, NoSuchAlgorithmException {
		// The hash covers the concatenated components, not the raw jar bytes, so the same
		// components re-zipped give the same hash.
		return HashCalculator.getSha1Sum(cardletContent());
	}

	/**
	 * Returns a representation of the Manifest file contained in the jar cap file provided in the constructor of this class.
	 *
	 * @return a parser of the jar <code>Manifest</code> file
	 * @throws IOException Reading I/O failure
	 */
	public CapManifestParser getCapManifestParser() throws IOException {
		if (capManifestParser == null) {
			// Built once and cached, so later calls reuse the first manifest read.
			try (JarFile jarFile = new JarFile(capFile)) {
				final Manifest manifest = jarFile.getManifest();
				capManifestParser = new CapManifestParser(manifest);
			}
		}
		return capManifestParser;
	}

}
