package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.OrgEntity;

import java.util.List;

public interface OrgDmn {
    /** The orgs among the guids that have one of the types. */
    List<OrgEntity> getOrgByGuids(List<String> guids, List<Integer> orgTypes);

    /** The orgs of those types that are not among the guids; all of them when the list is empty. */
    List<OrgEntity> getOrgByGuidsNot(List<String> guids, List<Integer> orgTypes);
}
