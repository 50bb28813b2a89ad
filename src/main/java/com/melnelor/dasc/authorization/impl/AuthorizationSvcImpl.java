/*
 * Manages realms, operations, functions and apps. Each save first runs a check for duplicate names
 * or missing references, then turns the DTO into an entity, runs field validation and saves it
 * through the matching domain object. Functions form a tree keyed by tree codes with three digits
 * per level. addFunction and modifyFunction get a new code from generateNewTreeCode, which asks
 * functionDmn for the largest child code under the parent. Realms and apps cannot be deleted while
 * organisations, roles or functions still refer to them. prepareFunction builds a JSON string of
 * options for a function form.
 */
package com.melnelor.dasc.authorization.impl;

import com.alibaba.fastjson.JSON;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.RealmDmn;
import com.melnelor.dasc.account.api.RealmOrgDmn;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RealmEntity;
import com.melnelor.dasc.authorization.api.AppDmn;
import com.melnelor.dasc.authorization.api.AuthroizationService;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.api.OperationDmn;
import com.melnelor.dasc.authorization.impl.jpa.FunctionEntity;
import com.melnelor.dasc.authorization.impl.jpa.OperationEntity;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dcc.security.api.account.OrgDTO;
import com.melnelor.dcc.security.api.authorization.Function;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthorizationSvcImpl implements AuthroizationService {
    @Autowired
    RealmDmn realmDmn;
    @Autowired
    OperationDmn operationDmn;
    @Autowired
    FunctionDmn functionDmn;
    @Autowired
    RoleDmn roleDmn;
    @Autowired
    RealmOrgDmn realmOrgDmn;
    @Autowired
    OrgDmn orgDmn;
    @Autowired
    AppDmn appDmn;
    @Autowired
    FieldValidateDefinitionDmn fieldValidateDefinitionDmn;

    /**
     * Counts realms that have the same name but a different guid. A realm being updated therefore
     * does not clash with itself, and any match aborts the save.
     */
    void checkRealm(RealmDTO realmDTO) {
        //同名的域不允许存在
        int existCount = realmDmn.countByNameAndGuidNot(realmDTO.getName(), realmDTO.getGuid());
        if (existCount > 0) {
            throw new BusinessException("出现了错误，名称为{0}的域已经存在。", new Object[]{realmDTO.getName()});
        }
    }

    @Override
	public RealmDTO saveRealm(RealmDTO realmDTO) {
        // The name check runs before the entity is built, so a duplicate name is rejected before
        // field validation or the save.
        checkRealm(realmDTO);
        RealmEntity entity = BeanHelper.copyProperties(realmDTO, RealmEntity.class);
        fieldValidateDefinitionDmn.validate(entity, realmDmn.getEntityName());
        realmDmn.save(entity);

        return BeanHelper.copyProperties(entity, RealmDTO.class);
    }

    @Override
	public List<OrgDTO> getOrgsByRealm(String realmGuid, int orgType) {
        // Gets the org guids linked to the realm. Only orgs among them whose type matches are
        // returned, and the single type is wrapped in a one-element list.
        List<String> orgGuids = realmOrgDmn.getOrgGuidByRealmGuid(realmGuid);

        return BeanHelper.copyProperties(
                orgDmn.getOrgByGuids(orgGuids, Arrays.asList(orgType)),
                OrgDTO.class);
    }

    @Override
	public List<OrgDTO> getOrgsByRealmPrepare(String realmGuid, int orgType) {
        // Uses the same linked guids as getOrgsByRealm, but passes them to getOrgByGuidsNot.
        List<String> orgGuids = realmOrgDmn.getOrgGuidByRealmGuid(realmGuid);

        return BeanHelper.copyProperties(
                orgDmn.getOrgByGuidsNot(orgGuids, Arrays.asList(orgType)),
                OrgDTO.class);
    }

    @Override
	public OperationDTO saveOperation(OperationDTO operationDTO) {
        checkOperation(operationDTO);
        // Unlike realms and functions, operations go through no field validation before the save.
        OperationEntity entity = operationDmn.save(BeanHelper.copyProperties(operationDTO, OperationEntity.class));

        return BeanHelper.copyProperties(entity, OperationDTO.class);
    }

    void checkOperation(OperationDTO operationDTO) {
        //同名的名字不允许存在
        int existCount = operationDmn.countByNameAndGuidNot(operationDTO.getName(), operationDTO.getGuid());
        if (existCount > 0) {
            throw new BusinessException("出现了错误，名称为[{0}]的操作已经存在。", new Object[]{operationDTO.getName()});
        }

        //规定，在增加新的操作时，必须要为它设置一个mask，而且mask二进制中只有一位是1
        Long mask = operationDTO.getMask();
        if (mask == null) {
            throw new BusinessException("出现了错误，并未给操作[{0}]设置mask。", new Object[]{operationDTO.getName()});
        }
        // Counting the '1' characters gives the number of set bits. For example, mask 8 is "1000",
        // a count of 1, and is accepted. Mask 12 is "1100", a count of 2, and is rejected. Mask 0
        // is "0", a count of 0, and is also rejected.
        String binString = Long.toBinaryString(mask);
        int notZeroBitCount = 0;
        for (int i = 0; i < binString.length(); i++) {
            if ('1' == binString.charAt(i)) {
                notZeroBitCount++;
            }
        }
        if (notZeroBitCount != 1) {//不等于1，就是错误
            throw new BusinessException("mask=[{0}]的二进制值是[{1}],它仅仅只能有一个位是1。", new Object[]{mask, binString});
        }

    }

    @Override
	public FunctionDTO addFunction(FunctionDTO functionDTO) {
        checkFunction(functionDTO);

        FunctionEntity parent = null;
        // An empty parent code makes the new function a top-level node.
        String parentTreeCode = "";
        if (!StringUtil.isEmpty(functionDTO.getParentGuid())) {
            parent = functionDmn.loadByGuid(functionDTO.getParentGuid());
        }

        if (parent != null) {
            parentTreeCode = parent.getTreeCode();
            // When the parent has an app, it replaces whatever appGuid the DTO carried.
            if (StringUtils.isNotBlank(parent.getAppGuid())) {//新增功能的应用直接就是父功能的应用
                functionDTO.setAppGuid(parent.getAppGuid());
            }
        }

        // The stored URL is kept without surrounding spaces, matching the trimmed prefixes that
        // getByPrefixes compares against.
        if (StringUtils.isNotBlank(functionDTO.getUrl())) {
            functionDTO.setUrl(functionDTO.getUrl().trim());//去除两边空格
        }
        // Example: under parent "001", whose largest child is "001004", the new code is "001005".
        String treeCode = generateNewTreeCode(parentTreeCode);
        functionDTO.setTreeCode(treeCode);

        FunctionEntity entity = BeanHelper.copyProperties(functionDTO, FunctionEntity.class);
        fieldValidateDefinitionDmn.validate(entity, functionDmn.getEntityName());
        return BeanHelper.copyProperties(functionDmn.save(entity), FunctionDTO.class);
    }

    /**
     * One transaction covers the saves of the moved descendants and of the function itself.
     */
    @Override
	@Transactional
	public FunctionDTO modifyFunction(FunctionDTO functionDTO) {
        checkFunction(functionDTO);
        if (StringUtils.isNotBlank(functionDTO.getUrl())) {
            functionDTO.setUrl(functionDTO.getUrl().trim());//去除两边空格
        }

        String parentTreeCode = "";
        // The stored entity supplies the current tree code, parent and app; the DTO carries the
        // requested values.
        FunctionEntity entity = functionDmn.loadByGuid(functionDTO.getGuid());

        FunctionEntity parent = null;
        if (!StringUtil.isEmpty(functionDTO.getParentGuid())) {
            // checkFunction has already confirmed that this parent guid loads.
            parent = functionDmn.loadByGuid(functionDTO.getParentGuid());
            // The parent's code starting with this function's code means the parent is the
            // function itself or one of its descendants. Example: function "001002" with parent
            // "001002005" is rejected. The function's code here is the stored one.
            if (parent.getTreeCode().indexOf(entity.getTreeCode()) == 0) {//禁止将自己的或者自己的子功能设置为自己的父级功能
                throw new BusinessException("不能将当前功能的父级功能设置为当前功能本身或者其子级功能");
            }
        }

        if (parent != null) {
            parentTreeCode = parent.getTreeCode();
            // A fresh sibling number is taken under the parent only when the parent changes, and
            // the descendants' codes move with it.
            String treeCode = entity.getTreeCode();
            if (!parent.getGuid().equals(entity.getParentGuid())) {
                treeCode = generateNewTreeCode(parentTreeCode);
                // Level 15 reaches the deepest tree level. Each descendant keeps its part of the
                // code below the old prefix. For example, moving "001002" to new code "003001"
                // turns "001002005" into "003001005".
                for (Function child : functionDmn.getChildren(entity.getTreeCode(), 15)) {
                    FunctionEntity descendant = (FunctionEntity) child;
                    descendant.setTreeCode(treeCode + descendant.getTreeCode().substring(entity.getTreeCode().length()));
                    functionDmn.save(descendant);
                }
            }
            functionDTO.setTreeCode(treeCode);
        }

        // A stored non-blank app must match the DTO's appGuid exactly; a differing or blank DTO
        // value is rejected.
        if (StringUtils.isNotBlank(entity.getAppGuid()) && !StringUtils.equals(entity.getAppGuid(), functionDTO.getAppGuid())) {
            throw new BusinessException("尝试修改功能[{0}]的域,这是不允许的。", new Object[]{entity.getName()});
        }

        // Only the listed properties are handed to the entity; guid and appGuid are not among
        // them.
        BeanHelper.copyProperties(functionDTO, entity, "mutexType", "internalType", "name", "parentGuid", "priority", "remark", "resourceType", "sortNo", "treeCode", "url");
        fieldValidateDefinitionDmn.validate(entity, functionDmn.getEntityName());
        return BeanHelper.copyProperties(functionDmn.save(entity), FunctionDTO.class);
    }

    // 每一级树编码占3位，不足位数时左侧补0
    private String generateNewTreeCode(String parentTreeCode) {
        if (parentTreeCode == null) {
            parentTreeCode = "";
        }
        int length = parentTreeCode.length();
        // Returns the largest existing code one level below the parent, or null when the parent
        // has no child yet.
        String maxTreeCode = functionDmn.getMaxChildTreeCode(parentTreeCode, length, 3);

        StringBuffer prefix = new StringBuffer("");
        for (int i = 0; i < 3; i++) {
            prefix.append("0");
        }

        // The digits after the parent's prefix are the last sibling number. For example, parent
        // "001" with max "001009" gives 9, then 10.
        int currentNum = (maxTreeCode == null ? 0 : Integer.valueOf(maxTreeCode.substring(length)));
        currentNum++;

        // Appending the number to "000" and keeping the last three characters pads it. For
        // example, 10 becomes "00010", then "010", giving "001010". A four-digit number keeps only
        // its last three digits.
        prefix.append(currentNum);
        int subIndex = prefix.length() - 3;
        return parentTreeCode + prefix.substring(subIndex);
    }

    /**
     * A blank name makes functionDmn.countByNameAndGuidNot throw. The load failures below are
     * replaced with messages naming the guid that was not found.
     */
    private void checkFunction(FunctionDTO functionDTO) {
        int existCount = functionDmn.countByNameAndGuidNot(functionDTO.getName(), functionDTO.getGuid());
        if (existCount > 0) {
            throw new BusinessException("出现了错误，名称为[{0}]的Function已经存在。", new Object[]{functionDTO.getName()});
        }
        if (StringUtils.isNotBlank(functionDTO.getAppGuid())) {
            try {
                appDmn.loadByGuid(functionDTO.getAppGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的应用设置为[{0}],但是数据库中并不存在guid=[{0}]这样的应用", new Object[]{functionDTO.getAppGuid()});
            }
        }
        if (StringUtils.isNotBlank(functionDTO.getParentGuid())) {
            try {
                functionDmn.loadByGuid(functionDTO.getParentGuid());
            } catch (BusinessException e) {
                throw new BusinessException("出现了错误，尝试将Function的parentGuid设置为[{0}],但是数据库中并不存在guid=[{0}]这样的Function", new Object[]{functionDTO.getParentGuid()});
            }
        }
    }

    @Override
	public void deleteRealmByGuid(List<String> guids) {
        // Stops at the first realm that is still in use.
        for (String guid : guids) {
            deleteRealmByGuid(guid);
        }
    }

    @Override
	public void deleteRealmByGuid(String guid) {
        // Refused while any org or role is linked to the realm.
        if (realmOrgDmn.countByRealmGuid(guid) > 0) {
            throw new BusinessException("不可以删除域，还有机构与之关联。");
        }
        if (roleDmn.countByRealmGuid(guid) > 0) {
            throw new BusinessException("不可以删除域，还有角色与之关联。");
        }
        realmDmn.deleteByGuid(guid);
    }

    @Override
	public List<FunctionDTO> getFunctionChildren(String parentGuid, int childrenLevel, Boolean containSelf, String appGuid) {
        // containSelf is unboxed in the call, so it must not be null.
        return BeanHelper.copyProperties(functionDmn.getChildren(parentGuid, childrenLevel, containSelf, appGuid), FunctionDTO.class);
    }

    @Override
	public String prepareFunction(String appGuid, String functionGuid, String parentGuid) {
        // A null appGuid selects the functions that have no app.
        List<Function> all = functionDmn.getByAppGuid(appGuid);

        if (StringUtil.isNotBlank(functionGuid)) {
            List<Function> forDel = new ArrayList<Function>();
            FunctionEntity thisFun = functionDmn.getByGuid(functionGuid);
            // Level 15 takes the whole subtree below the function, and the function itself is
            // added. That whole branch is then left out of the returned functions.
            List<Function> children = functionDmn.getChildren(thisFun.getTreeCode(), 15);
            children.add(thisFun);

            for (Function child : children) {
                for (Function vo : all) {
                    // Matching is done by guid, because the subtree and the app list come from
                    // separate queries.
                    if (vo.getGuid().equals(child.getGuid())) {
                        forDel.add(vo);
                        break;
                    }
                }
            }

            all.removeAll(forDel);
        }

        Object realms = realmDmn.findAll();

        // The JSON is built by hand: parentGuid goes into "defaults", the internal and mutex types
        // are fixed lists, and only realms and functions are serialized by fastjson.
        return "{\"defaults\":{\"parentGuid\":\"" + parentGuid + "\"}," + "\"internalTypes\":[{\"id\":1,\"label\":\"菜单\"},{\"id\":2,\"label\":\"按钮\"}]" + ",\"realms\":" + JSON.toJSONString(realms)
                + ",\"functions\":" + JSON.toJSONString(all)
                + ",\"mutexTypes\":[{\"mutexType\":0,\"label\":\"不互斥\"},{\"mutexType\":1,\"label\":\"配置\"},{\"mutexType\":2,\"label\":\"安全\"},{\"mutexType\":3,\"label\":\"审计\"}]}";
    }

    @Override
	@Transactional
    public void deleteAppByGuid(String appGuid) {
        // Refused while any function still belongs to the app.
        if (functionDmn.countByAppGuid(appGuid) > 0) {
            throw new BusinessException("不可以删除应用，因为这个应用存在功能。");
        }
        appDmn.deleteByGuid(appGuid);

    }

    @Override
	@Transactional
    public void deleteAppByGuids(List<String> guids) {
        for (String guid : guids) {
            // This call bypasses the Spring proxy, so all deletions share the transaction of the
            // list method. An app that still has functions throws an unchecked BusinessException,
            // which rolls back the deletions made before it.
            deleteAppByGuid(guid);
        }
    }
}
