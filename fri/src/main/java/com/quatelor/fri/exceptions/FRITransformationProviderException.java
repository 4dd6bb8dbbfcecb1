package com.quatelor.fri.exceptions;

/**
 * Unchecked, so callers of transformation-provider code need not declare or catch it; it
 * propagates until some caller chooses to handle it.
 */
public class FRITransformationProviderException extends RuntimeException
{
    /**
     * Serial version UID used to check compatibility of serialized instances.
     */
    private static final long serialVersionUID = -7212706580783612790L;

    /**
     * Constructor
     *
     * @param message
     *            The exception message.
     */
    public FRITransformationProviderException(String message)
    {
        super(message);
    }

    /**
     * Constructor
     *
     * @param message
     *            The exception message.
     * @param cause
     *            The cause of the exception.
     */
    public FRITransformationProviderException(String message, Throwable cause)
    {
        // Keeps the original exception as the cause so its stack trace is reported with this one.
        super(message, cause);
    }
}
