/*
 * Wraps java.util.logging behind ILogger. getLogger builds a JdkLogger around the JDK logger of a
 * given name or class, and each ILogger level maps onto a JDK level.
 */
package com.torvevia.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Hands out loggers over java.util.logging. */
public final class LoggerManager
{
    private LoggerManager()
    {
    }

    public static ILogger getLogger(String name)
    {
        // Each call returns a new wrapper; the JDK hands back its shared logger for the name.
        return new JdkLogger(Logger.getLogger(name));
    }

    public static ILogger getLogger(Class<?> clazz)
    {
        return getLogger(clazz.getName());
    }

    private static final class JdkLogger implements ILogger
    {
        private final Logger m_logger;

        JdkLogger(Logger logger)
        {
            m_logger = logger;
        }

        public boolean isDebugEnabled()
        {
            // Debug maps to FINE, info to INFO, warn to WARNING and error to SEVERE, and these
            // checks test the same levels.
            return m_logger.isLoggable(Level.FINE);
        }

        public boolean isInfoEnabled()
        {
            return m_logger.isLoggable(Level.INFO);
        }

        public boolean isWarnEnabled()
        {
            return m_logger.isLoggable(Level.WARNING);
        }

        public boolean isErrorEnabled()
        {
            return m_logger.isLoggable(Level.SEVERE);
        }

        public void debug(String message)
        {
            m_logger.log(Level.FINE, message);
        }

        public void debug(String message, Throwable t)
        {
            m_logger.log(Level.FINE, message, t);
        }

        public void info(String message)
        {
            m_logger.log(Level.INFO, message);
        }

        public void info(String message, Throwable t)
        {
            m_logger.log(Level.INFO, message, t);
        }

        public void warn(Object message)
        {
            if (message instanceof Throwable)
            {
                // A Throwable passed as the message logs its own message text, with its stack
                // trace attached.
                m_logger.log(Level.WARNING, ((Throwable) message).getMessage(), (Throwable) message);
            }
            else
            {
                // String.valueOf turns a null message into the text "null".
                m_logger.log(Level.WARNING, String.valueOf(message));
            }
        }

        public void warn(String message, Throwable t)
        {
            m_logger.log(Level.WARNING, message, t);
        }

        public void error(String message)
        {
            m_logger.log(Level.SEVERE, message);
        }

        public void error(String message, Throwable t)
        {
            m_logger.log(Level.SEVERE, message, t);
        }

        public void assertTrue(boolean condition, String message)
        {
            if (!condition)
            {
                // A failed assert is logged at SEVERE with a prefix and does not throw, so the
                // caller continues.
                m_logger.log(Level.SEVERE, "Assertion failed: " + message);
            }
        }

        public void assertNotNull(Object object, String message)
        {
            assertTrue(object != null, message);
        }
    }
}
