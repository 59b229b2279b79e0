/*
 * JSON-RPC interface for configuration. Config.getCurrent returns the board, application and
 * generic parts, and Config.getAppSchema returns the application schema.
 * Config.diffApplicationConfig takes a typed application config, while Config.applyAppConfig takes
 * the new config as an untyped map keyed by string. Both of the last two read their argument from
 * the named parameter config.
 */
package com.ixvario.libraries.business.service;

import com.ixvario.libraries.business.bean.config.ConfigurationSchemaRoot;
import com.ixvario.libraries.business.model.Config;
import com.ixvario.libraries.business.model.Generics;
import com.ixvario.libraries.configuration.ApplicationConfigurationException;
import com.googlecode.jsonrpc4j.JsonRpcMethod;
import com.googlecode.jsonrpc4j.JsonRpcParam;

import java.util.Map;

public interface ExposedConfigurationService<C, G extends Generics> {
	@JsonRpcMethod("Config.getCurrent")
	Config<C,G> getCurrent() throws ApplicationConfigurationException;

	@JsonRpcMethod("Config.getAppSchema")
	ConfigurationSchemaRoot getAppConfigSchema() throws ApplicationConfigurationException;

	@JsonRpcMethod("Config.diffApplicationConfig")
	void diffApplicationConfig(@JsonRpcParam("config") C newConfig) throws ApplicationConfigurationException;

	@JsonRpcMethod("Config.applyAppConfig")
	void applyAppConfig(@JsonRpcParam("config") Map<String,Object> newConfig) throws ApplicationConfigurationException;
}
