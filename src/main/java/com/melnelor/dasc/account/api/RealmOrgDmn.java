package com.melnelor.dasc.account.api;

import java.util.List;

public interface RealmOrgDmn {
    /** The guids of the orgs linked to the realm. */
    List<String> getOrgGuidByRealmGuid(String realmGuid);

    int countByRealmGuid(String realmGuid);
}
