/*
 * Tests LoggingContextAspect by calling its around advice directly, with a fixed join point for
 * SimpleClass.method and a closure that runs a Callable. The advice must run the body inside one
 * tracing Scope named after the class and method, and nested advised calls must share that scope.
 * It must also return the body's result, pass checked exceptions through unchanged, and leave no
 * current scope once the outermost call ends.
 */
package com.torvevia.sdk.aspect;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.junit.jupiter.api.Test;

import com.sap.tracelog.Scope;

class SimpleClass
{
}

class LoggingContextAspectTest
{
    /**
     * FACTORY and SJP build a method-execution join point whose signature names SimpleClass and
     * "method". The first test checks the scope name "SimpleClass.method" against it.
     */
    private static final Factory FACTORY = new Factory("SimpleClass.java", SimpleClass.class);
    private static final JoinPoint.StaticPart SJP = FACTORY.makeSJP("method-execution", FACTORY.makeMethodSig("1",
            "method", SimpleClass.class.getName(), "", "", "", "java.lang.String"), 10);

    /**
     * The body runs as the AroundClosure's run, so whatever body returns or throws reaches the
     * advice as if it came from the advised method.
     */
    private static Object advise(Callable<Object> body)
    {
        return LoggingContextAspect.aspectOf().ajc$around$com_torvevia_sdk_aspect_LoggingContextAspect$1$7a2997d7(
                new AroundClosure()
                {
                    @Override
                    public Object run(Object[] args) throws Throwable
                    {
                        return body.call();
                    }
                }, SJP);
    }

    @Test
    void callRunsInsideOneScopeThatNestedCallsShare()
    {
        Object result = advise(() -> {
            Scope.Scoper outer = Scope.current();
            assertEquals("SimpleClass.method", outer.getName());
            // The nested call must see the very same Scope object rather than a new child, and the
            // outer scope must still be current after it returns.
            advise(() -> {
                assertSame(outer, Scope.current());
                return null;
            });
            assertSame(outer, Scope.current());
            return "done";
        });
        assertEquals("done", result);
        assertNull(Scope.current());
    }

    @Test
    void checkedExceptionPassesThroughAndScopeIsClosed()
    {
        IOException thrown = new IOException("boom");
        // The IOException is checked and escapes through Callable.call and run. assertSame shows
        // the advice rethrows that same object without wrapping it.
        IOException caught = assertThrows(IOException.class, () -> advise(() -> {
            throw thrown;
        }));
        assertSame(thrown, caught);
        assertNull(Scope.current());
    }
}
