/*
 * Exposes a stored alert notification as a sendable info object whose values are read from its
 * property bag. initialize runs the superclass setup and then marks the object as a system object
 * with a fixed parent ID. Messages and recipients are built on first access and cached in fields,
 * so later calls reuse the same instances. The event and time getters each read one property and
 * throw an SDKException variant when it is absent. For request type 2, the event listener returned
 * is a wrapper around the inherited one.
 */
package com.torvevia.sdk.plugin.desktop.alertnotification.internal;

import com.torvevia.sdk.plugin.desktop.alertnotification.IAlertNotification;
import com.torvevia.sdk.plugin.desktop.common.IReceivedAlertNotifications;
import com.torvevia.sdk.plugin.desktop.common.internal.ReceivedAlertNotifications;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractSendableObject;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AlertNotification extends AbstractSendableObject implements IAlertNotification
{
   /**
    * Transient, so it is null after deserialization; getMessages then rebuilds it from the
    * property bag on its next call.
    */
   private transient Messages m_messages;

   private ReceivedAlertNotifications m_recipients;

   /**
    * Created empty in the constructor and returned directly by getObjectRelatives, so every caller
    * shares and can modify this same set.
    */
   private Set m_objectRelatives;


   public AlertNotification()
   {
      m_objectRelatives = new HashSet();
   }


   public void initialize( ISecuritySession pSession, IInfoObjects pOwner, ObjectID_Ex pID, short pObjType )
         throws SDKException
   {
      // The superclass setup runs first, so the two properties set below are applied to an object
      // that is already initialized.
      super.initialize( pSession, pOwner, pID, pObjType );

      setProperty( PropertyIDs.SI_SYSTEM_OBJECT, Boolean.TRUE );
      setProperty( PropertyIDs.SI_PARENTID, 64 );
   }


   public Set getObjectRelatives()
   {
      return m_objectRelatives;
   }


   public IInfoObjectEventListener getInfoObjectEventListener( int pRequestTypes )
   {
      final IInfoObjectEventListener infoObjectEventListener = super.getInfoObjectEventListener( pRequestTypes );

      // For request type 2 a new wrapper is returned. Each of its two methods calls the inherited
      // listener only when one exists, so a null inherited listener becomes a listener that does
      // nothing, not null.
      if (pRequestTypes == 2)
      {
         return new IInfoObjectEventListener() {

            public void processResourcesWhichShouldBePreEditedBeforeSend() throws SDKException
            {
               if (infoObjectEventListener != null)
               {
                  infoObjectEventListener.processResourcesWhichShouldBePreEditedBeforeSend();
               }
            }


            public void processResourcesWhichShouldBePostEditedAfterReceive() throws SDKException
            {
               if (infoObjectEventListener != null)
               {
                  infoObjectEventListener.processResourcesWhichShouldBePostEditedAfterReceive();
               }
            }
         };
      }

      return infoObjectEventListener;
   }


   public List<String> getMessages()
   {
      // Built only on the first call from the SI_ALERT_MESSAGES bag; later calls return the cached
      // list without rereading the properties.
      if (m_messages == null)
      {
         PropertyBag msgBag = (PropertyBag) properties().getProperties( PropertyIDs.SI_ALERT_MESSAGES, true );
         m_messages = new Messages( msgBag );
      }

      return m_messages;
   }


   public int getAlertImportance()
   {
      return properties().getInt( PropertyIDs.SI_ALERT_IMPORTANCE );
   }


   public IReceivedAlertNotifications getRecipients() throws SDKException
   {
      // Created and initialized once; later calls return this instance without initializing it
      // again.
      if (m_recipients == null)
      {
         m_recipients = new ReceivedAlertNotifications();
         m_recipients.initialize( this, "SI_ALERTNOTIFICATION_RECIPIENTS", "SI_ADM_ADD_ALERTNOTIFICATION_RECIPIENTS",
               "SI_ADM_DEL_ALERTNOTIFICATION_RECIPIENTS", "SI_ALERTNOTIFICATION_RECIPIENTS",
               "SI_ADM_UPD_ALERTNOTIFICATION_RECIPIENTS", true, false );
      }

      return m_recipients;
   }


   public int getEventID() throws SDKException
   {
      Property eventId = (Property) properties().get( PropertyIDs.SI_ALERTNOTIFICATION_EVENT );

      if (eventId != null)
      {
         PropertyBag eventIdBag = eventId.getPropertyBag();
         PropertyArrayHelper eventIdArr = new PropertyArrayHelper( eventIdBag, PropertyIDs.SI_TOTAL, new Integer( 0 ) );
         // Only a one-element array yields a value. An empty array, or one with two or more
         // entries, falls through to PropertyNotFound, the same error as a missing property.
         if (eventIdArr.size() == 1)
         {
            return ((Integer) eventIdArr.get( 0 )).intValue();
         }
      }

      throw new SDKException.PropertyNotFound( PropertyIDs.SI_ALERTNOTIFICATION_EVENT );
   }


   public int getEventSourceID() throws SDKException
   {
      Property eventSourceIDProp = (Property) properties().get( PropertyIDs.SI_ALERTNOTIFICATION_EVENTSOURCE );

      if (eventSourceIDProp == null)
      {
         throw new SDKException.PropertyNotFound( PropertyIDs.SI_ALERTNOTIFICATION_EVENTSOURCE );
      }

      PropertyBag eventSourceIdBag = eventSourceIDProp.getPropertyBag();
      PropertyArrayHelper eventSourceIdArr = new PropertyArrayHelper( eventSourceIdBag, PropertyIDs.SI_TOTAL );

      // Unlike getEventID, an empty array returns 0 instead of throwing. When there are several
      // entries, only the first is used.
      if (eventSourceIdArr.size() == 0)
      {
         return 0;
      }

      return ((Integer) eventSourceIdArr.get( 0 )).intValue();
   }


   public String getEventSourceViewerURL() throws SDKException
   {
      return properties().getString( PropertyIDs.SI_VIEWER_URL );
   }


   public Date getNotificationEventstartTime() throws SDKException
   {
      // Read through getProperty rather than properties(). A missing value is reported as
      // UnexpectedValue with a null value, not as PropertyNotFound.
      Property startTimeProp = (Property) getProperty( PropertyIDs.SI_ALERT_STARTTIME );

      if (startTimeProp == null)
      {
         throw new SDKException.UnexpectedValue( PropertyIDs.SI_ALERT_STARTTIME, null );
      }

      return startTimeProp.getDate();
   }


   public Date getNotificationEventendTime() throws SDKException
   {
      Property endTimeProp = (Property) getProperty( PropertyIDs.SI_ALERT_ENDTIME );

      // Handled the same way as the start time: a missing end time throws UnexpectedValue with a
      // null value.
      if (endTimeProp == null)
      {
         throw new SDKException.UnexpectedValue( PropertyIDs.SI_ALERT_ENDTIME, null );
      }

      return endTimeProp.getDate();
   }

   // Alert messages list that rejects insertions and removals by index
   private static class Messages extends PropertyArrayHelper<String>
   {
      Messages( PropertyBag pBag )
      {
         super( pBag, PropertyIDs.SI_TOTAL );
      }

      public void add( int index, String element )
      {
         throw new UnsupportedOperationException();
      }


      public boolean addAll( int index, Collection c )
      {
         throw new UnsupportedOperationException();
      }


      public String remove( int index )
      {
         throw new UnsupportedOperationException();
      }
   }
}
