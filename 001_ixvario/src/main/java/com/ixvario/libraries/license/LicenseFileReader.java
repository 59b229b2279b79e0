package com.ixvario.libraries.license;

import com.ixvario.libraries.business.bean.license.LicenseInfoWithHash;
import com.ixvario.libraries.configuration.InvalidLicenseException;
import com.ixvario.libraries.mm.type.MACAddress;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Reads a license file: one license per line, five fields separated by ';'
 * <pre>MAC;application;features;expiration;hash</pre>
 * e.g. "00:11:22:33:44:55;my_app;all;2030-12-31;&lt;64 hex digits&gt;". The MAC is six hex bytes
 * separated by ':' or '-', the expiration a day (yyyy-MM-dd, taken at the start of that day in the
 * local time zone) and the hash the one {@link LicenseHasher} computes from the first four fields.
 * Blank lines are skipped. Hashes are not checked here.
 */
public class LicenseFileReader {

	/**
	 * Shared with LicenseHasher, so the hash input prints the expiration in the same form it was
	 * read in.
	 */
	static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd");

	private static final int FIELDS = 5;

	private final File file;

	public LicenseFileReader(final File file) {
		this.file = file;
	}

	/**
	 * @return the licenses of the file, in file order
	 * @throws InvalidLicenseException if the file cannot be read or a line is not a license
	 */
	public List<LicenseInfoWithHash> read() throws InvalidLicenseException {
		final List<String> lines;
		try {
			// The whole file is read at once. A read failure becomes an InvalidLicenseException,
			// so callers handle one exception type.
			lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new InvalidLicenseException("Unable to read license file " + file, e);
		}
		final List<LicenseInfoWithHash> res = Lists.newArrayList();
		for (final String line : lines) {
			// Lines of whitespace only count as blank.
			if (line.trim().isEmpty()) {
				continue;
			}
			// The limit -1 keeps empty fields, even trailing ones. So "a;b;c;d;" gives five fields
			// with an empty hash, not four fields and a rejection.
			final String[] fields = line.trim().split(";", -1);
			if (fields.length != FIELDS) {
				throw new InvalidLicenseException("Malformed license line: " + line);
			}
			final LicenseInfoWithHash license = new LicenseInfoWithHash();
			try {
				license.setMac(new MACAddress(fields[0]));
				// NumberFormatException from a MAC part is an IllegalArgumentException, so it is
				// caught here along with a bad date.
				license.setExpiration(DATE_FORMAT.parseDateTime(fields[3]));
			} catch (IllegalArgumentException e) {
				throw new InvalidLicenseException("Malformed license line: " + line, e);
			}
			// These fields are not trimmed one by one, so spaces around them stay in the values.
			license.setApplication(fields[1]);
			license.setFeatures(fields[2]);
			license.setHash(fields[4]);
			res.add(license);
		}
		return res;
	}
}
