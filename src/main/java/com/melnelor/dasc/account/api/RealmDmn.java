/*
 * Realm domain service on the generic base. It adds a count of other realms that already use a
 * name.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;

public interface RealmDmn extends GenericDmn<RealmEntity, Integer> {
    int countByNameAndGuidNot(String name, String guid);
}
