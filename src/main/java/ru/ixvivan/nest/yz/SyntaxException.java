package ru.ixvivan.nest.yz;

/**
 * Вызывается в случае, если в запросе присутствует
 * синтаксическая ошибка.
 */
public class SyntaxException extends YZException {
    public SyntaxException(Throwable cause) {
        super(cause);
    }

    public SyntaxException(String message, Throwable cause) {
        super("SyntaxException: " + message, cause);
    }

    public SyntaxException(String message) {
        super("SyntaxException: " + message);
    }

    public SyntaxException() {
    }
}
