package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

/**
 * To be implemented through <code>AbstractEnyxCoresDiscoverer</code>
 * 
 * @see AbstractEnyxCoresDiscoverer
 */
public interface EnyxCoresDiscoverer<CORES extends Cores>
{

	/**
	 * Discovers this set of cores Needs to be defined here so that page can
	 * inject it
	 */
	void discover() throws HardwareAccessException;
}
