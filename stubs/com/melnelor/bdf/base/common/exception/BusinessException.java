// Stand-in for the maker's bdf framework (not served): a business error with a MessageFormat message.
package com.melnelor.bdf.base.common.exception;

import java.text.MessageFormat;

public class BusinessException extends RuntimeException {
    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String pattern, Object[] args) {
        super(MessageFormat.format(pattern, args));
    }
}
