/*
 * Function transfer object with FunctionEntity's fields and the guid, as the service takes and
 * returns it.
 */
package com.melnelor.dcc.security.api.authorization;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class FunctionDTO {
    private String guid;
    private String name;
    private String parentGuid;
    private String appGuid;
    private String url;
    private String treeCode;
    private Integer mutexType;
    private Integer internalType;
    private Integer priority;
    private String remark;
    private String resourceType;
    private Integer sortNo;
}
