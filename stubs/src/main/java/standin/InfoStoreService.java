package standin;

import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.InfoStorePOA;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;
import org.omg.CORBA.IntHolder;

/**
 * Stand-in for the management server's InfoStore service: one per newService call, over the server's
 * repository; its session folder is made on first use.
 */
class InfoStoreService extends InfoStorePOA
{
   private final Repository m_repository;
   private int m_sessionFolderID;

   InfoStoreService(Repository repository)
   {
      m_repository = repository;
   }

   public property[][] query(String query, IntHolder total) throws oca_abuse
   {
      return m_repository.query(query, total);
   }

   public property[][] commit(property[][] objects, boolean atomic, String renamePattern) throws oca_abuse
   {
      return m_repository.commit(objects, atomic, renamePattern, false);
   }

   public property[][] importObjects(property[][] objects) throws oca_abuse
   {
      return m_repository.commit(objects, false, "", true);
   }

   public void schedule(property[][] objects) throws oca_abuse
   {
      m_repository.makeInstances(objects);
   }

   public void sendTo(property[][] objects) throws oca_abuse
   {
      m_repository.makeInstances(objects);
   }

   public void deliverToInbox(property[][] objects) throws oca_abuse
   {
      m_repository.deliverToInbox(objects);
   }

   public void deleteNow(property[][] objects) throws oca_abuse
   {
      m_repository.delete(objects);
   }

   public byte[] readFile(int id, String name, int offset, int size) throws oca_abuse
   {
      return m_repository.readFile(id, name, offset, size);
   }

   public synchronized int getSessionFolderID()
   {
      if (m_sessionFolderID == 0)
         m_sessionFolderID = m_repository.addSessionFolder();
      return m_sessionFolderID;
   }
}
