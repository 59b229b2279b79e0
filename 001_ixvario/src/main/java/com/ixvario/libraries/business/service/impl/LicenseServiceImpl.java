/*
 * Decides whether the board may run by matching licenses from a configured file against the
 * board's MAC, the name of its second child core and a feature set. enableWithLicense drives the
 * sequence: it picks the compatible license with the latest expiration, checks the system clock
 * against a timestamp kept in the board's flash, derives the invalid and expiration-warning flags
 * from that checked date, and writes DISABLE_ST_BUS on the test-point cores. The chosen license
 * and both flags stay in fields that the getters and getAuthorizationData report. The flash
 * timestamp is eight bytes of milliseconds followed by four checksum bytes.
 */
package com.ixvario.libraries.business.service.impl;

import com.ixvario.libraries.business.bean.license.CheckedLicenseInfo;
import com.ixvario.libraries.business.bean.license.LicenseCompatibilityError;
import com.ixvario.libraries.business.bean.license.LicenseInfo;
import com.ixvario.libraries.business.bean.license.LicenseInfoWithHash;
import com.ixvario.libraries.business.model.AuthorizationData;
import com.ixvario.libraries.business.model.LicenseData;
import com.ixvario.libraries.business.service.LicenseService;
import com.ixvario.libraries.configuration.InvalidLicenseException;
import com.ixvario.libraries.license.LicenseFileReader;
import com.ixvario.libraries.license.LicenseHasher;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.type.MACAddress;
import com.ixvario.libraries.mm.util.cores.impl.FlashMngCoreHelper;
import com.ixvario.libraries.utils.Clock;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.primitives.Bytes;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.Adler32;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.tapestry5.ioc.annotations.Inject;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseServiceImpl extends AbstractAuthorizationService implements LicenseService {

	private static final Logger LOGGER = LoggerFactory.getLogger(LicenseServiceImpl.class);

	/**
	 * Written by computeInvalidLicenseFlag and read by toggleBoard to choose the register value.
	 * It stays false until enableWithLicense has run.
	 */
	@VisibleForTesting
	protected boolean invalidLicense = false;
	@VisibleForTesting
	protected boolean expirationWarning = false;
	/**
	 * The license chosen by the last enableWithLicense call. It is null before that call or when
	 * no license was compatible, and both flag computations read it.
	 */
	@VisibleForTesting
	protected LicenseInfoWithHash latestCompatibleLicense;

	@Inject
	private EnyxHwManager hwManager;
	@Inject
	@Symbol("enyx.license-file")
	private File licenseFile;

	@Override
	public String getLicenseFileContent() throws IOException {
		return FileUtils.readFileToString(licenseFile);
	}

	/**
	 * Check the compatibility of the given license for the given board. The
	 * license hash is actually checked against a computed hash.
	 * 
	 * @param license
	 *            the license to be checked
	 * @param boardMAC
	 *            the MAC according to the board
	 * @param application
	 *            the application according to the board
	 * @param features
	 *            the features according to the board
	 * @return an error according to the current situation, null if the license
	 *         is valid
	 */
	protected LicenseCompatibilityError checkCompatibility(LicenseInfoWithHash license, MACAddress boardMAC, String application, String features) {
		LicenseCompatibilityError res;
		// The checks run in a fixed order: MAC, then application, then features, then hash. The
		// first mismatch decides the error, so a license with both a wrong MAC and a wrong hash
		// reports MAC_ADDRESS.
		if (boardMAC.equals(license.getMac())) {
			if (application.equals(license.getApplication())) {
				if (features.equals(license.getFeatures())) {
					try {
						// checking hash
						String hash = buildHasher().computeValidHash(license);
						// The stored hash must equal, case-sensitively, the one a fresh
						// LicenseHasher recomputes from the license fields.
						if (license.getHash().equals(hash)) {
							// everything is OK ...
							res = null;
						} else {
							res = LicenseCompatibilityError.HASH;
						}
					} catch (InvalidLicenseException e) {
						// A hash that cannot be computed is reported as HASH instead of being
						// thrown, so one bad entry does not stop a caller's loop over all
						// licenses.
						LOGGER.error("Unable to compute valid license hash", e);
						return LicenseCompatibilityError.HASH;
					}
				} else {
					LOGGER.debug("License " + license.getHash() + " incompatible with " + application + "/" + features);
					res = LicenseCompatibilityError.FEATURES;
				}
			} else {
				LOGGER.debug("License " + license.getHash() + " incompatible with " + application + "/" + features);
				res = LicenseCompatibilityError.APPLICATION;
			}
		} else {
			LOGGER.debug("License " + license.getHash() + " for MAC " + license.getMac() + " is not compatible with board MAC " + boardMAC);
			res = LicenseCompatibilityError.MAC_ADDRESS;
		}
		return res;
	}

	protected EnyxHwTree getCurrentBoardTree() {
		try {
			// The checked IOException becomes an unchecked MMTechnicalException, which no caller
			// here catches.
			return hwManager.getCurrentHwTree().getSubTree(board);
		} catch (IOException e) {
			throw new MMTechnicalException("Problem accessing hardware tree", e);
		}
	}

	protected String getBoardApplication() {
		// Takes the name of the board's second child (index 1). Guava's Iterables.get throws
		// IndexOutOfBoundsException when there are fewer than two children, and the cast fails if
		// that child is not an EnyxCore.
		return ((EnyxCore) Iterables.get(board.getChildren(), 1)).getName();
	}

	protected String getBoardFeatures() {
		// This is a constant, so only licenses whose features field equals "all" can pass
		// checkCompatibility.
		return "all";
	}

	protected long compute4BytesSum(byte[] bytes, int start, int len) {
		// The Adler-32 checksum of bytes[start, start+len) is a 32-bit value, which is why four
		// stored bytes hold it.
		Adler32 check = new Adler32();
		check.update(bytes, start, len);
		return check.getValue();
	}

	protected FlashMngCoreHelper buildFlashCoreHelper() {
		EnyxCore mmFlashCore = getCurrentBoardTree().getCoreByName("flash_mng");
		return new FlashMngCoreHelper(hwManager, mmFlashCore);
	}

	protected LicenseHasher buildHasher() {
		return new LicenseHasher();
	}

	@Override
	public DateTime getBoardLastDate() {
		FlashMngCoreHelper flashCoreHelper = buildFlashCoreHelper();
		// Bytes 0 to 7 hold the millisecond date, and bytes 8 to 11 hold the checksum that
		// writeBoardDate stores.
		byte[] data = flashCoreHelper.read(0, 12);
		long dataSum = HwValueUtils.convertByteArrayToLong(ArrayUtils.subarray(data, 8, 12));
		DateTime res;
		// A checksum mismatch yields null, which checkCurrentDate treats as having no stored date;
		// it then writes the current time.
		if (compute4BytesSum(data, 0, 8) != dataSum) {
			res = null;
		} else {
			res = new DateTime(HwValueUtils.convertByteArrayToLong(ArrayUtils.subarray(data, 0, 8)));
		}
		LOGGER.debug("reading date " + Hex.encodeHexString(data) + " -> " + res);
		return res;
	}

	protected void writeBoardDate(DateTime date) {
		// writing the date to the board
		LOGGER.debug("writing date " + date + " - " + date.getMillis());
		// Builds the 12-byte layout that getBoardLastDate parses: 8 bytes of epoch milliseconds,
		// then the first four bytes of the checksum's long encoding.
		byte[] dateArray = HwValueUtils.convertLongToByteArray(date.getMillis());
		long sum = compute4BytesSum(dateArray, 0, 8);
		byte[] sumArray = ArrayUtils.subarray(HwValueUtils.convertLongToByteArray(sum), 0, 4);
		byte[] fullData = Bytes.concat(dateArray, sumArray);
		FlashMngCoreHelper flashCoreHelper = buildFlashCoreHelper();
		// The area at offset 0 is erased before the write. The read-back afterwards only feeds the
		// debug log.
		flashCoreHelper.erase(0);
		LOGGER.debug("writing to mm: " + Hex.encodeHexString(fullData));
		flashCoreHelper.write(0, fullData);
		LOGGER.debug("reading from mm: " + Hex.encodeHexString(flashCoreHelper.read(0, 12)));
	}

	protected void toggleBoard() {
		if (invalidLicense) {
			LOGGER.error("No valid license is found : board is disabled");
		} else {
			LOGGER.debug("Valid license is found : board is ensabled");
		}
		// Each core named avl_st_test_point gets DISABLE_ST_BUS set to 1 when the license is
		// invalid and 0 otherwise, so a later valid check re-enables it. An IOException ends the
		// loop, and cores already written keep their new value.
		for (EnyxCore testPoint : getCurrentBoardTree().getCoresByName("avl_st_test_point")) {
			EnyxRegister disableStBusReg = testPoint.getConfigurable("DISABLE_ST_BUS");
			disableStBusReg.setValue(invalidLicense ? 1L : 0L);
			try {
				hwManager.updateRegister(disableStBusReg);
			} catch (IOException e) {
				throw new MMTechnicalException("error setting st bus disabled status", e);
			}
		}
	}

	/**
	 * Check the current system date and return a correct date. Also write a new
	 * date in the board if the day is different from what the board says.
	 * @return the correct current date
	 */
	protected DateTime checkCurrentDate() {
		Clock clock = buildClock();
		DateTime res;
		DateTime now = clock.get();
		DateTime boardLastDate = getBoardLastDate();
		boolean writeCurrentDate = false;
		if (boardLastDate == null) {
			LOGGER.debug("No date info: writing " + now);
			writeCurrentDate = true;
			res = now;
		} else {
			// A system clock set earlier than the stored board date is not used: the board date is
			// returned instead. Expiry checks therefore never run on a time older than the last
			// one recorded.
			if (now.isBefore(boardLastDate)) {
				// system date is before the board date ...
				LOGGER.warn("System date " + now + " is before board date " + boardLastDate);
				res = boardLastDate;
			} else {
				// everything is OK
				LOGGER.debug("Valid date " + now);
				res = now;
			}
			// The board date is rewritten only when the calendar day moves forward. For example, a
			// board date at 23:00 and a system time of 00:10 the next day trigger a write, while
			// 08:00 and 20:00 on the same day do not. A clock behind the board date never triggers
			// a write.
			if (now.withTimeAtStartOfDay().isAfter(boardLastDate.withTimeAtStartOfDay())) {
				LOGGER.debug("Day changed " + now + " (old: " + boardLastDate + ")");
				// the day has changed
				writeCurrentDate = true;
			}
		}
		if (writeCurrentDate) {
			// The write stores now, not res, and happens only on a new day or when no board date
			// existed.
			writeBoardDate(now);
		}
		return res;
	}

	protected Clock buildClock() {
		return new Clock();
	}

	/**
	 * Find the compatible license with the latest expiration date.
	 * 
	 * @throws InvalidLicenseException
	 *             if no compatible license is found
	 */
	protected LicenseInfoWithHash getLatestCompatibleLicense(MACAddress boardMAC, String application, String features) throws InvalidLicenseException {

		LOGGER.debug("boardMac: " + boardMAC);
		LOGGER.debug("application: " + application);
		LOGGER.debug("features: " + features);
		LOGGER.debug("licenseFile: " + licenseFile.getPath());
		List<LicenseInfoWithHash> licenses = getAllValidLicenses();
		LicenseInfoWithHash found = null;
		for (LicenseInfoWithHash license : licenses) {
			LOGGER.debug("reading: " + license.getHash());
			if (checkCompatibility(license, boardMAC, application, features) == null) {
				LOGGER.debug("valid: " + license.getHash());
				// Keeps the compatible license with the strictly latest expiration. On a tie the
				// one read first stays: with expirations at days 30, 45 and 45, the first 45-day
				// license is selected.
				if (found == null || found.getExpiration().isBefore(license.getExpiration())) {
					found = license;
					LOGGER.debug("selected: " + license.getHash());
				}
			}
		}

		if (found == null) {
			throw new InvalidLicenseException("No compatible license found for application " + application + "/" + features + " and MAC " + boardMAC);
		}
		return found;

	}

	@Override
	public List<LicenseInfoWithHash> getAllValidLicenses() throws InvalidLicenseException {
		// A new reader over licenseFile is built per call, and its failures propagate as
		// InvalidLicenseException.
		LicenseFileReader fileReader = buildLicenseFileReader();
		return fileReader.read();
	}

	protected LicenseFileReader buildLicenseFileReader() throws InvalidLicenseException {
		return new LicenseFileReader(licenseFile);
	}

	@Override
	public void enableWithLicense() {
		// The order matters: license first, then the checked date, then the invalid flag, then the
		// warning flag that reads it, and last toggleBoard, which reads the invalid flag.
		MACAddress boardMAC = getBoardMAC();
		String application = getBoardApplication();
		String features = getBoardFeatures();

		try {
			latestCompatibleLicense = getLatestCompatibleLicense(boardMAC, application, features);
		} catch (InvalidLicenseException e) {
			// A missing license is not fatal here. The cleared field later makes the invalid flag
			// true, which disables the board.
			LOGGER.error("No valid license: the board is disabled. Please check " + (licenseFile == null ? "the license file" : licenseFile.getPath()), e);
			latestCompatibleLicense = null;
		}

		DateTime currentDate = checkCurrentDate();
		computeInvalidLicenseFlag(currentDate);
		computeExpirationWarningFlag(currentDate);

		toggleBoard();

	}

	/**
	 * Compute the invalid license flag according to the given date and
	 * {@link #latestCompatibleLicense}. This method cannot be called before
	 * {@link #latestCompatibleLicense} is computed
	 * 
	 * @param checkedCurrentDate
	 *            the current date, already verified
	 */
	protected void computeInvalidLicenseFlag(DateTime checkedCurrentDate) {
		boolean res;
		if (latestCompatibleLicense == null) {
			res = true;
		} else {
			// A license is invalid only when its expiration is strictly before the checked date,
			// so a license expiring at exactly that instant still counts as valid.
			res = latestCompatibleLicense.getExpiration().isBefore(checkedCurrentDate);
		}
		invalidLicense = res;
	}

	/**
	 * Compute the expiration warning flag according to the given date and
	 * {@link #latestCompatibleLicense}. This method cannot be called before
	 * {@link #latestCompatibleLicense} is computed. It also requires that the
	 * invalid flag is computed.
	 * 
	 * @param checkedCurrentDate
	 *            the current date, already verified
	 */
	protected void computeExpirationWarningFlag(DateTime checkedCurrentDate) {
		boolean res;
		// An invalid license never carries a warning, so this method must run after
		// computeInvalidLicenseFlag.
		if (isInvalidLicense()) {
			res = false;
		} else {
			// Warns when the expiration falls within ten days: with the checked date on day D, an
			// expiration on D+9 warns and one on D+11 does not.
			if (latestCompatibleLicense != null && latestCompatibleLicense.getExpiration().isBefore(checkedCurrentDate.plusDays(10))) {
				LOGGER.warn("License " + latestCompatibleLicense.getHash() + " will expire on " + latestCompatibleLicense.getExpiration());
				res = true;
			} else {
				res = false;
			}
		}
		expirationWarning = res;
	}

	@Override
	public boolean isInvalidLicense() {
		return invalidLicense;
	}

	@Override
	public boolean isExpirationWarning() {
		return expirationWarning;
	}

	@Override
	public LicenseInfo getLatestCompatibleLicense() {
		return latestCompatibleLicense;
	}

	@Override
	public List<CheckedLicenseInfo> getAllValidLicensesWithCheck() throws InvalidLicenseException {

		MACAddress boardMAC = getBoardMAC();
		String application = getBoardApplication();
		String features = getBoardFeatures();

		// Uses the same date check as enableWithLicense, so this listing can also write the board
		// date. It leaves the stored license and flags unchanged.
		final DateTime verifiedCurrentDate = checkCurrentDate();

		List<CheckedLicenseInfo> res = Lists.newArrayList();
		for ( LicenseInfoWithHash license : getAllValidLicenses() ) {
			// Every license in the file is listed, whether compatible or not, with a null
			// compatibility error when it matches. The expired test uses the same strict
			// comparison as computeInvalidLicenseFlag.
			LicenseCompatibilityError compatibility = checkCompatibility(license, boardMAC, application, features);
			boolean expired = license.getExpiration().isBefore(verifiedCurrentDate);
			CheckedLicenseInfo pair = new CheckedLicenseInfo(license, compatibility, expired);
			res.add(pair);
		}
		return res;
	}

	@Override
	public AuthorizationData getAuthorizationData() {
		// Reports the state left by the last enableWithLicense call without checking again. Before
		// that call it shows no license and both flags false.
		LicenseData data = new LicenseData();
		data.setCurrent(getLatestCompatibleLicense());
		data.setExpirationWarning(isExpirationWarning());
		data.setInvalid(isInvalidLicense());
		return data;
	}

}
