/*
 * A cores set that also exposes its StatsCores map.
 */
package com.ixvario.libraries.business.bean.cores;

/**
 * @see Cores
 */
public interface CoresWithStats extends Cores
{
	public StatsCores getStatsCores();
}
