package ru.ixvivan.nest.yz;

/**
 * Общий класс исключений, используемый в YZ.
 */
public abstract class YZException extends Exception {
    public YZException(Throwable cause) {
        super(cause);
    }

    public YZException(String message, Throwable cause) {
        super(message, cause);
    }

    public YZException(String message) {
        super(message);
    }

    public YZException() {
    }
}
