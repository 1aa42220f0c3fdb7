package com.dranetor.client.helper;

/**
 * The security context within which a report-server request runs. It travels as XML, so an
 * implementation is also an IXMLSerializable.
 */
public interface ISecurityContext
{
}
