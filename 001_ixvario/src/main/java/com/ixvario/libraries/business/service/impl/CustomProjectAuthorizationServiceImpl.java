package com.ixvario.libraries.business.service.impl;

import com.ixvario.libraries.business.model.AuthorizationData;
import com.ixvario.libraries.business.service.AuthorizationService;

/**
 * By default there is no control over the board use.
 */
public class CustomProjectAuthorizationServiceImpl extends AbstractAuthorizationService implements AuthorizationService {

	/**
	 * Returns an empty authorization data object, so no license state is reported for custom
	 * projects.
	 */
	@Override
	public AuthorizationData getAuthorizationData() {
		return new AuthorizationData();
	}

}
