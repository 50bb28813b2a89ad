/*
 * Counts the roles that name a realm's guid.
 */
package com.melnelor.dasc.account.api;

public interface RoleDmn {
    int countByRealmGuid(String realmGuid);
}
