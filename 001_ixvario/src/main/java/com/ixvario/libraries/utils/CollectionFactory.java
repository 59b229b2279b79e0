/*
 * Static helpers creating an empty HashMap or ArrayList, or an ArrayList copy of a collection,
 * with type arguments inferred.
 */
package com.ixvario.libraries.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shortcuts to build collections with their type arguments inferred.
 */
public final class CollectionFactory {

	private CollectionFactory() {
	}

	public static <K, V> Map<K, V> newMap() {
		return new HashMap<K, V>();
	}

	public static <T> List<T> newList() {
		return new ArrayList<T>();
	}

	public static <T> List<T> newList(Collection<? extends T> elements) {
		// Copies in the collection's iteration order.
		return new ArrayList<T>(elements);
	}
}
