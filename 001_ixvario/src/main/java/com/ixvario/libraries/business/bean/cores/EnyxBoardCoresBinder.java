package com.ixvario.libraries.business.bean.cores;

import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.ixvario.libraries.mm.EnyxHwTree;

/**
 * 
 * @see AbstractEnyxCoresBinder
 * 
 */
public interface EnyxBoardCoresBinder<CORES extends Cores>
{

	/**
	 * @return Returns the root element of the Board (the top core of the
	 *         Board's hardware structure)
	 */
	public EnyxHwTree getCurrentBoardTree() throws HardwareConfigurationException;
}
