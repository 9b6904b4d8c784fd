package ru.ixvivan.nest.yz;

/**
 * Вызывается в случае, если не был найден путь к
 * нужной вершине графа.
 */
public class NotFoundPathException extends YZException {
    /**
     * The message comes from the cause's toString; a null cause gives a null message.
     */
    public NotFoundPathException(Throwable cause) {
        super(cause);
    }

    public NotFoundPathException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotFoundPathException(String message) {
        super(message);
    }

    public NotFoundPathException() {
    }
}
