// Stand-in for the maker's bdf framework (not served): a Spring Data repository that finds and deletes by guid.
package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.PagingAndSortingRepository;
import org.springframework.transaction.annotation.Transactional;

@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends PagingAndSortingRepository<T, ID> {
    T findByGuid(String guid);

    @Transactional
    void deleteByGuid(String guid);
}
