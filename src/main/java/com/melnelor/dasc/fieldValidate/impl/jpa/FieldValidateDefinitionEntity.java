/*
 * One field rule: the entity name it applies to, the property to read, and the regex the value
 * must match.
 */
package com.melnelor.dasc.fieldValidate.impl.jpa;

import com.melnelor.bdf.springboot.domain.springdata.GuidEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class FieldValidateDefinitionEntity extends GuidEntity {
    private String entityName;
    private String fieldName;
    private String regex;
}
