/*
 * Adds license details to the authorization result: a flag that warns of upcoming expiration and
 * the current LicenseInfo. toString is inherited from AuthorizationData, so it prints only the
 * invalid flag and leaves out these two fields.
 */
package com.ixvario.libraries.business.model;

import com.ixvario.libraries.business.bean.license.LicenseInfo;

public class LicenseData extends AuthorizationData {

	private static final long serialVersionUID = 7600706049717598024L;

	private boolean expirationWarning;
	private LicenseInfo current;

	public boolean isExpirationWarning() {
		return expirationWarning;
	}

	public void setExpirationWarning(final boolean expirationWarning) {
		this.expirationWarning = expirationWarning;
	}

	public LicenseInfo getCurrent() {
		return current;
	}

	public void setCurrent(final LicenseInfo current) {
		this.current = current;
	}

}
