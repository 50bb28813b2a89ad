/*
 * Realm–org link repository: a derived count per realm, and a JPQL query that selects only the
 * linked org guids.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface RealmOrgRepo extends GuidCrudRepository<RealmOrgEntity, Integer> {
    int countByRealmGuid(String realmGuid);

    /**
     * Returns an empty list when the realm has no link rows.
     */
    @Query("select r.orgGuid from RealmOrgEntity r where r.realmGuid = ?1")
    List<String> findOrgGuidByRealmGuid(String realmGuid);
}
