package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.model.AuthorizationData;
import com.ixvario.libraries.mm.type.MACAddress;

/**
 * Provides the functions that deal with the authorization check.
 *
 */
public interface AuthorizationService {

	/**
	 *
	 * @return the MAC address of the board
	 */
	MACAddress getBoardMAC();

	/**
	 *
	 * @return the authorization data
	 */
	AuthorizationData getAuthorizationData();
}
