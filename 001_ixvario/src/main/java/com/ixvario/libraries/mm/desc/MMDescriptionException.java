/*
 * Checked exception thrown when hardware descriptions can't be located or parsed, optionally
 * wrapping the I/O, parser or SAX cause.
 */
package com.ixvario.libraries.mm.desc;

public class MMDescriptionException extends Exception {

	private static final long serialVersionUID = 4631681619871354342L;

	public MMDescriptionException() {
	}

	public MMDescriptionException(final Throwable t) {
		super(t);
	}

	public MMDescriptionException(final String message) {
		super(message);
	}

	public MMDescriptionException(final String message, final Throwable t) {
		super(message, t);
	}
}
