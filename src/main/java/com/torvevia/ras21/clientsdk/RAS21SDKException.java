package com.torvevia.ras21.clientsdk;

/**
 * provides the exception stack and error code to any
 * of the ServerConnection APIs.
 */
public class RAS21SDKException extends Exception
{
    /**
     * Set only by the constructors. Any int is accepted; the Error* constants are the values this
     * class names.
     */
    private int m_errorCode;
    private String m_rootCause;
    private String m_debugMessage;

    public static final int ErrorInternal = 0;
    public static final int ErrorTimeout = 1;
    public static final int ErrorTryAgain = 2;
    public static final int ErrorFailure = 3;
    public static final int ErrorFlushCache = 4;
    public static final int ErrorStatefulProcNotFound = 5;

    /**
     * Returned when data cannot be refreshed.
     */
    public static final int ErrorDataRefreshNotAllowed = 6;

    /**
     * Construct new instance.
     *
     * @param nErrorCode      error code.
     * @param message         message of the exception.
     * @param rootCause       root cause of the exception.
     * @param debugMessage    a debug message.
     */
    public RAS21SDKException (int nErrorCode, String message,
                              String rootCause, String debugMessage)
    {
        // The message goes to Exception, so getMessage and the default toString use it. The root
        // cause and debug text live only in this class.
        super (message);
        m_errorCode    = nErrorCode;
        m_rootCause    = rootCause;
        m_debugMessage = debugMessage;
    }

    /**
     * Construct new instance.
     *
     * @param nErrorCode      error code.
     * @param message         message of the exception.
     * @param rootCause       root cause of the exception.
     * @param debugMessage    a debug message.
     * @param cause           underlying cause.
     */
    public RAS21SDKException (int nErrorCode, String message, String rootCause, String debugMessage, Throwable cause)
    {
        // Chaining the cause makes getCause return it, which lets toDebugString walk past this
        // exception.
        super (message, cause);
        m_errorCode    = nErrorCode;
        m_rootCause    = rootCause;
        m_debugMessage = debugMessage;
    }

    /**
     * returns the root cause of the exception.
     * @return Root cause of the exception.
     */
    public String getRootCause ()
    {
        return m_rootCause;
    }

    /**
     * returns a free form debug message which can provide more
     * information on the problem when it occurred.
     * @return Debug message.
     */
    public String getDebugString ()
    {
        return m_debugMessage;
    }

    /**
     * returns a integer exception code.
     * @return Error code.
     */
    public int getErrorCode ()
    {
        return m_errorCode;
    }

    /**
     * Returns the name of the error code.
     * @return Error code as string.
     */
    private String errorCodeAsString ()
    {
        // Gives the constant name that toDebugString prints as its first line.
        switch (m_errorCode)
        {
        case ErrorInternal:
            return "ErrorInternal";

        case ErrorTimeout:
            return "ErrorTimeout";

        case ErrorTryAgain:
            return "ErrorTryAgain";

        case ErrorFailure:
            return "ErrorFailure";

        case ErrorFlushCache:
            return "ErrorFlushCache";

        case ErrorStatefulProcNotFound:
            return "ErrorStatefulProcNotFound";

        case ErrorDataRefreshNotAllowed:
            return "ErrorDataRefreshNotAllowed";

        default:
            return "Unknown ErrorCode";
        }
    }

    /**
     * returns the exception stack in a single string for easy
     * diagnosis.
     * @return Exception stack as string.
     */
    public String toDebugString ()
    {
        // Only this exception's code is named. Codes of chained RAS21SDKExceptions are not
        // printed.
        String returnString = errorCodeAsString () + "\n";
        Throwable current = this;

        // Walks from this exception through each getCause until null. RAS21SDKExceptions add their
        // message, root cause and debug text; other throwables add their toString.
        while (current != null)
        {
            if (current instanceof RAS21SDKException)
            {
                RAS21SDKException ex = (RAS21SDKException)(current);
                returnString
                    += ex.getMessage () + " [" + ex.getRootCause () + "]"
                    + " Debug: " + ex.getDebugString () + "\n";
            }
            else
            {
                returnString += current.toString () + "\n";
            }

            current = current.getCause ();
        }

        return returnString;
    }

    /**
     * @return the default exception text followed by the root cause in brackets.
     */
    @Override
    public String toString ()
    {
        // A null root cause prints as "[null]", because string concatenation renders null that
        // way.
        return super.toString () + " [" + getRootCause () + "]";
    }
}
