package com.sap.connectivity.foundation.api;

/** Thrown when a connection string cannot be built. */
public class CSException extends Exception
{
}
