// Stand-in for the maker's bdf framework (not served): runs HQL with positional parameters ?1..?n.
package com.melnelor.bdf.springboot.dao.springdata;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.springframework.stereotype.Component;

@Component
public class GenericDao {
    @PersistenceContext
    EntityManager entityManager;

    public <T> List<T> query(Class<? extends T> entityClass, String hql, Object... args) {
        TypedQuery<? extends T> query = entityManager.createQuery(hql, entityClass);
        for (int i = 0; i < args.length; i++) {
            query.setParameter(i + 1, args[i]);
        }
        return new ArrayList<T>(query.getResultList());
    }
}
