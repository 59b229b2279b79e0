package com.ixvario.libraries.business.bean.license;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Each reason can be given for a license being reported as
 * <strong>not compatible</strong> with a test.
 */
@JsonSerialize
public enum LicenseCompatibilityError
{
	/**
	 * Renaming or reordering these constants changes their serialized names and ordinals.
	 */
	MAC_ADDRESS, APPLICATION, FEATURES, HASH
}
