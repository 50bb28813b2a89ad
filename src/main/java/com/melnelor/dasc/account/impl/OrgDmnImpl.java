/*
 * Looks up orgs by guid list and org type, passing each call to a derived OrgRepo query. The
 * exclusion variant switches query when there is nothing to exclude.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dasc.account.impl.jpa.OrgRepo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrgDmnImpl implements OrgDmn {
    @Autowired
    OrgRepo orgRepo;

    @Override
    public List<OrgEntity> getOrgByGuids(List<String> guids, List<Integer> orgTypes) {
        return orgRepo.findByGuidInAndOrgTypeIn(guids, orgTypes);
    }

    @Override
    public List<OrgEntity> getOrgByGuidsNot(List<String> guids, List<Integer> orgTypes) {
        // With no guids to exclude, every org of the types qualifies, so only the type filter
        // runs. For example, a realm with no links gets all its type 2 orgs.
        if (guids.isEmpty()) {
            return orgRepo.findByOrgTypeIn(orgTypes);
        }
        return orgRepo.findByGuidNotInAndOrgTypeIn(guids, orgTypes);
    }
}
