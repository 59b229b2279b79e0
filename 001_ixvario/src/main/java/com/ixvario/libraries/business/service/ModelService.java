package com.ixvario.libraries.business.service;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;

import java.io.IOException;

/**
 *
 * @param <M> the overall Model
 * @param <C> the config element of the overall Model
 */
public interface ModelService<M, C> {

	/**
	 * Refresh this service's part of the model.
	 *
	 * @param oldModel the old data model
	 * @param newModel the new data model
	 */
	void refresh(M oldModel, M newModel) throws IOException, HardwareAccessException;
}
