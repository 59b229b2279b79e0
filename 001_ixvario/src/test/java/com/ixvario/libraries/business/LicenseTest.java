/*
 * Checks that LicenseServiceImpl handles three bad licence files: none at all, one that does not
 * parse, and one with a hash that does not verify. In each case it marks the licence invalid,
 * reports the board unauthorized and sets DISABLE_ST_BUS to 1 on every test point. Each round
 * first resets the test points to 0, so the 1 can only come from the service. The finally block
 * restores them and deletes the file.
 */
package com.ixvario.libraries.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvario.libraries.business.bean.license.LicenseCompatibilityError;
import com.ixvario.libraries.business.service.impl.LicenseServiceImpl;
import com.ixvario.libraries.configuration.InvalidLicenseException;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class LicenseTest {

	private final EnyxHwManager hwManager = CallerRegistry.service(EnyxHwManager.class);

	/**
	 * Every test point core in the current tree, across both interfaces.
	 */
	private List<EnyxCore> testPoints() throws Exception {
		return hwManager.getCurrentHwTree().getCoresByName("avl_st_test_point");
	}

	/**
	 * Writes one value into DISABLE_ST_BUS of each test point and pushes each register to
	 * hardware.
	 */
	private void setTestPoints(long disabled) throws Exception {
		for (EnyxCore core : testPoints()) {
			EnyxRegister register = core.getConfigurable("DISABLE_ST_BUS");
			register.setValue(disabled);
			hwManager.updateRegister(register);
		}
	}

	@Test
	public void refusesWhatDoesNotVerifyAndDisablesTheBoard() throws Exception {
		File file = new File(CallerRegistry.DIR, "licence.lic");
		EnyxBoard board = CallerRegistry.service(EnyxBoard.class);
		// Right board, application and features, a hash that is not the issuer's.
		String badHash = board.getBaseMacAddress() + ";" + board.getChildren().get(1).getName() + ";all;2099-12-31;" + "0".repeat(64);
		LicenseServiceImpl service = CallerRegistry.registry().autobuild(LicenseServiceImpl.class);
		try {
			// null stands for no licence file at all; the other two are written as a single line.
			for (String content : new String[] { null, "not a licence", badHash }) {
				// Removes the file left by the previous round, so the null case really has no
				// file.
				FileUtils.deleteQuietly(file);
				if (content != null) {
					FileUtils.write(file, content + "\n", "UTF-8");
				}
				setTestPoints(0);
				// Reads the licence and enables or disables the board according to the result.
				service.enableWithLicense();
				assertTrue(content, service.isInvalidLicense());
				assertEquals(null, service.getLatestCompatibleLicense());
				assertTrue(service.getAuthorizationData().isInvalid());
				for (EnyxCore core : testPoints()) {
					hwManager.refreshCore(core);
					assertEquals(content, 1L, core.getConfigurable("DISABLE_ST_BUS").getLongValue());
				}
				// A line with the right shape parses and is listed, flagged with a HASH
				// compatibility error; an absent or malformed file makes getAllValidLicenses throw
				// InvalidLicenseException instead.
				if (badHash.equals(content)) {
					assertEquals(1, service.getAllValidLicenses().size());
					assertEquals(LicenseCompatibilityError.HASH, service.getAllValidLicensesWithCheck().get(0).getCompatibilityError());
				} else {
					try {
						service.getAllValidLicenses();
						fail(content);
					} catch (InvalidLicenseException expected) {
					}
				}
			}
		} finally {
			setTestPoints(0);
			FileUtils.deleteQuietly(file);
		}
	}
}
