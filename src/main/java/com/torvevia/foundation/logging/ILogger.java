package com.torvevia.foundation.logging;

/** The SDK's logger. The asserts log a failed condition; they do not throw. */
public interface ILogger
{
    boolean isDebugEnabled();

    boolean isInfoEnabled();

    boolean isWarnEnabled();

    boolean isErrorEnabled();

    void debug(String message);

    void debug(String message, Throwable t);

    void info(String message);

    void info(String message, Throwable t);

    void warn(Object message);

    void warn(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);

    void assertTrue(boolean condition, String message);

    void assertNotNull(Object object, String message);
}
