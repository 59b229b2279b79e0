package com.ixvario.libraries.business.bean.license;

public class CheckedLicenseInfo
{
	private LicenseInfo license;

	private LicenseCompatibilityError compatibilityError;

	private boolean expired;

	/**
	 * No-argument constructor so the bean can be built empty and filled through its setters; until
	 * then the license and error are null and expired is false.
	 */
	public CheckedLicenseInfo()
	{
	}

	/**
	 * A null compatibility error is allowed and can mean the license had no compatibility problem.
	 */
	public CheckedLicenseInfo(final LicenseInfo license,
			final LicenseCompatibilityError compatibilityError, final boolean expired)
	{
		this.license = license;
		this.compatibilityError = compatibilityError;
		this.expired = expired;
	}

	/**
	 * @return the license
	 */
	public LicenseInfo getLicense()
	{
		return license;
	}

	/**
	 * @param license
	 *            the license to set
	 */
	public void setLicense(final LicenseInfo license)
	{
		this.license = license;
	}

	/**
	 * @return the compatibilityError
	 */
	public LicenseCompatibilityError getCompatibilityError()
	{
		return compatibilityError;
	}

	/**
	 * @param compatibilityError
	 *            the compatibilityError to set
	 */
	public void setCompatibilityError(final LicenseCompatibilityError compatibilityError)
	{
		this.compatibilityError = compatibilityError;
	}

	/**
	 * @return the expired
	 */
	public boolean isExpired()
	{
		// Expiry is tracked apart from the compatibility error, so a license can be expired and
		// compatible at the same time.
		return expired;
	}

	/**
	 * @param expired
	 *            the expired to set
	 */
	public void setExpired(final boolean expired)
	{
		this.expired = expired;
	}

}
