package com.ixvario.libraries.license;

import com.ixvario.libraries.business.bean.license.LicenseInfo;
import com.ixvario.libraries.configuration.InvalidLicenseException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.io.IOUtils;

/**
 * Computes the hash a license must carry: HMAC-SHA256, as lowercase hex, of
 * "MAC;application;features;expiration" (MAC as "00:11:22:33:44:55", expiration as yyyy-MM-dd),
 * keyed with the license issuer's secret key. The key is read from the classpath resource
 * {@value #KEY_RESOURCE}, which is not shipped with the program: without it no hash can be
 * computed and no license is accepted.
 */
public class LicenseHasher {

	static final String KEY_RESOURCE = "license.key";

	public String computeValidHash(final LicenseInfo license) throws InvalidLicenseException {
		// The MAC prints through MACAddress.toString as "00:11:22:33:44:55". A null application or
		// features prints as "null".
		final String input = license.getMac() + ";" + license.getApplication() + ";" + license.getFeatures() + ";"
				+ LicenseFileReader.DATE_FORMAT.print(license.getExpiration());
		// The key is read again on every call. try-with-resources closes the stream.
		try (InputStream keyStream = LicenseHasher.class.getClassLoader().getResourceAsStream(KEY_RESOURCE)) {
			// getResourceAsStream gives null rather than throwing when the resource is absent.
			if (keyStream == null) {
				throw new InvalidLicenseException("No license key " + KEY_RESOURCE + " on the classpath");
			}
			return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, IOUtils.toByteArray(keyStream)).hmacHex(input);
		} catch (IOException | IllegalArgumentException e) {
			throw new InvalidLicenseException("Unable to use license key " + KEY_RESOURCE, e);
		}
	}
}
