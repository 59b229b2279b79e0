/*
 * Collects named query parameters in a map and copies them onto a JPA Query. Because add returns
 * this, calls can be chained, and adding a key twice keeps only its last value.
 */
package com.ixvario.tools.inspector.business.dao;

import com.ixvario.libraries.utils.CollectionFactory;

import java.util.Map;

import javax.persistence.Query;

public class Parameters {

    private final Map<String, Object> parameters = CollectionFactory.newMap();

    public Parameters add(String key, Object parameter) {
        parameters.put(key, parameter);
        return this;
    }

    public void addToQuery(Query query) {
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
    }
}
