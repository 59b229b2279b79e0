/*
 * Loads hardware core descriptions from XML and answers which description matches a core's
 * hardware type and version. scanCores clears all state and parses every description file through
 * buildDescriptions. It then groups the results by hardware type, maps names to type ids, and only
 * after that marks the descriptions loaded; until then the lookup methods return null. Files come
 * from directories added with addDirectoryToScan, or from a classpath index when none were added.
 * reset drops the loaded state and the directory list.
 */
package com.ixvario.libraries.mm.desc;

import com.ixvario.libraries.mm.desc.parse.EnyxCoreDescParserHandler;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.Resources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class HwDescriptionManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(HwDescriptionManager.class);

	/**
	 * Initialization parameters
	 */
	private final HashMap<Integer, List<EnyxCoreDesc>> driversMap = Maps.newHashMap();

	private final List<File> directoriesToScan = Lists.newArrayList();

	/**
	 * Drivers ready checker
	 */
	private boolean driversloaded = false;

	/**
	 * Maps a core name to its hardware type id; a later description with the same name overwrites
	 * an earlier one.
	 */
	private Map<String, Integer> coresIdsByName = Maps.newHashMap();

	public synchronized void scanCores() throws MMDescriptionException {
		driversloaded = false;
		driversMap.clear();
		coresIdsByName.clear();
		parseXMLFiles();
		// Set only after parsing succeeds; if parsing throws, the flag stays false and the maps
		// stay empty.
		driversloaded = true;
	}

	public synchronized List<EnyxCoreDesc> getCoresDescriptionsList() {
		if (!driversloaded) {
			LOGGER.error("Can't get Cores Descriptions list, descriptors not loaded yet");
			return null;
		}
		final List<EnyxCoreDesc> toreturn = new LinkedList<>();
		// Lists are concatenated per hardware type in HashMap order, so types come in no fixed
		// order, while versions within a type keep load order.
		for (final List<EnyxCoreDesc> hwtypelist : driversMap.values()) {
			toreturn.addAll(hwtypelist);
		}
		return toreturn;
	}

	public static boolean coreIsCompatible(final int driverHwType, final int coreHwType,
			final byte driverVersionMajor, final byte coreVersionMajor, final byte driverMaxVersionMinor,
			final byte coreVersionMinor) {
		// Exact match: type, major and minor must all be equal.
		return (coreHwType == driverHwType) &&

				(coreVersionMajor == driverVersionMajor) && (coreVersionMinor == driverMaxVersionMinor);
	}

	public static boolean coreIsCompliant(final int driverHwType, final int coreHwType, final byte driverVersionMajor,
			final byte coreVersionMajor, final byte driverMaxVersionMinor, final byte coreVersionMinor) {
		if ((coreHwType == driverHwType) && (coreVersionMajor == driverVersionMajor)) {
			// Any minor version is accepted for a matching type and major; a warning is logged
			// only when the hardware minor is newer than the description's.
			if (coreVersionMinor > driverMaxVersionMinor) {
				LOGGER.warn("Using Driver for type " + coreHwType + " version " + coreVersionMajor + "."
						+ coreVersionMinor + " with driver version" + driverVersionMajor + "." + driverMaxVersionMinor);
			}
			return true;
		}
		return false;
	}

	public synchronized EnyxCoreDesc getCoreFromHwType(final int hwtype, final byte versionmaj, final byte versionmin) {
		if (!driversloaded) {
			LOGGER.error("Can't request core driver, CoreLoader is not initialized with a driver repository");
			return null;
		}

		if (driversMap.containsKey(hwtype)) {
			final List<EnyxCoreDesc> coreDescrList = driversMap.get(hwtype);

			// First, try to find an exact driver match.
			for (final EnyxCoreDesc coreDescr : coreDescrList) {
				if (coreIsCompatible(coreDescr.getHwType(), hwtype, coreDescr.getVersionMajor(), versionmaj,
						coreDescr.getVersionMinor(), versionmin)) {
					return coreDescr;
				}
			}

			// Otherwise, use the compliant driver with the most recent version.
			EnyxCoreDesc compliantCore = null;
			// Example: hardware 1.4 with descriptions 1.2 and 1.3 has no exact match. Both are
			// compliant, each logs a warning, and 1.3 is returned as the highest minor.
			for (final EnyxCoreDesc coreDescr : coreDescrList) {
				if (coreIsCompliant(coreDescr.getHwType(), hwtype, coreDescr.getVersionMajor(), versionmaj,
						coreDescr.getVersionMinor(), versionmin)) {
					if (compliantCore == null) {
						compliantCore = coreDescr;
					} else {
						// The comparison is strict, so among equal minors the first loaded wins.
						if (compliantCore.getVersionMinor() < coreDescr.getVersionMinor()) {
							compliantCore = coreDescr;
						}
					}
				}
			}
			if (compliantCore != null) {
				return compliantCore;
			}
		}

		// Also reached when the type is known but no description has the same major version.
		LOGGER.error("No Core Descriptor found for HW type " + hwtype + " with actual hardware version " + versionmaj
				+ "." + versionmin);
		return null;
	}

	private List<URL> getCoresDescriptionFiles() throws IOException {
		final List<URL> res = Lists.newArrayList();
		if (directoriesToScan.isEmpty()) {
			// read the index file for the default resources.
			final URL listing = Resources.getResource("cores-descriptions/INDEX.list");
			for (final String resourceFile : Resources.asCharSource(listing, Charsets.US_ASCII).readLines()) {
				if ((resourceFile == null) || resourceFile.isEmpty()) {
					continue;
				}
				res.add(Resources.getResource("cores-descriptions/" + resourceFile));
			}

		} else {
			// scan for files in the directories to find the xml files
			for (final File directory : directoriesToScan) {
				// list the xml files
				final Collection<File> directoryFiles = FileUtils.listFiles(directory, new String[] { "xml" }, false);
				for (final File f : directoryFiles) {
					res.add(f.toURI().toURL());
				}
			}
		}

		return res;
	}

	public List<EnyxCoreDesc> buildDescriptions() throws MMDescriptionException {
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			final SAXParser saxParser = factory.newSAXParser();
			// One handler serves every file and is queried once after the last parse, so the
			// returned list is whatever it holds at that point.
			final EnyxCoreDescParserHandler handler = new EnyxCoreDescParserHandler();

			for (final URL url : getCoresDescriptionFiles()) {
				final InputStream input = url.openStream();
				try {
					saxParser.parse(input, handler);
				} finally {
					// Closed in finally so that a parse error does not leave the stream open.
					input.close();
				}
			}
			return handler.getCoresDescriptions();
		} catch (final IOException e) {
			// Each failure kind is wrapped with its cause in the checked MMDescriptionException.
			throw new MMDescriptionException("I/O error when parsing XML", e);
		} catch (final ParserConfigurationException e) {
			throw new MMDescriptionException("Configuration error when parsing XML", e);
		} catch (final SAXException e) {
			throw new MMDescriptionException("SAX error when parsing XML", e);
		}
	}

	private void parseXMLFiles() throws MMDescriptionException {
		final List<EnyxCoreDesc> drvlist = buildDescriptions();
		for (final EnyxCoreDesc drv : drvlist) {
			addCoreDescription(drv);
		}

		coresIdsByName = Maps.newHashMap();
		for (final EnyxCoreDesc enyxCoreDesc : drvlist) {
			coresIdsByName.put(enyxCoreDesc.getName(), enyxCoreDesc.getHwType());
		}
	}

	private void addCoreDescription(final EnyxCoreDesc coreDesc) {
		// Null entries are logged and skipped rather than stored.
		if (coreDesc != null) {
			final int hwtypevalue = coreDesc.getHwType();
			final List<EnyxCoreDesc> coreDescrList;
			if (driversMap.containsKey(hwtypevalue)) {
				coreDescrList = driversMap.get(hwtypevalue);
			} else {
				coreDescrList = new LinkedList<>();
				driversMap.put(hwtypevalue, coreDescrList);
			}
			coreDescrList.add(coreDesc);
			LOGGER.debug("Add driver description for " + coreDesc.getName() + " / HW_TYPE=" + coreDesc.getHwType() + " / V"
					+ coreDesc.getVersionMajor() + "." + coreDesc.getVersionMinor());
		} else {
			LOGGER.error("CoreDescription Interface is null");
		}
	}

	public void addDirectoryToScan(final String directoryToScan) throws MMDescriptionException {
		final File directory = new File(directoryToScan);
		// Checked when added, so a later scan sees only paths that were existing directories at
		// that time.
		if (!directory.exists()) {
			throw new MMDescriptionException(String.format("The directory %s must exists.", directoryToScan));
		}

		if (!directory.isDirectory()) {
			throw new MMDescriptionException(String.format("The path %s must be a directory.", directoryToScan));
		}

		directoriesToScan.add(directory);
	}

	public synchronized void reset() {
		driversloaded = false;
		driversMap.clear();
		// Clearing the directories too means the next scanCores reads the classpath index again.
		directoriesToScan.clear();
		coresIdsByName.clear();
	}

	public synchronized Integer getHwId(final String hwName) {
		// Null for an unknown name or before any scan.
		return coresIdsByName.get(hwName);
	}

}
