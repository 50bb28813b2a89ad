/*
 * Service contract for realms, orgs, operations, functions and apps: saves, deletes by one guid or
 * by a list, and lookups. The test drives each method.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import java.util.List;

public interface AuthroizationService {
    RealmDTO saveRealm(RealmDTO realmDTO);

    /**
     * The orgs of the type that are linked to the realm.
     */
    List<OrgDTO> getOrgsByRealm(String realmGuid, int orgType);

    /**
     * The orgs of the type that are not linked to the realm.
     */
    List<OrgDTO> getOrgsByRealmPrepare(String realmGuid, int orgType);

    OperationDTO saveOperation(OperationDTO operationDTO);

    FunctionDTO addFunction(FunctionDTO functionDTO);

    FunctionDTO modifyFunction(FunctionDTO functionDTO);

    void deleteRealmByGuid(List<String> guids);

    void deleteRealmByGuid(String guid);

    /**
     * With childrenLevel 0 there is no depth limit, and a null parentGuid starts from the top.
     */
    List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf, String appGuid);

    /**
     * Returns a JSON string with defaults, functions, internalTypes, realms and mutexTypes.
     */
    String prepareFunction(String appGuid, String functionGuid, String parentGuid);

    void deleteAppByGuid(String appGuid);

    void deleteAppByGuids(List<String> guids);
}
