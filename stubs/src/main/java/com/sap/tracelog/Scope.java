/*
 * Stand-in for the outside tracing library: per-thread named scopes, nothing more.
 */
package com.sap.tracelog;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Scope
{
    private static final ThreadLocal<Deque<Scoper>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private Scope()
    {
    }

    /** Opens a scope named {@code name} on this thread. */
    public static Scoper enter(String name)
    {
        Scoper scoper = new Scoper(name);
        OPEN.get().push(scoper);
        return scoper;
    }

    /** The innermost scope open on this thread, or null. */
    public static Scoper current()
    {
        return OPEN.get().peek();
    }

    public static final class Scoper implements AutoCloseable
    {
        private final String m_name;

        private Scoper(String name)
        {
            m_name = name;
        }

        public String getName()
        {
            return m_name;
        }

        /** Closes this scope and any left open inside it. */
        @Override
        public void close()
        {
            Deque<Scoper> open = OPEN.get();
            if (open.contains(this))
            {
                while (open.pop() != this)
                {
                }
            }
        }
    }
}
