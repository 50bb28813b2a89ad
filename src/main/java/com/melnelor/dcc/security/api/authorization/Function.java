/*
 * View with a guid, which FunctionEntity implements.
 */
package com.melnelor.dcc.security.api.authorization;

public interface Function {
    String getGuid();
}
