/*
 * Reads Java Card package metadata from a CAP archive's JAR manifest: the package name, version
 * and AID, plus the numbered applet name and AID pairs. Every lookup goes through
 * getManifestEntryValue, which scans the manifest's named sections in order and returns the first
 * value it finds. AID values then have their "0x" markers removed before they are converted to
 * Octets. CapParser builds one of these from the archive's manifest and caches it.
 */
package fr.welnetra.cap;

import com.google.common.base.Strings;

import fr.welnetra.binary.Octets;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class CapManifestParser {

	public static final String JAVA_CARD_PACKAGE_NAME = "Java-Card-Package-Name";
	public static final String JAVA_CARD_PACKAGE_VERSION = "Java-Card-Package-Version";
	public static final String JAVA_CARD_PACKAGE_AID = "Java-Card-Package-AID";
	public static final String JAVA_CARD_MODULE_PREFIX = "Java-Card-Applet-";
	public static final String NAME = "-Name";
	public static final String AID = "-AID";

	private final Manifest manifest;

	CapManifestParser(Manifest manifest) {
		this.manifest = manifest;
	}

	public String getPackageName() {
		return getManifestEntryValue(JAVA_CARD_PACKAGE_NAME);
	}

	public String getPackageVersion() {
		return getManifestEntryValue(JAVA_CARD_PACKAGE_VERSION);
	}

	public Octets getPackageAid() {
		return getManifestOctetsEntryValue(JAVA_CARD_PACKAGE_AID);
	}

	public Map<String, Octets> getPackageModulesInfo() {
		// Insertion order keeps the applets in their manifest numbering; a repeated name replaces
		// the earlier AID but keeps its first position.
		Map<String, Octets> modules = new LinkedHashMap<>();
		int i = 1;
		String moduleName = getManifestEntryValue(JAVA_CARD_MODULE_PREFIX + i + NAME);
		// Applets are numbered from 1 until the first missing name
		while (!Strings.isNullOrEmpty(moduleName)) {
			Octets moduleAid = getManifestOctetsEntryValue(JAVA_CARD_MODULE_PREFIX + i + AID);
			modules.put(moduleName, moduleAid);
			i++;
			moduleName = getManifestEntryValue(JAVA_CARD_MODULE_PREFIX + i + NAME);
		}
		return modules;
	}

	/**
	 * Only the named per-entry sections are searched, not the main attributes; the result is null
	 * when no section defines the key.
	 */
	String getManifestEntryValue(String entryName) {
		String entryValue = null;
		Iterator<Attributes> manifestEntryIterator = manifest.getEntries().values().iterator();
		while (entryValue == null && manifestEntryIterator.hasNext()) {
			entryValue = manifestEntryIterator.next().getValue(entryName);
		}
		return entryValue;
	}

	Octets getManifestOctetsEntryValue(String entryName) {
		return Octets.createOctets(getManifestEntryValue(entryName).replaceAll("0x", ""));
	}

}
