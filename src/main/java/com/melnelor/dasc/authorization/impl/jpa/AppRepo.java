/*
 * App repository with only the inherited GuidCrudRepository methods.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface AppRepo extends GuidCrudRepository<AppEntity, Integer> {
}
