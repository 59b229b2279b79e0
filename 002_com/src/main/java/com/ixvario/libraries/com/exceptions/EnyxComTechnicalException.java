package com.ixvario.libraries.com.exceptions;

/**
 * 
 * EnyxCom technical exception.
 *
 */
public class EnyxComTechnicalException extends RuntimeException
{

	/**
	 * Fixed so serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 2924955026700829543L;

	/**
	 * Constructor.
	 * 
	 * @param msg the error message (for logging).
	 * @param cause the {@link Throwable}.
	 */
	public EnyxComTechnicalException(final String msg, final Throwable cause)
	{super(msg, cause);}

}
