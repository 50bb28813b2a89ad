/*
 * Org transfer object: guid, name and org type.
 */
package com.melnelor.dcc.security.api.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrgDTO {
    private String guid;
    private String name;
    private Integer orgType;
}
