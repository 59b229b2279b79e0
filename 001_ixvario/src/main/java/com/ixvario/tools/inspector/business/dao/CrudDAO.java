/*
 * Declares persistence operations for create, update, delete and lookup by id, plus named-query
 * lookups that take optional Parameters and, for the range variants, a start position and a
 * maximum row count.
 */
package com.ixvario.tools.inspector.business.dao;

import java.io.Serializable;
import java.util.List;

/**
 * The type parameters are chosen at each call, so one instance can serve every entity type.
 */
public interface CrudDAO {

    <T> T create(T t);

    <T> T update(T t);

    <T> void delete(T t);

    <T, PK extends Serializable> T findById(Class<T> type, PK id);

    <T> List<T> findByNamedQuery(String query);

    <T> List<T> findByNamedQuery(String query, Parameters parameters);

    <T> T findUniqueByNamedQuery(String query);

    <T> T findUniqueByNamedQuery(String query, Parameters parameters);

    <T> List<T> findRangeByNamedQuery(String query, int startPosition, int length);

    <T> List<T> findRangeByNamedQuery(String query, Parameters parameters, int startPosition, int length);
}
