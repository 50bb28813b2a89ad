/*
 * Function repository: derived queries by name, app, url and guid, plus JPQL over treeCode, where
 * code length gives depth and a shared prefix gives ancestry.
 */
package com.melnelor.dasc.authorization.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.authorization.Function;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Query;

public interface FunctionRepo extends GuidCrudRepository<FunctionEntity, Integer> {
    int countByNameAndGuidNot(String name, String guid);

    int countByAppGuid(String appGuid);

    /**
     * Highest code of exactly this length. Codes are zero-padded digits, so the string max equals
     * the numeric max: "001" and "003" give "003". Returns null when no code has that length.
     */
    @Query("select max(f.treeCode) from FunctionEntity f where length(f.treeCode) = ?1")
    String getMaxFirstLevel(int length);

    /**
     * Highest direct child of the parent. For "002", 3, 3 it compares only six-character codes
     * starting "002", so "002001001" is ignored.
     */
    @Query("select max(f.treeCode) from FunctionEntity f where f.treeCode like concat(?1, '%') and length(f.treeCode) = ?2 + ?3")
    String getMaxChildTreeCode(String parentTreeCode, int parentLength, int levelLength);

    /** The codes that start with treeCode, are longer than it and no longer than maxLength. */
    @Query("select f from FunctionEntity f where f.treeCode like concat(?1, '_%') and length(f.treeCode) <= ?2")
    List<Function> getChildren(String treeCode, int maxLength, Sort sort);

    /**
     * Like the getChildren above, narrowed to functions whose appGuid is in the list.
     */
    @Query("select f from FunctionEntity f where f.treeCode like concat(?1, '_%') and length(f.treeCode) <= ?2 and f.appGuid in ?3")
    List<Function> getChildren(String treeCode, int maxLength, List<String> appGuids, Sort sort);

    /**
     * Every function whose code has at most maxLength characters; 6 gives roots and their direct
     * children.
     */
    @Query("select f from FunctionEntity f where length(f.treeCode) <= ?1")
    List<Function> findByTreeCodeLength(int maxLength, Sort sort);

    @Query("select f from FunctionEntity f where length(f.treeCode) <= ?1 and f.appGuid in ?2")
    List<Function> findByTreeCodeLength(int maxLength, List<String> appGuids, Sort sort);

    Function findByUrl(String url);

    List<Function> findByAppGuid(String appGuid, Sort sort);

    List<Function> findByAppGuidIn(List<String> appGuids, Sort sort);

    List<Function> findByAppGuidIsNull(Sort sort);

    List<Function> findByGuidInAndAppGuid(List<String> guids, String appGuid);

    /**
     * Substring match on name: "et" finds "Zeta".
     */
    @Query("select f from FunctionEntity f where f.name like concat('%', ?1, '%')")
    List<Function> search(String text);
}
