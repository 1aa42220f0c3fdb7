package com.dranetor.xml.serialization;

import org.xml.sax.Attributes;

/**
 * Makes the object of an element from its type attribute.
 */
public class ClassFactory
{
    public static final String TYPE_ATTRIBUTE = "type";

    /**
     * A new, empty object of the element's type (bLoaded[0] is set false: its contents are still
     * to be read), or null if the element has no type.
     */
    public static Object createObject( Attributes attrs, XMLSerializationContext context, boolean[] bLoaded )
    {
        String type = attrs.getValue( TYPE_ATTRIBUTE );
        if ( type == null )
            return null;
        bLoaded[0] = false;
        try
        {
            return Class.forName( type ).asSubclass( IXMLSerializable.class ).getDeclaredConstructor().newInstance();
        }
        catch ( ReflectiveOperationException | ClassCastException e )
        {
            throw new IllegalArgumentException( "cannot create an object of XML type " + type, e );
        }
    }
}
