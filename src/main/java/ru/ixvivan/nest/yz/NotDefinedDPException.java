package ru.ixvivan.nest.yz;

/**
 * Вызывается если фиктивный запрос обрабатывают у
 * вершин графа, не содержащих аннотации {@link DefaultProperty}.
 */
public class NotDefinedDPException extends YZException {
    /**
     * YZException extends Exception, so this is checked and callers must catch or declare it.
     */
    public NotDefinedDPException(Throwable cause) {
        super(cause);
    }

    public NotDefinedDPException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotDefinedDPException(String message) {
        super(message);
    }

    /**
     * With no arguments the message and the cause both stay null.
     */
    public NotDefinedDPException() {
    }
}
