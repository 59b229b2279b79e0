/*
 * Runs CrudDAO operations through an injected JPA EntityManager. Every named-query variant goes
 * through prepareNamedQuery, which builds the query and binds any Parameters. The shorter
 * overloads pass null parameters, so they call the same code path.
 */
package com.ixvario.tools.inspector.business.dao.impl;

import com.ixvario.tools.inspector.business.dao.CrudDAO;
import com.ixvario.tools.inspector.business.dao.Parameters;

import java.io.Serializable;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.tapestry5.ioc.annotations.Inject;

public class CrudDAOImpl implements CrudDAO {

    @Inject
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public <T> T create(T t) {
        // persist returns nothing, so the caller's own instance, now managed, is returned.
        this.entityManager.persist(t);
        return t;
    }

    @Override
    public <T> T update(T t) {
        // merge returns a managed copy, and the passed object stays detached, so callers must use
        // the returned value.
        return this.entityManager.merge(t);
    }

    @Override
    public <T> void delete(T t) {
        this.entityManager.remove(t);
    }

    @Override
    public <T, PK extends Serializable> T findById(Class<T> type, PK id) {
        return this.entityManager.find(type, id);
    }

    @Override
    public <T> List<T> findByNamedQuery(String query) {
        // A null Parameters makes prepareNamedQuery skip binding entirely.
        return findByNamedQuery(query, null);
    }

    @Override
    public <T> List<T> findByNamedQuery(String query, Parameters parameters) {
        return prepareNamedQuery(query, parameters).getResultList();
    }

    @Override
    public <T> T findUniqueByNamedQuery(String query) {
        return findUniqueByNamedQuery(query, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T findUniqueByNamedQuery(String query, Parameters parameters) {
        final Query namedQuery = prepareNamedQuery(query, parameters);
        // getSingleResult throws when there are zero rows or more than one row, so neither case
        // returns null.
        return (T) namedQuery.getSingleResult();
    }

    @Override
    public <T> List<T> findRangeByNamedQuery(String query, int startPosition, int length) {
        return findRangeByNamedQuery(query, null, startPosition, length);
    }

    @Override
    public <T> List<T> findRangeByNamedQuery(String query, Parameters parameters, int startPosition, int length) {
        final Query namedQuery = prepareNamedQuery(query, parameters);
        // First result is zero-based. For example, start 20 with length 10 returns rows 21 to 30
        // of the result.
        namedQuery.setFirstResult(startPosition);
        namedQuery.setMaxResults(length);
        return namedQuery.getResultList();
    }

    private Query prepareNamedQuery(String query, Parameters parameters) {
        final Query namedQuery = this.entityManager.createNamedQuery(query);
        // Null is accepted here because the overloads without parameters pass it.
        if (parameters != null) {
            parameters.addToQuery(namedQuery);
        }
        return namedQuery;
    }
}
