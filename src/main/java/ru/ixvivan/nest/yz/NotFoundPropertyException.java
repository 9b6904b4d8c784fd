package ru.ixvivan.nest.yz;

/**
 * Вызывается в случае, если при обработке запроса не
 * удалось отыскать нужное свойство.
 *
 */
public class NotFoundPropertyException extends YZException {
    public NotFoundPropertyException(Throwable cause) {
        super(cause);
    }

    public NotFoundPropertyException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundPropertyException(String message) {
        super(message);
    }

    /**
     * With no arguments the message stays null; only the other constructors carry text.
     */
    public NotFoundPropertyException() {
    }
}
