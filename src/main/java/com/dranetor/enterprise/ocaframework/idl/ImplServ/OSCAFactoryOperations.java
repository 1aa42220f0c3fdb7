/*
 * Declares the one factory call: newService takes a service name and a URI and returns the service
 * reference, or raises connection_failure.
 */
package com.dranetor.enterprise.ocaframework.idl.ImplServ;

/**
 *	Generated from IDL interface "OSCAFactory"
 */

public interface OSCAFactoryOperations
{
	org.omg.CORBA.Object newService(java.lang.String name, java.lang.String uri) throws com.dranetor.enterprise.ocaframework.idl.ImplServ.OSCAFactoryPackage.connection_failure;
}
