/*
 * Persistent role: a name and the guid of its realm.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.domain.springdata.GuidEntity;

import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

@Entity
@Getter
@Setter
public class RoleEntity extends GuidEntity {
    private String name;
    private String realmGuid;
}
