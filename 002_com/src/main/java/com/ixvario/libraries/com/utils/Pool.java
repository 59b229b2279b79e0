package com.ixvario.libraries.com.utils;

import java.lang.reflect.Array;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Pool of object that are frequently used to avoid use of garbage collection
 *
 * @implNote The pool is not sized dynamically.
 * The default size should be set to a value high enough to fit the application' needs
 * @param <T> the object class to return
 */
public class Pool<T>{
	private static final Logger LOGGER = LoggerFactory.getLogger(Pool.class);
	public static final String LOGGER_POOL_SIZE_EXCEEDED = "Pool size exceeded. Creating a temporary object. You should increase the pool size.";
	public static final String LOGGER_POOL_FULL = "Pool is full. You are trying to release too much object."; 

	private final PoolItemFactory<T> factory;
	private final T items[];
	private final int maxPosition;
	private int currentPosition;

	/**
	 * Pool constructor
	 * @param clazz Class used for the pool. All objects in the pool must be of this class or another child class
	 * @param size Maximum size of the pool
	 * @param factory PoolItemFactory for instanciate new objects
	 * NB : this param is required because the java Genericity feature is processed at compilation and we cannot instantiate an inner item of
	 * the pool
	 */
	public Pool(Class<T> clazz, int size, PoolItemFactory<T> factory){
		this.factory = factory;
		items = (T[])Array.newInstance(clazz, size);
		for(int i=0;i<size;i++){
			this.items[i] = this.factory.createItem();
		}
		// The size is fixed here; a size of zero makes every borrow create a new item.
		maxPosition = size;
		currentPosition = 0;
	}

	public synchronized T borrow(){
		T item;
		if(currentPosition == maxPosition){
			//If pool is empty, create a temporary object
			LOGGER.warn(LOGGER_POOL_SIZE_EXCEEDED);
			// Items made here are extra; when released into a pool that has no free slot, they are
			// dropped.
			item = factory.createItem();
		}
		else{
			//Get object from the pool and increase currentPosition
			item = items[currentPosition];
			// Slots below currentPosition are always null; this keeps the pool from holding a
			// reference to a lent item.
			items[currentPosition++] = null;
		}
		return item;
	}

	public synchronized void release(T item){
		// Zero means every slot is filled, so the item is discarded rather than the array grown.
		if(currentPosition==0){
			//If the pool is full, just drop the item. We don't want the pool to resize at runtime.
			LOGGER.warn(LOGGER_POOL_FULL);
		}else{
			//Store the object back and decrease the current position
			items[--currentPosition] = item;
		}
	}
}
