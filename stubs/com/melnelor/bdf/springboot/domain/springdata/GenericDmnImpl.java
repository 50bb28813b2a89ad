// Stand-in for the maker's bdf framework (not served): guid-keyed storage over a GuidCrudRepository.
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public abstract class GenericDmnImpl<T extends GuidEntity, ID> implements GenericDmn<T, ID> {
    public abstract GuidCrudRepository<T, ID> getRepository();

    public T loadByGuid(String guid) {
        T entity = getByGuid(guid);
        if (entity == null) {
            throw new BusinessException("不存在guid为[{0}]的{1}。", new Object[]{guid, getEntityName()});
        }
        return entity;
    }

    public T getByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    /** A blank guid gets a new one; an entity whose guid is stored already updates that record. */
    public T save(T entity) {
        if (StringUtils.isBlank(entity.getGuid())) {
            entity.setGuid(UUID.randomUUID().toString());
        } else if (entity.getId() == null) {
            T stored = getByGuid(entity.getGuid());
            if (stored != null) {
                entity.setId(stored.getId());
            }
        }
        return getRepository().save(entity);
    }

    public void deleteByGuid(String guid) {
        getRepository().deleteByGuid(guid);
    }

    public Iterable<T> findAll() {
        return getRepository().findAll();
    }
}
