package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.model.BaseModel;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

import java.io.IOException;

/**
 * @param <DATA> the {@link BaseModel} type that represents the data handled by this application.
 */
public interface ApplicationService<CONF, CORES, DATA extends BaseModel> {

	/**
	 * @throws ApplicationConfigurationException if some exception during configuration happened
	 */
	void init() throws IOException, ApplicationConfigurationException, HardwareAccessException;

	/**
	 * Update the data model.
	 */
	void refreshData() throws HardwareAccessException;

	/**
	 * @return the data model
	 */
	DATA getDataModel();
}
