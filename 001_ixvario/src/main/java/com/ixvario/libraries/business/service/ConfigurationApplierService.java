package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;
import com.ixvario.libraries.business.bean.cores.Cores;
import com.ixvario.libraries.business.bean.cores.EnyxBoardCoresBinder;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;

import java.util.List;

/**
 * @param <CONF> type of the configuration of the application
 * @param <CORES> type of the cores bound to the board
 */
public interface ConfigurationApplierService<CONF, CORES extends Cores> extends EnyxBoardCoresBinder<CORES> {

	/**
	 * Applies the configuration commands.
	 *
	 * @param commands list of commands to execute
	 */
	void apply(final List<ConfigurationCommand> commands) throws ApplicationConfigurationException;
}
