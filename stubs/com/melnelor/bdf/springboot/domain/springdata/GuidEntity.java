// Stand-in for the maker's bdf framework (not served): the Integer id and String guid every entity has.
package com.melnelor.bdf.springboot.domain.springdata;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import lombok.Getter;
import lombok.Setter;

@MappedSuperclass
@Getter
@Setter
public abstract class GuidEntity {
    @Id
    @GeneratedValue
    private Integer id;
    private String guid;
}
