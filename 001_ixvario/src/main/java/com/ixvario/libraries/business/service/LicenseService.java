/*
 * Authorization service backed by licenses. On top of the board MAC and authorization data it
 * reports whether the license is invalid or near expiry, picks the latest compatible license and
 * gives the board's last date and the raw license file. It also lists the valid licenses in two
 * forms, one with hashes and one with check results.
 */
package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.license.CheckedLicenseInfo;
import com.ixvario.libraries.business.bean.license.LicenseInfo;
import com.ixvario.libraries.business.bean.license.LicenseInfoWithHash;
import com.ixvario.libraries.configuration.InvalidLicenseException;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;

public interface LicenseService extends AuthorizationService{

	void enableWithLicense();

	boolean isInvalidLicense();

	boolean isExpirationWarning();

	LicenseInfo getLatestCompatibleLicense();

	DateTime getBoardLastDate();

	String getLicenseFileContent() throws IOException;

	List<LicenseInfoWithHash> getAllValidLicenses() throws InvalidLicenseException;

	List<CheckedLicenseInfo> getAllValidLicensesWithCheck() throws InvalidLicenseException;

}
