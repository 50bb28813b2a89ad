package com.melnelor.dasc.util;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;

public class TreeHelper {
    /**
     * Rebuilds every function's tree code from the parentGuid links: roots get 001, 002... in
     * sortNo order, and each child its parent's code plus its own three digits.
     */
    public static void reGenTreeCode(GuidCrudRepository<FunctionEntity, Integer> repository) {
        List<FunctionEntity> all = new ArrayList<FunctionEntity>();
        repository.findAll(new Sort(Sort.Direction.ASC, "sortNo")).forEach(all::add);
        reGenTreeCode(all, null, "");
        repository.saveAll(all);
    }

    private static void reGenTreeCode(List<FunctionEntity> all, String parentGuid, String parentTreeCode) {
        int childNo = 0;
        for (FunctionEntity function : all) {
            if (Objects.equals(StringUtils.trimToNull(function.getParentGuid()), parentGuid)) {
                function.setTreeCode(parentTreeCode + String.format("%03d", ++childNo));
                reGenTreeCode(all, function.getGuid(), function.getTreeCode());
            }
        }
    }
}
