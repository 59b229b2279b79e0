/*
 * A cores set that also exposes its system-level GlobalCores.
 */
package com.ixvario.libraries.business.bean.cores;

/**
 * @see Cores
 */
public interface CoresWithGlobal extends Cores
{
	public GlobalCores getGlobalCores();
}
