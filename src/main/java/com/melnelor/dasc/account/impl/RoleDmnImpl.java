/*
 * Counts a realm's roles by handing its guid to RoleRepo's derived count on realmGuid.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleDmnImpl implements RoleDmn {
    @Autowired
    RoleRepo roleRepo;

    @Override
    public int countByRealmGuid(String realmGuid) {
        return roleRepo.countByRealmGuid(realmGuid);
    }
}
