import com.melnelor.dasc.*;
import com.melnelor.dasc.authorization.api.*;
import com.melnelor.dcc.security.api.authorization.*;
var ctx = org.springframework.boot.SpringApplication.run(SecurityApplication.class, "--logging.level.root=WARN");
var svc = ctx.getBean(AuthroizationService.class);
var realm = new RealmDTO(); realm.setName("总部");
System.out.println("realm " + svc.saveRealm(realm).getGuid());
var menu = new FunctionDTO(); menu.setName("系统管理");
menu = svc.addFunction(menu);
var button = new FunctionDTO(); button.setName("新增用户"); button.setParentGuid(menu.getGuid()); button.setUrl(" /user/add ");
svc.addFunction(button);
for (var f : svc.getFunctionChildren(menu.getGuid(), 1, true, null)) System.out.println(f.getTreeCode() + " " + f.getName() + " [" + f.getUrl() + "]");
/exit
