/*
 * String constants, grouped in Symbols, naming the mocker's app-id and address keys.
 */
package com.ixvario.libraries.mm.mock;

public interface EnyxMmMockConstants {

	public static interface Symbols {
		public static final String APP_ID = "enyx-mocker.app-id";
		public static final String MOCKER_ADDRESS = "enyx-mocker.address";
	}

}
