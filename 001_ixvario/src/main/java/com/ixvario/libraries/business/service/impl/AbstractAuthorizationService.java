/*
 * Base for authorization services: Tapestry IoC injects a board, and a final getter that
 * subclasses cannot override exposes the board's base MAC address.
 */
package com.ixvario.libraries.business.service.impl;

import com.ixvario.libraries.business.service.AuthorizationService;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.type.MACAddress;

import org.apache.tapestry5.ioc.annotations.Inject;

public abstract class AbstractAuthorizationService implements AuthorizationService {
	
	@Inject
	protected EnyxBoard board;
	
	@Override
	public final MACAddress getBoardMAC() {
		return board.getBaseMacAddress();
	}
	
}
