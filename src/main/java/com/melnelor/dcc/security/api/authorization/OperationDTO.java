/*
 * Operation transfer object: guid, name and mask.
 */
package com.melnelor.dcc.security.api.authorization;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OperationDTO {
    private String guid;
    private String name;
    private Long mask;
}
