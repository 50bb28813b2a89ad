/*
 * Drives each service and domain call through the Spring context and checks both results and
 * refusals. Before each test, every GuidCrudRepository is emptied, so a test sees only the rows it
 * makes. Realms, operations and functions go through the service; apps, orgs and field rules go
 * straight to repositories. List assertions expect findAll to return rows in the order they were
 * saved. Tests that expect a refused write then check the stored rows to show nothing changed.
 */
package com.melnelor.dasc;

import com.alibaba.fastjson.JSONObject;
import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dasc.account.impl.jpa.*;
import com.melnelor.dasc.authorization.api.AuthroizationService;
import com.melnelor.dasc.authorization.api.FunctionDmn;
import com.melnelor.dasc.authorization.impl.jpa.*;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;
import com.melnelor.dcc.security.api.authorization.FunctionDTO;
import com.melnelor.dcc.security.api.authorization.OperationDTO;
import com.melnelor.dcc.security.api.authorization.RealmDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.repository.CrudRepository;
import org.springframework.test.context.junit4.SpringRunner;

import static com.alibaba.fastjson.JSON.parseObject;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

/** Each use of the service layer through the real context on H2, then the rules it rests on. */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = SecurityApplication.class)
public class AuthorizationTest {
    @Autowired
    AuthroizationService service;
    @Autowired
    FunctionDmn functionDmn;
    /**
     * Every GuidCrudRepository bean in the context, emptied by clean.
     */
    @Autowired
    List<GuidCrudRepository<?, ?>> repositories;
    @Autowired
    FunctionRepo functionRepo;
    @Autowired
    RealmRepo realmRepo;
    @Autowired
    OperationRepo operationRepo;
    @Autowired
    AppRepo appRepo;
    @Autowired
    OrgRepo orgRepo;
    @Autowired
    RealmOrgRepo realmOrgRepo;
    @Autowired
    RoleRepo roleRepo;
    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;
    /**
     * The last sortNo handed out. JUnit 4 builds a new instance per test, so numbering restarts at
     * 1 each time.
     */
    int sortNo;

    @Before
    public void clean() {
        repositories.forEach(CrudRepository::deleteAll);
    }

    /**
     * Goes through the service, so name and field rules apply; the returned DTO carries the new
     * guid.
     */
    RealmDTO realm(String name) {
        RealmDTO realm = new RealmDTO();
        realm.setName(name);
        return service.saveRealm(realm);
    }

    OperationDTO operation(String name, Long mask) {
        OperationDTO operation = new OperationDTO();
        operation.setName(name);
        operation.setMask(mask);
        return service.saveOperation(operation);
    }

    /**
     * Builds an unsaved function with the next sortNo, which sets sibling order in TreeHelper's
     * sortNo sort.
     */
    FunctionDTO dto(String name, String parentGuid, String appGuid) {
        FunctionDTO function = new FunctionDTO();
        function.setName(name);
        function.setParentGuid(parentGuid);
        function.setAppGuid(appGuid);
        function.setSortNo(++sortNo);
        return function;
    }

    FunctionDTO add(String name, String parentGuid, String appGuid) {
        return service.addFunction(dto(name, parentGuid, appGuid));
    }

    /**
     * Saves an app straight to the repository with a chosen guid and no name.
     */
    void app(String guid) {
        AppEntity app = new AppEntity();
        app.setGuid(guid);
        appRepo.save(app);
    }

    /**
     * Saves an org of the type and, when realmGuid isn't null, a link row tying it to that realm.
     */
    void org(String guid, int orgType, String realmGuid) {
        OrgEntity org = new OrgEntity();
        org.setGuid(guid);
        org.setOrgType(orgType);
        orgRepo.save(org);
        if (realmGuid != null) {
            RealmOrgEntity link = new RealmOrgEntity();
            link.setRealmGuid(realmGuid);
            link.setOrgGuid(guid);
            realmOrgRepo.save(link);
        }
    }

    /**
     * Stores a rule directly; the tests key realm rules under 域 and function rules under 功能.
     */
    void rule(String entityName, String fieldName, String regex) {
        FieldValidateDefinitionEntity rule = new FieldValidateDefinitionEntity();
        rule.setEntityName(entityName);
        rule.setFieldName(fieldName);
        rule.setRegex(regex);
        fieldValidateDefinitionRepo.save(rule);
    }

    static List<Object> values(Iterable<?> items, String property) {
        return StreamSupport.stream(items.spliterator(), false)
                .map(item -> new BeanWrapperImpl(item).getPropertyValue(property)).collect(Collectors.toList());
    }

    /**
     * Passes only if the call throws BusinessException. Returning normally fails with "accepted";
     * the AssertionError from fail is not a BusinessException, so it isn't swallowed.
     */
    static void refused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (BusinessException expected) {
        }
    }

    /**
     * Resaving an unchanged realm must not clash with itself, and a rename updates the same row:
     * two rows remain, the first now 总公司.
     */
    @Test
    public void saveRealm() {
        RealmDTO realm = realm("总部");
        realm("分部");
        service.saveRealm(realm);
        realm.setName("总公司");
        service.saveRealm(realm);
        assertEquals(asList("总公司", "分部"), values(realmRepo.findAll(), "name"));
    }

    /**
     * A new 总部 clashes with the stored one, and renaming the first realm to 分部 clashes with the
     * second; both names stay as saved.
     */
    @Test
    public void realmNameTakenIsRefused() {
        RealmDTO realm = realm("总部");
        realm("分部");
        refused(() -> realm("总部"));
        realm.setName("分部");
        refused(() -> service.saveRealm(realm));
        assertEquals(asList("总部", "分部"), values(realmRepo.findAll(), "name"));
    }

    /**
     * The regex must match the whole value: "HQ" passes [A-Z]+ but "hq" fails, and url "x" fails
     * "/.*". One realm and no functions remain.
     */
    @Test
    public void fieldRulesRefuseAndSaveNothing() {
        rule("域", "name", "[A-Z]+");
        rule("功能", "url", "/.*");
        realm("HQ");
        refused(() -> realm("hq"));
        FunctionDTO function = dto("F", null, null);
        function.setUrl("x");
        refused(() -> service.addFunction(function));
        assertEquals(1, realmRepo.count());
        assertEquals(0, functionRepo.count());
    }

    @Test
    public void deleteRealms() {
        String a = realm("A").getGuid(), b = realm("B").getGuid(), c = realm("C").getGuid();
        service.deleteRealmByGuid(asList(a, b));
        service.deleteRealmByGuid(c);
        assertEquals(0, realmRepo.count());
    }

    /**
     * A is in use through an org link and B through a role, so deleting either is refused.
     */
    @Test
    public void realmInUseIsNotDeleted() {
        String linked = realm("A").getGuid(), withRole = realm("B").getGuid();
        org("o1", 1, linked);
        RoleEntity role = new RoleEntity();
        role.setRealmGuid(withRole);
        roleRepo.save(role);
        refused(() -> service.deleteRealmByGuid(linked));
        refused(() -> service.deleteRealmByGuid(withRole));
        assertEquals(2, realmRepo.count());
    }

    /**
     * o1, o2 and o4 link to the realm. Linked type 1 gives o1 and o2, and unlinked type 1 gives
     * o3. Realm "none" has no links, so unlinked type 2 means every type 2 org: o4 and o5.
     */
    @Test
    public void orgsOfRealm() {
        String realm = realm("A").getGuid();
        org("o1", 1, realm);
        org("o2", 1, realm);
        org("o3", 1, null);
        org("o4", 2, realm);
        org("o5", 2, null);
        assertEquals(new HashSet<>(asList("o1", "o2")), new HashSet<>(values(service.getOrgsByRealm(realm, 1), "guid")));
        assertEquals(asList("o3"), values(service.getOrgsByRealmPrepare(realm, 1), "guid"));
        assertEquals(new HashSet<>(asList("o4", "o5")), new HashSet<>(values(service.getOrgsByRealmPrepare("none", 2), "guid")));
    }

    @Test
    public void saveOperation() {
        assertNotNull(operation("读", 1L).getGuid());
        operation("写", 2L);
        assertEquals(asList(1L, 2L), values(operationRepo.findAll(), "mask"));
    }

    /**
     * After 读 with mask 1, these are refused: a second 读, a null mask, 12 (bits 8 and 4 together)
     * and 0 (no bit set).
     */
    @Test
    public void operationRules() {
        operation("读", 1L);
        refused(() -> operation("读", 4L));
        refused(() -> operation("写", null));
        refused(() -> operation("写", 12L));
        refused(() -> operation("写", 0L));
        assertEquals(1, operationRepo.count());
    }

    /**
     * R1 is 001 and R2 is 002. C1 asks for app a2 under R1 but is stored with R1's a1, and its url
     * is trimmed. Children get the parent's code plus a three-digit ordinal: 001001, 001002,
     * 002001; R3 becomes 003.
     */
    @Test
    public void addFunctionBuildsTreeCodes() {
        app("a1");
        app("a2");
        FunctionDTO first = add("R1", null, "a1"), second = add("R2", null, null);
        FunctionDTO child = dto("C1", first.getGuid(), "a2");
        child.setUrl(" /c1 ");
        child = service.addFunction(child);
        assertEquals("a1", child.getAppGuid());
        assertEquals("/c1", child.getUrl());
        add("C2", first.getGuid(), null);
        add("D1", second.getGuid(), null);
        add("R3", null, null);
        assertEquals(asList("001", "002", "001001", "001002", "002001", "003"), values(functionRepo.findAll(), "treeCode"));
    }

    /**
     * 读 is accepted once despite the operation of that name. A second 读, a blank name, an unknown
     * app and an unknown parent are refused.
     */
    @Test
    public void addFunctionRules() {
        operation("读", 1L);
        add("读", null, null);
        refused(() -> add("读", null, null));
        refused(() -> add(" ", null, null));
        refused(() -> add("F", null, "no-app"));
        refused(() -> add("F", "no-parent", null));
        assertEquals(1, functionRepo.count());
    }

    /**
     * Moving C under R2 recodes it 002001 and its child G 002001001. The repeated modify must
     * pass, so the name check skips the function's own row.
     */
    @Test
    public void modifyFunction() {
        FunctionDTO first = add("R1", null, null), second = add("R2", null, null);
        FunctionDTO child = add("C", first.getGuid(), null);
        add("G", child.getGuid(), null);
        child.setName("C2");
        child.setUrl(" /c ");
        child.setParentGuid(second.getGuid());
        service.modifyFunction(child);
        service.modifyFunction(child);
        FunctionEntity stored = functionRepo.findByGuid(child.getGuid());
        assertEquals(asList("C2", "/c"), asList(stored.getName(), stored.getUrl()));
        assertEquals(asList("001", "002", "002001", "002001001"), values(functionRepo.findAll(), "treeCode"));
    }

    /**
     * A root may not be its own parent or move under its own child. C, which inherited a1 from R,
     * may not switch to a2. Every code stays as it was.
     */
    @Test
    public void modifyFunctionRules() {
        app("a1");
        app("a2");
        FunctionDTO root = add("R", null, "a1"), child = add("C", root.getGuid(), null);
        root.setParentGuid(root.getGuid());
        refused(() -> service.modifyFunction(root));
        root.setParentGuid(child.getGuid());
        refused(() -> service.modifyFunction(root));
        child.setAppGuid("a2");
        refused(() -> service.modifyFunction(child));
        assertEquals(asList("001", "001001"), values(functionRepo.findAll(), "treeCode"));
    }

    /**
     * R is 001 in app a, with C1 001001, C2 001002 and G 001001001. O is 002 and has no app.
     */
    @Test
    public void functionTree() {
        app("a");
        FunctionDTO root = add("R", null, "a"), c1 = add("C1", root.getGuid(), null);
        add("C2", root.getGuid(), null);
        add("G", c1.getGuid(), null);
        add("O", null, null);
        assertEquals(asList("R", "C1", "C2"), values(service.getFunctionChildren(root.getGuid(), 1, true, null), "name"));
        // The expected C1, C2, G is not treeCode order, in which 001001001 comes before 001002.
        assertEquals(asList("C1", "C2", "G"), values(service.getFunctionChildren(root.getGuid(), 2, false, "a"), "name"));
        assertEquals(asList("G"), values(functionDmn.getChildren(c1.getGuid(), 0, false, null), "name"));
        // No parent and level 0 give app a's whole tree at every depth; O has no app, so it is
        // left out.
        assertEquals(asList("R", "C1", "C2", "G"), values(service.getFunctionChildren(null, 0, false, "a"), "name"));
        assertEquals(5, service.getFunctionChildren("", 1, true, null).size());
        // Level 2 from 001 caps codes at six characters, dropping G. App b has no functions, so
        // the last query is empty.
        assertEquals(asList("C1", "C2"), values(functionDmn.getChildren("001", 2), "name"));
        assertEquals(0, functionDmn.getChildren("001", 3, "b").size());
    }

    /**
     * Editing R in app a: functions holds only S, leaving out R, its child C, and O, which has no
     * app. The single saved realm gives realms one entry.
     */
    @Test
    public void prepareFunction() {
        app("a");
        realm("总部");
        FunctionDTO edited = add("R", null, "a");
        add("C", edited.getGuid(), null);
        add("S", null, "a");
        add("O", null, null);
        JSONObject form = parseObject(service.prepareFunction("a", edited.getGuid(), "p"));
        assertEquals("p", form.getJSONObject("defaults").getString("parentGuid"));
        assertEquals(asList("S"), values(form.getJSONArray("functions").toJavaList(FunctionDTO.class), "name"));
        assertEquals(asList(2, 1, 4), asList(form.getJSONArray("internalTypes").size(), form.getJSONArray("realms").size(), form.getJSONArray("mutexTypes").size()));
    }

    @Test
    public void deleteApps() {
        app("a");
        app("b");
        app("c");
        service.deleteAppByGuid("a");
        service.deleteAppByGuids(asList("b", "c"));
        assertEquals(0, appRepo.count());
    }

    /**
     * F uses b. In the list call a comes first and is deletable, yet both apps remain, so the
     * refusal undoes the whole call.
     */
    @Test
    public void appInUseIsNotDeletedAndTheListRollsBack() {
        app("a");
        app("b");
        add("F", null, "b");
        refused(() -> service.deleteAppByGuid("b"));
        refused(() -> service.deleteAppByGuids(asList("a", "b")));
        assertEquals(2, appRepo.count());
    }

    /**
     * The repository edits move C under R1 and set R2 to 009 without recoding. Rebuilding from
     * parent links in sortNo order gives 001, 002, 001001.
     */
    @Test
    public void reGenTreeCode() {
        FunctionDTO first = add("R1", null, null), second = add("R2", null, null), child = add("C", second.getGuid(), null);
        FunctionEntity moved = functionRepo.findByGuid(child.getGuid());
        moved.setParentGuid(first.getGuid());
        functionRepo.save(moved);
        FunctionEntity root = functionRepo.findByGuid(second.getGuid());
        root.setTreeCode("009");
        functionRepo.save(root);
        functionDmn.reGenTreeCode();
        assertEquals(asList("001", "002", "001001"), values(functionRepo.findAll(), "treeCode"));
    }

    /**
     * Three rows at size 2 give pages of two and then one; page 1 reports a total of 3.
     */
    @Test
    public void pageAll() {
        add("A", null, null);
        add("B", null, null);
        add("C", null, null);
        assertEquals(3, functionDmn.pageAll(1, 2).getTotalElements());
        assertEquals(2, functionDmn.pageAll(1, 2).getContent().size());
        assertEquals(1, functionDmn.pageAll(2, 2).getContent().size());
    }

    /**
     * xGuid is listed twice, yet X comes back once. Name search matches inside words, and a prefix
     * matches the start of a url: "/x" for /x/list and "/y/" for /y/x.
     */
    @Test
    public void findFunctions() {
        app("a");
        app("b");
        FunctionDTO x = dto("X", null, "a"), y = dto("Y", null, "b");
        x.setUrl("/x/list");
        y.setUrl("/y/x");
        String xGuid = service.addFunction(x).getGuid(), yGuid = service.addFunction(y).getGuid();
        add("Zeta", null, null);
        assertEquals(xGuid, functionDmn.getByUrl("/x/list").getGuid());
        assertEquals(asList("X"), values(functionDmn.getByAppGuid("a"), "name"));
        assertEquals(asList("X", "Y"), values(functionDmn.getByAppGuidIn(asList("a", "b")), "name"));
        assertEquals(asList("Zeta"), values(functionDmn.getFunctionWithoutApp(), "name"));
        assertEquals(asList("X"), values(functionDmn.getByGuidInAndAppGuid(new ArrayList<>(asList(xGuid, xGuid, yGuid)), "a"), "name"));
        assertEquals(asList("Zeta"), values(functionDmn.search("et"), "name"));
        assertEquals(asList("X", "Y"), values(functionDmn.getByPrefixes(asList("/x", "/y/")), "name"));
    }

    /**
     * A null app finds functions that have none, and a blank app guid is refused. " /x " is
     * trimmed to match /x/list, and the empty prefix matches nothing rather than Y.
     */
    @Test
    public void functionQueryRules() {
        FunctionDTO x = dto("X", null, null), y = dto("Y", null, null);
        x.setUrl("/x/list");
        y.setUrl("/y/x");
        service.addFunction(x);
        service.addFunction(y);
        assertEquals(asList("X", "Y"), values(functionDmn.getByAppGuid(null), "name"));
        refused(() -> functionDmn.getByGuidInAndAppGuid(asList("g"), " "));
        assertEquals(asList("X"), values(functionDmn.getByPrefixes(asList(" /x ", "")), "name"));
    }

    /**
     * Deleting by a guid list removes only those rows.
     */
    @Test
    public void deleteFunctions() {
        String a = add("A", null, null).getGuid(), b = add("B", null, null).getGuid();
        add("C", null, null);
        functionDmn.deleteByGuid(asList(a, b));
        assertEquals(asList("C"), values(functionRepo.findAll(), "name"));
    }
}
