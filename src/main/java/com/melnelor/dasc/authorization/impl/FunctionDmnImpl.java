/*
 * Handles function data on top of FunctionRepo, turning requests into repository queries in which
 * a tree level counts as three code characters. The guid-based getChildren resolves the parent's
 * code and depth, then hands off to the tree-code overload. getMaxChildTreeCode serves code
 * generation in the service, separating first-level lookups from child lookups. getByPrefixes
 * builds an HQL query with one substr comparison per URL prefix and runs it through genericDao.
 * The tree, app and level queries sort by sortNo.
 */
package com.melnelor.dasc.authorization.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.FunctionRepo;
import com.melnelor.dasc.util.BeanUtil;
import com.melnelor.dasc.util.TreeHelper;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
public class FunctionDmnImpl extends GenericDmnImpl<FunctionEntity, Integer> implements FunctionDmn {

    @Autowired
    FunctionRepo functionRepo;
    @Autowired
    GenericDao genericDao;

    /**
     * Sorts ascending by sortNo; every repository call that takes a Sort in this class uses it.
     */
    private Sort defaultSort = new Sort(new Sort.Order(Sort.Direction.ASC, "sortNo"));

    @Override
    public String getEntityName() {
        // This name is handed to field validation by the service.
        return "功能";
    }

    public GuidCrudRepository<FunctionEntity, Integer> getRepository() {
        return functionRepo;
    }

    @Override
    public void reGenTreeCode() {
        TreeHelper.reGenTreeCode(getRepository());
    }

    @Override
    public int countByNameAndGuidNot(String name, String guid) {
        // A blank name is rejected before any query runs.
        if (StringUtils.isBlank(name)) {
            throw new BusinessException("Function的名称为空，不能完成查询。");
        }
        if (StringUtils.isBlank(guid)) {
            // A blank guid is replaced with a placeholder, so a function not yet saved is compared
            // against every stored one.
            guid = "----";
        }
        return functionRepo.countByNameAndGuidNot(name, guid);
    }

    @Override
    public Page<FunctionDTO> pageAll(Integer pageIndex, Integer pageSize) {
        // pageIndex is one-based while PageRequest is zero-based, so page 1 becomes index 0.
        Page<FunctionEntity> page = functionRepo.findAll(new PageRequest(pageIndex - 1, pageSize));

        return BeanHelper.convertPage(page, FunctionDTO.class);
    }

    @Override
    public String getMaxChildTreeCode(String parentTreeCode, int length, int treecodeLevelLength) {
        // A length of 0 means there is no parent, and first-level codes are looked up by their own
        // query.
        if(length==0){
            return functionRepo.getMaxFirstLevel(treecodeLevelLength);
        }
        return functionRepo.getMaxChildTreeCode(parentTreeCode, length, treecodeLevelLength);
    }

    @Override
    public List<Function> getChildren(String treeCode, int treeCodeLevel, String... appGuids) {//查询某功能下面的所有功能--用于功能树形图
        // Only the first app guid decides whether the app filter applies.
        boolean queryByAppGuids = !ArrayUtils.isEmpty(appGuids) && StringUtils.isNotBlank(appGuids[0]);

        if (StringUtils.isBlank(treeCode)) {
            return new ArrayList<Function>();
        }
        if (treeCodeLevel < 0) {
            return new ArrayList<Function>();
        }
        // 每一级树编码占3位
        if (queryByAppGuids) {
            // The level becomes a maximum code length; level 15 gives 45 characters.
            return functionRepo.getChildren(treeCode, treeCodeLevel * 3, Arrays.asList(appGuids), defaultSort);
        }
        return functionRepo.getChildren(treeCode, treeCodeLevel * 3, defaultSort);
    }

    @Override
    public List<Function> getChildren(String parentGuid, int childrenLevel, boolean containSelf, String appGuid) {
        FunctionEntity parent = null;
        String parentTreeCode = "";
        if (!"".equals(parentGuid) && !StringUtils.isBlank(parentGuid)) {
            parent = loadByGuid(parentGuid);
            parentTreeCode = parent.getTreeCode();
        }

        // 层级小于1或没有父功能时取最大层级15
        int treeCodeLevel;
        // Example: a parent "001002" is on level 2, so childrenLevel 1 gives level 3, a code
        // length of 9.
        if (childrenLevel < 1) {
            treeCodeLevel = 15;
        } else {
            treeCodeLevel = parent == null ? 15 : parent.getTreeCode().length() / 3 + childrenLevel;
        }

        boolean queryByAppGuid = StringUtils.isNotBlank(appGuid);
        // A blank parent returns every function up to that length, and containSelf is ignored.
        if (StringUtils.isBlank(parentGuid)) {// 取得所有的
            if (queryByAppGuid) {
                return functionRepo.findByTreeCodeLength(treeCodeLevel * 3, Arrays.asList(appGuid), defaultSort);
            }
            return functionRepo.findByTreeCodeLength(treeCodeLevel * 3, defaultSort);
        }

        List<Function> functions;
        if (queryByAppGuid) {
            // The app guid is passed to the tree-code overload as its varargs array.
            functions = getChildren(parentTreeCode, treeCodeLevel, appGuid);
        } else {
            functions = getChildren(parentTreeCode, treeCodeLevel);
        }
        if (containSelf && parent != null) {// 包括自己
            // The parent goes to the front of the list, ahead of the sorted children.
            functions.add(0, parent);
        }
        return functions;
    }

    @Override
    public String prepare() {
        return "";
    }

    @Override
    public Function getByUrl(String url) {
        return functionRepo.findByUrl(url);
    }

    @Override
    public List<Function> getByAppGuid(String appGuid) {
        // Only null selects functions without an app; an empty string is queried as an app guid.
        if (appGuid == null) {
            return getFunctionWithoutApp();
        }

        return functionRepo.findByAppGuid(appGuid, defaultSort);
    }

    @Override
    public List<Function> getByAppGuidIn(List<String> appGuids) {
        return functionRepo.findByAppGuidIn(appGuids, defaultSort);
    }


    @Override
    public List<Function> getFunctionWithoutApp() {
        return functionRepo.findByAppGuidIsNull(defaultSort);
    }

    @Override
    public int countByAppGuid(String guid) {
        return functionRepo.countByAppGuid(guid);
    }

    @Override
    public void deleteByGuid(List<String> functionGuids) {
        for (String functionGuid : functionGuids) {
            super.deleteByGuid(functionGuid);
        }

    }

    @Override
    public List<Function> getByGuidInAndAppGuid(List<String> guids, String appGuid) {
        List<Function> functions = new ArrayList<Function>();
        // The app guid is required even when the guid list is empty.
        if (StringUtils.isBlank(appGuid)) {
            throw new BusinessException("按应用查询功能时必须要有正确的应用Guid。");
        }
        if (CollectionUtils.isNotEmpty(guids)) {
            BeanUtil.removeDuplicate(guids);
            functions.addAll(functionRepo.findByGuidInAndAppGuid(guids, appGuid));
        }
        return functions;
    }


    @Override
    public List<Function> search(String function) {
        return functionRepo.search(function);
    }

    @Override
    public List<Function> getByPrefixes(Collection<String> prefixes) {
        if (CollectionUtils.isEmpty(prefixes)) {
            return new ArrayList<Function>();
        }
        // Example: the prefixes "/a" and "/bc" produce "from FunctionEntity f where
        // substr(url,1,2) = ?1 or substr(url,1,3) = ?2".
        StringBuffer sb = new StringBuffer("from FunctionEntity f where ");
        final String or = " or ";
        List<Object> args = new ArrayList<Object>();
        for (String prefix : prefixes) {
            if (StringUtils.isBlank(prefix)) {
                continue;
            }
            prefix = prefix.trim();
            args.add(prefix);
            // The position number is the argument count after the add, so placeholders stay
            // aligned with args even when blank prefixes are skipped.
            sb.append("substr(url,1,").append(prefix.length()).append(") = ?").append(args.size()).append(or);
        }
        // When every prefix is blank, an empty list is returned instead of running a query that
        // ends at "where".
        if (args.isEmpty()) {
            return new ArrayList<Function>();
        }
        // Removes the trailing " or " left by the last prefix.
        int lastOrIndex = sb.lastIndexOf(or);
        if (lastOrIndex > 0) {
            sb.delete(lastOrIndex, sb.length());
        }

        return genericDao.query(FunctionEntity.class, sb.toString(), args.toArray());
    }
}
