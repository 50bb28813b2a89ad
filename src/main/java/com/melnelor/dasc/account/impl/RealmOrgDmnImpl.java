/*
 * Passes realm–org link lookups through to RealmOrgRepo: the org guids linked to a realm, and how
 * many links it has.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.impl.jpa.RealmOrgRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmOrgDmnImpl implements RealmOrgDmn {
    @Autowired
    RealmOrgRepo realmOrgRepo;

    /**
     * Gives one orgGuid per link row, so an org linked twice appears twice.
     */
    @Override
    public List<String> getOrgGuidByRealmGuid(String realmGuid) {
        return realmOrgRepo.findOrgGuidByRealmGuid(realmGuid);
    }

    @Override
    public int countByRealmGuid(String realmGuid) {
        return realmOrgRepo.countByRealmGuid(realmGuid);
    }
}
