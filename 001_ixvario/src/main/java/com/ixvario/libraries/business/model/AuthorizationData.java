/*
 * Model object with a single invalid flag that is false until setInvalid is called; toString
 * prints it as "invalid: true" or "invalid: false".
 */
package com.ixvario.libraries.business.model;

public class AuthorizationData extends ModelObject {
	private static final long serialVersionUID = 5345422269274789353L;

	/**
	 * true if the authorization is invalid, false otherwise.
	 */
	private boolean invalid;

	public boolean isInvalid() {
		return invalid;
	}

	@Override
	public String toString() {
		return "invalid: " + invalid;
	}

	public void setInvalid(final boolean invalid) {
		this.invalid = invalid;
	}

}
