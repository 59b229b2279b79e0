package com.ixvario.libraries.business.bean.license;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * With this subclass of license information, we can also store the hash code of
 * a license file. When a license file is retrieved from hard disk, this avoids
 * having to re-generate the hash code.
 */
public class LicenseInfoWithHash extends LicenseInfo
{
	/**
	 * Left out of JSON output, so the hash is only available to code that holds this object in
	 * memory.
	 */
	@JsonIgnore
	private String hash;

	/**
	 * @return the hash
	 */
	public String getHash()
	{
		return hash;
	}

	/**
	 * @param hash
	 *            the hash to set
	 */
	public void setHash(final String hash)
	{
		this.hash = hash;
	}
}
