/*
 * Role repository; its derived count finds one realm's roles.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {
    int countByRealmGuid(String realmGuid);
}
