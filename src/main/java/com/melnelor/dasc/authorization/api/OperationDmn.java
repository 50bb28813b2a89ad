/*
 * Generic domain service for operations. It adds a count of same-named operations under another
 * guid.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;

public interface OperationDmn extends GenericDmn<OperationEntity, Integer> {
    int countByNameAndGuidNot(String name, String guid);
}
