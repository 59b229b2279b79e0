package com.ixvario.libraries.business.bean.license;

import com.ixvario.libraries.mm.type.MACAddress;

import org.joda.time.DateTime;

/**
 * What a license grants: the board (by its base MAC address), the application and features
 * allowed on it, and the date it expires. Every field is null until set.
 */
public class LicenseInfo
{
	private MACAddress mac;

	private String application;

	/**
	 * Kept as one string, as read. LicenseHasher hashes it exactly, so any change in spacing or
	 * order changes the hash.
	 */
	private String features;

	/**
	 * LicenseFileReader sets the start of a day. LicenseHasher prints only the day, so the time of
	 * day never enters the hash.
	 */
	private DateTime expiration;

	/**
	 * @return the mac
	 */
	public MACAddress getMac()
	{
		return mac;
	}

	/**
	 * @param mac
	 *            the mac to set
	 */
	public void setMac(final MACAddress mac)
	{
		this.mac = mac;
	}

	/**
	 * @return the application
	 */
	public String getApplication()
	{
		return application;
	}

	/**
	 * @param application
	 *            the application to set
	 */
	public void setApplication(final String application)
	{
		this.application = application;
	}

	/**
	 * @return the features
	 */
	public String getFeatures()
	{
		return features;
	}

	/**
	 * @param features
	 *            the features to set
	 */
	public void setFeatures(final String features)
	{
		this.features = features;
	}

	/**
	 * @return the expiration
	 */
	public DateTime getExpiration()
	{
		return expiration;
	}

	/**
	 * @param expiration
	 *            the expiration to set
	 */
	public void setExpiration(final DateTime expiration)
	{
		this.expiration = expiration;
	}
}
