/*
 * Builds a new Data snapshot on demand. It pairs the application's data model with the board data,
 * fetched from the two services that Tapestry IoC passes to the constructor.
 */
package com.ixvario.libraries.business.service.impl;

import com.ixvario.libraries.business.model.BaseModel;
import com.ixvario.libraries.business.model.Data;
import com.ixvario.libraries.business.service.ApplicationService;
import com.ixvario.libraries.business.service.DataService;
import com.ixvario.libraries.business.service.cores.GlobalCoresServiceBinder;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.apache.tapestry5.ioc.annotations.Inject;

public class DataServiceImpl<M extends BaseModel> implements DataService<M> {
	
	private ApplicationService<?,?,M> applicationService;
	private GlobalCoresServiceBinder globalCoresService;
	
	/**
	 * Both dependencies arrive only through the constructor and are kept for the service's
	 * lifetime.
	 */
	public DataServiceImpl(@Inject ApplicationService<?, ?, M> applicationService, 
			@Inject GlobalCoresServiceBinder globalCoresService) {
		this.applicationService = applicationService;
		this.globalCoresService = globalCoresService;
	}
	
	@Override
	public Data<M> getLatestData() throws ApplicationConfigurationException, JAXBException, JsonGenerationException, JsonMappingException, IOException, HardwareConfigurationException {
		// A new Data object is built on every call, so callers never share a result. An exception
		// from either service propagates, and no partly filled Data is returned.
		Data<M> res = new Data<>();
		res.setApp(applicationService.getDataModel());
		res.setBoard(globalCoresService.getBoardData());
		return res;
	}

}
