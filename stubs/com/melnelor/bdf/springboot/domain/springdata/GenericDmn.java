// Stand-in for the maker's bdf framework (not served): the domain service every *Dmn extends.
package com.melnelor.bdf.springboot.domain.springdata;

public interface GenericDmn<T, ID> {
    String getEntityName();

    T loadByGuid(String guid);

    T getByGuid(String guid);

    T save(T entity);

    void deleteByGuid(String guid);

    Iterable<T> findAll();
}
