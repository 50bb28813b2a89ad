package com.melnelor.dasc.fieldValidate.api;

public interface FieldValidateDefinitionDmn {
    /** Checks the entity against the field rules stored for the entity name. */
    void validate(Object entity, String entityName);
}
