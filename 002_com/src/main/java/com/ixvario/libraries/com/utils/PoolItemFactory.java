package com.ixvario.libraries.com.utils;

/**
 * PoolItemFactory Interface. 
 *
 */
public interface PoolItemFactory<T>
{	

	/**
	 * Creates a new item.
	 *
	 * @return a new item
	 */
	public T createItem();
}
