/*
 * JSON-RPC interface that serves the latest data snapshot under the method name Data.getLatest,
 * returning a Data whose app part is of the chosen BaseModel subtype. It declares configuration,
 * hardware configuration, JAXB, Jackson and I/O exceptions, and implementations may throw any of
 * them.
 */
package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.model.BaseModel;
import com.ixvario.libraries.business.model.Data;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;
import com.ixvario.libraries.configuration.HardwareConfigurationException;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.googlecode.jsonrpc4j.JsonRpcMethod;

import java.io.IOException;

import javax.xml.bind.JAXBException;

public interface DataService<M extends BaseModel> {
	@JsonRpcMethod("Data.getLatest")
	Data<M> getLatestData() throws ApplicationConfigurationException, JAXBException, JsonGenerationException, JsonMappingException, IOException, HardwareConfigurationException;
}
