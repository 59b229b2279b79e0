/*
 * Wraps a CrudDAO for the single entity class named by the subclass's first type argument. findAll
 * builds a named query from that class's simple name, and clear deletes each row that findAll
 * returns.
 */
package com.ixvario.tools.inspector.business.dao.impl;

import com.ixvario.tools.inspector.business.dao.CrudDAO;
import com.ixvario.tools.inspector.business.dao.GenericManager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public class GenericManagerImpl<T, PK extends Serializable> implements GenericManager<T, PK> {

    private final CrudDAO dao;

    private final Class<T> entityClass;

    @SuppressWarnings("unchecked")
    public GenericManagerImpl(CrudDAO dao) {
        this.dao = dao;

        // Reads the direct superclass's type argument, so this works only when a subclass fixes T,
        // for example extends GenericManagerImpl<CommandHistory, Long>.
        this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public T create(T t) {
        return this.dao.create(t);
    }

    @Override
    public void clear() {
        // Rows are removed one at a time through dao.delete, not by a bulk query.
        for (T t : findAll()) {
            this.dao.delete(t);
        }
    }

    @Override
    public List<T> findAll() {
        // Expects a named query such as "CommandHistory.findAll" to be defined for the entity.
        return this.dao.findByNamedQuery(this.entityClass.getSimpleName() + ".findAll");
    }

    @Override
    public T findById(PK id) {
        return this.dao.findById(this.entityClass, id);
    }
}
