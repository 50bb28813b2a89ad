/*
 * Realm repository that counts realms with a given name and a different guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface RealmRepo extends GuidCrudRepository<RealmEntity, Integer> {
    int countByNameAndGuidNot(String name, String guid);
}
