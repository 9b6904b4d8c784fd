package ru.ixvivan.nest.yz;

/**
 * Вызывается если не был указан или не может быть
 * прочитан ElementManager.
 *
 */
public class NotDefinedElementManagerException extends YZException {

    /**
     * With only a cause, Throwable sets the message to the cause's toString, or null if the cause
     * is null.
     */
    public NotDefinedElementManagerException(Throwable cause) {
        super(cause);
    }

    public NotDefinedElementManagerException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotDefinedElementManagerException(String message) {
        super(message);
    }

    public NotDefinedElementManagerException() {
    }
}
