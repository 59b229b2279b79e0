package com.ixvario.libraries.business.model;

/**
 * Base class of the application part of the data model, the type M held by {@link Data} and
 * served by the data and application services. Being a {@link ModelObject}, every subclass is
 * Serializable and must implement toString.
 */
public abstract class BaseModel extends ModelObject {

	/**
	 * Fixed, so serialized models stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -2468013579246801357L;

}
