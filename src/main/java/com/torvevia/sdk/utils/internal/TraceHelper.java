package com.torvevia.sdk.utils.internal;

import com.dranetor.celib.holder.BooleanHolder;
import com.sap.tracelog.Scope;

/** Opens the thread's trace scope at the outermost SDK call and closes it there. */
public final class TraceHelper
{
    private TraceHelper()
    {
    }

    /**
     * Opens a scope named {@code className.methodName} when the thread has none open; {@code setBySDK}
     * tells whether this call opened it.
     */
    public static Scope.Scoper push(String className, String methodName, BooleanHolder setBySDK)
    {
        Scope.Scoper current = Scope.current();
        setBySDK.value = (current == null);
        return setBySDK.value ? Scope.enter(className + "." + methodName) : current;
    }

    /** Closes the scope only when the matching push opened it. */
    public static void pop(Scope.Scoper scoper, BooleanHolder setBySDK)
    {
        if (setBySDK.value && scoper != null)
        {
            scoper.close();
        }
    }
}
