package com.ixvario.libraries.business.model;

import java.io.Serializable;

/**
 * This abstract class is used to add the {@link Serializable} property to every model object.
 * It also forces every model object to have a toString method.
 */
public abstract class ModelObject implements Serializable {

	/**
	 * Changing this id stops instances serialized under the old id from being deserialized.
	 */
	private static final long serialVersionUID = 5389612855464446335L;


	/** Same as {@link Object#toString()} but forces the toString method to be implemented by the child objects */
	@Override
	public abstract String toString();
}
