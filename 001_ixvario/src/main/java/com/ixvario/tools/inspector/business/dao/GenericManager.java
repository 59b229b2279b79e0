/*
 * Declares per-entity operations keyed by a Serializable id; create and clear carry Tapestry's
 * CommitAfter, so the transaction commits once they return.
 */
package com.ixvario.tools.inspector.business.dao;

import java.io.Serializable;
import java.util.List;

import org.apache.tapestry5.jpa.annotations.CommitAfter;

public interface GenericManager<T, PK extends Serializable> {

    @CommitAfter
    T create(T t);

    @CommitAfter
    void clear();

    List<T> findAll();

    T findById(PK id);
}
