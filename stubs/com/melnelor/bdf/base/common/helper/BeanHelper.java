// Stand-in for the maker's bdf framework (not served): bean copying, handed on to Spring's BeanUtils.
package com.melnelor.bdf.base.common.helper;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.data.domain.Page;

public class BeanHelper {
    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyProperties(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<T>();
        for (Object source : sources) {
            targets.add(copyProperties(source, targetClass));
        }
        return targets;
    }

    /** Copies only the named properties. */
    public static void copyProperties(Object source, Object target, String... properties) {
        BeanWrapper from = new BeanWrapperImpl(source);
        BeanWrapper to = new BeanWrapperImpl(target);
        for (String property : properties) {
            to.setPropertyValue(property, from.getPropertyValue(property));
        }
    }

    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        return page.map(source -> copyProperties(source, targetClass));
    }
}
