package ru.ixvivan.nest.yz;

/**
 * Вызывается в случае, если при попытке перейти
 * по ссылке не удалось отыскать соответствующую этой ссылке
 * вершину.
 *
 */
public class NotFoundElementException extends YZException {
    /**
     * This is a checked exception, because YZException extends Exception rather than
     * RuntimeException.
     */
    public NotFoundElementException(Throwable cause) {
        super(cause);
    }

    public NotFoundElementException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundElementException(String message) {
        super(message);
    }

    /**
     * With no arguments, getMessage returns null, so handlers must not assume a text.
     */
    public NotFoundElementException() {
    }
}
