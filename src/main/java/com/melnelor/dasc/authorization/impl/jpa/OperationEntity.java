/*
 * Persistent operation: a name and a Long mask.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.domain.springdata.GuidEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class OperationEntity extends GuidEntity {
    private String name;
    private Long mask;
}
