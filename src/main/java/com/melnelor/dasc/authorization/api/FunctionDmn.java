/*
 * Function domain service: upkeep of tree codes, name uniqueness counts, paging, subtree queries,
 * and lookups by url, app, guid, name text or url prefix.
 */
package com.melnelor.dasc.authorization.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;

public interface FunctionDmn extends GenericDmn<FunctionEntity, Integer> {
    void reGenTreeCode();

    int countByNameAndGuidNot(String name, String guid);

    /**
     * Page numbers start at 1: with three rows and size 2, page 2 holds only the third.
     */
    Page<FunctionDTO> pageAll(Integer pageIndex, Integer pageSize);

    String getMaxChildTreeCode(String parentTreeCode, int length, int treecodeLevelLength);

    /**
     * The level caps code length at three characters per level. From "001", level 2 returns
     * "001001" and "001002" but not "001001001".
     */
    List<Function> getChildren(String treeCode, int treeCodeLevel, String... appGuids);

    /**
     * childrenLevel 0 sets no depth limit.
     */
    List<Function> getChildren(String parentGuid, int childrenLevel, boolean containSelf, String appGuid);

    String prepare();

    Function getByUrl(String url);

    List<Function> getByAppGuid(String appGuid);

    List<Function> getByAppGuidIn(List<String> appGuids);

    List<Function> getFunctionWithoutApp();

    int countByAppGuid(String guid);

    void deleteByGuid(List<String> functionGuids);

    List<Function> getByGuidInAndAppGuid(List<String> guids, String appGuid);

    List<Function> search(String function);

    /**
     * Prefixes are trimmed, and blank ones are skipped.
     */
    List<Function> getByPrefixes(Collection<String> prefixes);
}
