/*
 * Realm domain service: it gives the generic base its repository and entity name, and counts
 * realms that share a name under another guid.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.account.impl.jpa.RealmRepo;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealmDmnImpl extends GenericDmnImpl<RealmEntity, Integer> implements RealmDmn {
    @Autowired
    RealmRepo realmRepo;

    @Override
    public String getEntityName() {
        // The same text the test uses as the entity name of its realm field rules.
        return "域";
    }

    public GuidCrudRepository<RealmEntity, Integer> getRepository() {
        return realmRepo;
    }

    /**
     * With a null or blank guid, the count covers every realm with that name whose guid isn't
     * "----". With a real guid, the realm's own row is left out, so resaving it unchanged counts
     * 0.
     */
    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A new realm has no guid yet; "guid <> null" would match nothing.
        return realmRepo.countByNameAndGuidNot(name, StringUtils.isBlank(guid) ? "----" : guid);
    }
}
