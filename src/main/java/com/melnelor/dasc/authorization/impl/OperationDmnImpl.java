/*
 * Operation domain service: it gives the generic base OperationRepo and its entity name, and
 * counts operations that share a name under another guid.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationRepo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OperationDmnImpl extends GenericDmnImpl<OperationEntity, Integer> implements OperationDmn {
    @Autowired
    OperationRepo operationRepo;

    @Override
    public String getEntityName() {
        return "操作";
    }

    public GuidCrudRepository<OperationEntity, Integer> getRepository() {
        return operationRepo;
    }

    /**
     * A blank guid becomes "----" in the query. Resaving a stored operation unchanged then counts
     * 0, while a new one with a stored name counts at least 1.
     */
    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A new operation has no guid yet; "guid <> null" would match nothing.
        return operationRepo.countByNameAndGuidNot(name, StringUtils.isBlank(guid) ? "----" : guid);
    }
}
