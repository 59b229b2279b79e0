package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.config.ConfigurationCommand;
import com.ixvario.libraries.business.bean.config.ConfigurationSchemaRoot;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * File-backed configuration of type C, covering parsing, saving, schema, diffing and XML output.
 */
public interface FileConfigurationService<C> {
	/**
	 *
	 * @return the content of the currently used config file for the startup process
	 */
	String getRawStartupConfiguration() throws IOException;

	C parseFileConfiguration() throws ApplicationConfigurationException;

	void saveFileConfiguration(C config) throws ApplicationConfigurationException;

	ConfigurationSchemaRoot getAppConfigSchema() throws ApplicationConfigurationException;

	/**
	 *
	 * @param oldConfig the old configuration
	 * @param newConfig the new configuration
	 * @return the list of all changes to convert the old one into the new one
	 */
	List<ConfigurationCommand> diffApplicationConfig(C oldConfig, C newConfig) throws ApplicationConfigurationException;

	/**
	 * Unlike the other methods, failures here surface as JAXB, SAX or IO exceptions rather than
	 * ApplicationConfigurationException.
	 */
	void writeXml(C app, final Writer w) throws JAXBException, SAXException, IOException;
}
