/*
 * A checked YZException raised when a function that does not exist is called; each constructor
 * passes its message and cause unchanged to YZException.
 */
package ru.ixvivan.nest.yz;

/**
 * Вызывается в случае попытки обратиться
 * к несуществующей функции.
 *
 */
public class NotFoundFunctionException extends YZException {
    public NotFoundFunctionException(Throwable cause) {
        super(cause);
    }

    public NotFoundFunctionException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundFunctionException(String message) {
        super(message);
    }

    public NotFoundFunctionException() {
    }
}
