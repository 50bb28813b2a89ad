/*
 * Org repository whose derived queries filter on guid membership and org type. Each query is
 * spelled out by its method name alone.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer> {
    List<OrgEntity> findByGuidInAndOrgTypeIn(List<String> guids, List<Integer> orgTypes);

    List<OrgEntity> findByGuidNotInAndOrgTypeIn(List<String> guids, List<Integer> orgTypes);

    List<OrgEntity> findByOrgTypeIn(List<Integer> orgTypes);
}
