/*
 * Supplies node UIDs from a shared counter, starting at 1.
 */
package com.ixvario.libraries.mm.bus;

public final class EnyxMMUtils {
	
	private static short uid = 0;
	
	public static short getUniqueID(){
		return ++uid;
	}
	
	private EnyxMMUtils()
	{
	}

}
