package com.dranetor.xml.serialization;

/**
 * The state of one save or load, handed through to every object on the way.
 */
public class XMLSerializationContext
{
}
