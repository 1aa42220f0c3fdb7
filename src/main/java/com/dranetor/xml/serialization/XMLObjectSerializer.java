/*
 * Saves an object by handing it an XMLWriter and then ending the document. Loads by SAX parsing
 * with Loader, which keeps a stack of Frames, one for each open element. The root object comes
 * from ClassFactory, and a typed child comes from its parent's createMember. A child without a
 * type collects its text, which goes to the parent's readElement when the child closes. Every save
 * and load shares m_context until reset replaces it.
 */
package com.dranetor.xml.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Saves an IXMLSerializable as XML and loads it back. Not thread-safe: one save or load at a time.
 */
public class XMLObjectSerializer
{
    private final SaveOption m_saveOption = new SaveOption();
    private XMLSerializationContext m_context = new XMLSerializationContext();

    public SaveOption getSaveOption()
    {
        return m_saveOption;
    }

    /** Starts a fresh context for the next save or load. */
    public void reset()
    {
        m_context = new XMLSerializationContext();
    }

    public void save( IXMLSerializable obj, OutputStream out ) throws IOException
    {
        XMLWriter writer = new XMLWriter( out, m_saveOption );
        obj.save( writer, m_context );
        // Ends the document, closing any elements left open, and flushes the writer. The caller
        // keeps ownership of the stream.
        writer.flush();
    }

    /**
     * The object of the root element, made by ClassFactory from its type attribute, with its
     * contents read into it.
     */
    public Object load( InputStream in ) throws Exception
    {
        Loader loader = new Loader();
        SAXParserFactory.newInstance().newSAXParser().parse( in, loader );
        // The result is null when the root element has no type attribute.
        return loader.m_root;
    }

    /** One open element: the object it fills (null for a text element or one that is skipped). */
    private static final class Frame
    {
        final IXMLSerializable m_obj;
        final Attributes m_attrs;
        final Map m_state = new HashMap();
        final StringBuilder m_text = new StringBuilder();

        Frame( IXMLSerializable obj, Attributes attrs )
        {
            m_obj = obj;
            // The attributes are copied because a SAX parser may reuse the Attributes object once
            // startElement returns.
            m_attrs = new AttributesImpl( attrs );
        }
    }

    private final class Loader extends DefaultHandler
    {
        private final Deque<Frame> m_open = new ArrayDeque<>();
        private Object m_root;

        public void startElement( String uri, String localName, String qName, Attributes attrs )
        {
            // ClassFactory sets this to false. If createMember leaves it true, the member is
            // already complete and its element's contents are skipped.
            boolean[] bLoaded = { false };
            Object obj;
            // There are three cases: the root, a typed child of an object being filled, and
            // everything else. Everything else gets a null frame, so the contents of a skipped
            // subtree are skipped as well.
            if ( m_open.isEmpty() )
                m_root = obj = ClassFactory.createObject( attrs, m_context, bLoaded );
            else if ( attrs.getValue( ClassFactory.TYPE_ATTRIBUTE ) != null && m_open.peek().m_obj != null )
            {
                Frame parent = m_open.peek();
                obj = parent.m_obj.createMember( qName, attrs, m_context, parent.m_state, bLoaded );
            }
            else
                obj = null;
            // Only an IXMLSerializable that is not yet loaded gets filled. For example, a
            // createMember that returns a String gives a null frame.
            Frame frame = new Frame( obj instanceof IXMLSerializable && !bLoaded[0] ? ( IXMLSerializable ) obj : null,
                                     attrs );
            if ( frame.m_obj != null )
                frame.m_obj.startElement( qName, frame.m_state, frame.m_attrs );
            m_open.push( frame );
        }

        public void characters( char[] ch, int start, int length )
        {
            // SAX can split text over several calls, so the pieces are gathered on the innermost
            // open element.
            m_open.peek().m_text.append( ch, start, length );
        }

        public void endElement( String uri, String localName, String qName )
        {
            // On close, an object frame gets endElement. A typeless frame under an object being
            // filled passes its text to the parent's readElement. A typed child that was not
            // filled is dropped.
            Frame frame = m_open.pop();
            if ( frame.m_obj != null )
                frame.m_obj.endElement( qName, frame.m_state );
            else if ( frame.m_attrs.getValue( ClassFactory.TYPE_ATTRIBUTE ) == null && !m_open.isEmpty()
                      && m_open.peek().m_obj != null )
            {
                Frame parent = m_open.peek();
                parent.m_obj.readElement( qName, frame.m_text.toString(), frame.m_attrs, parent.m_state );
            }
        }
    }
}
