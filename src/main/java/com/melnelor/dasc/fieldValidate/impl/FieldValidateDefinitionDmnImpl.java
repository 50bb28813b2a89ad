/*
 * Checks an object against regex rules stored per entity name. Each named property is read through
 * a Spring bean wrapper, and BusinessException is thrown at the first value that fails.
 */
package com.melnelor.dasc.fieldValidate.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.fieldValidate.api.FieldValidateDefinitionDmn;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionEntity;
import com.melnelor.dasc.fieldValidate.impl.jpa.FieldValidateDefinitionRepo;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Each rule stored for the entity name names a property whose value (null as "") must match the
 * rule's regex whole.
 */
@Component
public class FieldValidateDefinitionDmnImpl implements FieldValidateDefinitionDmn {
    @Autowired
    FieldValidateDefinitionRepo fieldValidateDefinitionRepo;

    @Override
    public void validate(Object entity, String entityName) {
        // The wrapper resolves nested paths such as "a.b". A property the object lacks makes it
        // throw rather than pass.
        BeanWrapperImpl bean = new BeanWrapperImpl(entity);
        // When no rules exist for the name, the loop never runs and the object passes.
        for (FieldValidateDefinitionEntity definition : fieldValidateDefinitionRepo.findByEntityName(entityName)) {
            Object value = bean.getPropertyValue(definition.getFieldName());
            String text = value == null ? "" : value.toString();
            if (!text.matches(definition.getRegex())) {
                // The placeholders take the entity name, field name, value text and regex, in that
                // order.
                throw new BusinessException("{0}的字段[{1}]的值[{2}]不符合规则[{3}]。", new Object[]{entityName, definition.getFieldName(), text, definition.getRegex()});
            }
        }
    }
}
