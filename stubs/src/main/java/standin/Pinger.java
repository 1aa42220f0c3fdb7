package standin;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Stand-in for the management server's pinger: answers "ping", so a client can tell that the server lives.
 */
class Pinger extends Servant implements InvokeHandler
{
   public String[] _all_interfaces(POA poa, byte[] id)
   {
      return new String[]{"IDL:ImplServ/Pinger:1.0"};
   }

   public OutputStream _invoke(String method, InputStream in, ResponseHandler handler)
   {
      if (!method.equals("ping"))
         throw new BAD_OPERATION(method);
      return handler.createReply();
   }
}
