/*
 * Wraps intercepted method calls in a trace scope named after the declaring class and method. The
 * scope opens before the call and closes afterwards, even when the call throws. One shared
 * instance is created during static initialization. aspectOf returns that instance or, if creating
 * it failed, throws with the recorded cause.
 */
package com.torvevia.sdk.aspect;

import com.torvevia.sdk.utils.internal.TraceHelper;
import com.dranetor.celib.holder.BooleanHolder;
import com.sap.tracelog.Scope;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.CFlowCounter;

public class LoggingContextAspect 
{	
    private static Throwable ajc$initFailureCause;
    public static LoggingContextAspect ajc$perSingletonInstance;
    public static CFlowCounter ajc$cflowCounter$0;

    static 
    {
    	// This runs outside the try, so a failure here is not recorded and aborts class
    	// initialization.
    	ajc$preClinit();
    	try 
    	{
    		ajc$postClinit();
    	} 
    	catch (Throwable e) 
    	{
    		// remembered so that aspectOf() can report why the aspect is not bound
    		ajc$initFailureCause = e;
    	}
    }

    /**
     * Strips the package from the declaring type, so a.b.Foo becomes Foo. It then pushes a scope
     * for Foo and the method name, runs the intercepted call and pops the scope in finally. The
     * holder carries state from the push to its matching pop.
     */
    public Object ajc$around$com_torvevia_sdk_aspect_LoggingContextAspect$1$7a2997d7(AroundClosure aroundClosure,
            JoinPoint.StaticPart thisJoinPointStaticPart) 
    {
    	try 
    	{
    		String className = thisJoinPointStaticPart.getSignature().getDeclaringTypeName();
    		int index = className.lastIndexOf('.');
    		if (index != -1)
    		{    	
    			className = className.substring(index+1);
    		}
    		String methodName = thisJoinPointStaticPart.getSignature().getName();
    		BooleanHolder setBySDK = new BooleanHolder();
    		Scope.Scoper scoper = TraceHelper.push(className, methodName, setBySDK);
    		try 
    		{
    			return ajc$around$com_torvevia_sdk_aspect_LoggingContextAspect$1$7a2997d7proceed(aroundClosure);
    		} 
    		finally 
    		{
    			TraceHelper.pop(scoper, setBySDK);
    		}
    	} 
    	catch (Throwable thrown) 
    	{
    		// Any throwable, checked or not, leaves unchanged.
    		throw rethrow(thrown);
    	}
    }    

    static Object ajc$around$com_torvevia_sdk_aspect_LoggingContextAspect$1$7a2997d7proceed(AroundClosure closure)
            throws Throwable 
    {
    	// Runs the intercepted call with no extra arguments.
    	return closure.run(new Object[0]);
    }

    public static LoggingContextAspect aspectOf() 
    {
    	// This is null only when construction in the static block failed.
    	if (ajc$perSingletonInstance == null) 
    	{
    		throw new NoAspectBoundException("com_torvevia_sdk_aspect_LoggingContextAspect",
    				ajc$initFailureCause);
    	}
    	return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() 
    {
    	if (ajc$perSingletonInstance != null) 
    	{
    		return true;
    	}
    	return false;
    }

    private static void ajc$postClinit() 
    {
    	ajc$perSingletonInstance = new LoggingContextAspect();
    }

    static void ajc$preClinit() 
    {
    	ajc$cflowCounter$0 = new CFlowCounter();
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T 
    {
    	// The RuntimeException return type only lets callers write throw, which tells the compiler
    	// that path ends.
    	throw (T) thrown;
    }
}
