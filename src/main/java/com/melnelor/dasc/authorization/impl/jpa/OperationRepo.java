/*
 * Operation repository that counts same-named operations under another guid.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface OperationRepo extends GuidCrudRepository<OperationEntity, Integer> {
    int countByNameAndGuidNot(String name, String guid);
}
