/*
 * Persistent function: a tree node tied to its parent by parentGuid and to an app by appGuid. It
 * implements Function, so queries can return it as that type.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.domain.springdata.GuidEntity;
import com.melnelor.dcc.security.api.authorization.Function;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class FunctionEntity extends GuidEntity implements Function {
    private String name;
    private String parentGuid;
    private String appGuid;
    private String url;
    /**
     * Three digits per level, parent code first; for example, "002001" is the first child of
     * "002".
     */
    private String treeCode;
    private Integer mutexType;
    private Integer internalType;
    private Integer priority;
    private String remark;
    private String resourceType;
    private Integer sortNo;
}
