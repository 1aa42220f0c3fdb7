/*
 * Models an event info object: its name and type, alert settings and subscribers, trigger data,
 * and migration from older source versions. initialize gives a new event its defaults.
 * prepareCommit runs before a commit: it sets a new event's object type and parent folder from its
 * event type, checks the delivery override, and copies default alert messages into a trigger
 * commit. The listener for type 2 removes the trigger properties after the reply is received.
 * Several getters wrap a sub-bag of the property bag in a helper object built on first use and
 * cached in a field. Migration code sets the specific kind, parent, rights and, for file events,
 * the event server name, using one process-wide cache of event server names.
 */
package com.dranetor.sdk.plugin.desktop.event.internal;

import com.torvevia.sdk.plugin.desktop.common.IAlertDeliveryConfigurations;
import com.torvevia.sdk.plugin.desktop.common.IAlertSubscriptions;
import com.torvevia.sdk.plugin.desktop.common.IMigrationDestination;
import com.torvevia.sdk.plugin.desktop.common.IMigrationSource;
import com.torvevia.sdk.plugin.desktop.common.IMigrationStore;
import com.torvevia.sdk.plugin.desktop.common.IMigrationUpdateResult;
import com.torvevia.sdk.plugin.desktop.common.internal.AlertDeliveryConfigurations;
import com.torvevia.sdk.plugin.desktop.common.internal.AlertSubscriptions;
import com.torvevia.sdk.plugin.desktop.common.internal.IntegerPropertySet;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyArrayHelper;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.CePropertyID;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoObject;
import com.dranetor.sdk.occa.infostore.internal.ObjectRelatives;
import com.dranetor.sdk.occa.pluginmgr.IPluginInfo;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.plugin.desktop.event.CeEvents;
import com.dranetor.sdk.plugin.desktop.event.IEvent;
import com.dranetor.sdk.plugin.desktop.server.IServer;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.IProperty;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Acts as a generic event and, through getEventInterface, as the backing object for a
 * type-specific wrapper; subclasses of AbstractEvent skip both the wrapping and the type-driven
 * fix-ups in prepareCommit.
 */
class Event extends AbstractInfoObject implements IEvent, IEventInternal
{
    /**
     * Assigned 21 in the static initializer; checkParent treats a parent ID equal to it as the
     * generic event folder.
     */
    @Deprecated()
    public static final Integer SEC_ID_EVENT_FOLDER;
    /**
     * Holds the same CUID that checkParent and getTopLevelFolderCUIDs write out as literals.
     */
    private static final String SEC_CUID_EVENT_FOLDER = "AccQcXgPa09ItUYKNpuwo6A";
    private static final int EVENT_TYPE_OTHER = 13;
    /**
     * updateObjectType replaces the object type only while it still equals this generic value.
     */
    private static final int EVENT_OBTYPE = 21;
    /**
     * Raw, mutable set handed out by getObjectRelatives and processed by prepareCommit when an
     * existing event is committed.
     */
    private Set m_objectRelatives = new HashSet();
    private AlertSubscriptions m_subscriptions;
    private ObjectRelatives m_exclusions;
    private IAlertDeliveryConfigurations m_deliveryConfigs;
    /**
     * Cached view over SI_EVENT_ALERTNOTIFICATIONS, built by the first getAlertNotifications call.
     */
    private Set<Integer> m_notifications;
    /**
     * Null until addTriggerAlertMessage first runs, and reset to null after a commit reply;
     * hasTriggerAlertMessages looks only at this field.
     */
    private List<String> m_triggerMessages;
    private ITriggerAlertPersonalizations m_triggerPersns;
    private List<String> m_defaultMessages;
    protected PropertyBag m_props;
    /**
     * Shared by every instance for the life of the class; updateFileEventServer fills it once and
     * never clears it.
     */
    private static AtomicReference<List<String>> allDestEventServerFriendlyNamesRef;

    public void initialize(final ISecuritySession session, final IInfoObjects collection, final ObjectID_Ex id, final short type) throws SDKException {
        super.initialize(session, collection, id, type);
        // New events start as system objects with importance 50 and type 13 (EVENT_TYPE_OTHER).
        // Type 13 lies outside 0–3, so getEventInterface and the kind lookup throw for it until a
        // real type is set. An event read from the server keeps what it holds there, as a commit
        // would send these defaults over the properties that a query did not fetch.
        if (this.isNew()) {
            this.setProperty(PropertyIDs.SI_SYSTEM_OBJECT, Boolean.TRUE);
            this.setAlertImportance(50);
            this.setEventType(EVENT_TYPE_OTHER);
            // Called only for its side effect: it fetches the SI_ALERT_DELIVERY_CONFIG sub-bag
            // with the second argument true and caches the view in m_deliveryConfigs.
            this.getAlertDeliveryConfigurationOverride();
        }
    }
    
    public String getEventName() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_NAME);
        return prop.getString();
    }
    
    public void setEventName(final String newEventName) {
        this.setProperty(PropertyIDs.SI_NAME, newEventName);
    }
    
    public int getEventType() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_TYPE);
        return prop.getInt();
    }
    
    public void setEventType(final int newEventType) {
        this.setProperty(PropertyIDs.SI_TYPE, new Integer(newEventType));
    }
    
    /**
     * Returns a new wrapper object on each call for a generic event, so callers that need one
     * wrapper must keep the result.
     */
    public Object getEventInterface() throws SDKException {
        if (this instanceof AbstractEvent) {
            return this;
        }
        // With SI_TYPE set to CeEvents.FILE, for example, a new FileEvent is built and handed this
        // object through useAsDelegate.
        final int eventType = this.getEventType();
        IInternalInfoObject delegate;
        switch (eventType) {
            case CeEvents.USER: {
                delegate = new UserEvent();
                break;
            }
            case CeEvents.FILE: {
                delegate = new FileEvent();
                break;
            }
            case CeEvents.SCHEDULE: {
                delegate = new ScheduleEvent();
                break;
            }
            case CeEvents.NOTIFICATION: {
                delegate = new NotificationEvent();
                break;
            }
            default: {
                throw new SDKException.UnexpectedValue(PropertyIDs.SI_TYPE, eventType);
            }
        }
        delegate.useAsDelegate(this);
        return delegate;
    }
    
    /**
     * Does nothing once the object type differs from EVENT_OBTYPE, so a type already set to a
     * specific plugin type is kept.
     */
    private void updateObjectType(final int eventType) throws SDKException {
        if (this.getObjType() != EVENT_OBTYPE) {
            return;
        }
        // For example, CeEvents.SCHEDULE gives the kind "ScheduleEvent", whose plugin info
        // supplies the new object type.
        final String specificKind = this.getSpecificKindFromEventType(eventType);
        final IPluginMgr pluginMgr = this.getInfoStore().getPluginMgr();
        final IPluginInfo pluginInfo = pluginMgr.getPluginInfo(specificKind);
        this.setObjType(pluginInfo.getType());
    }
    
    /**
     * Maps an event type to a plugin kind name, used here for the plugin lookup and by
     * updateInfoObject for SI_SPECIFIC_KIND; note that NOTIFICATION maps to "Notification",
     * without the Event suffix.
     */
    private String getSpecificKindFromEventType(final int eventType) throws SDKException {
        String specificKind;
        switch (eventType) {
            case CeEvents.USER: {
                specificKind = "UserEvent";
                break;
            }
            case CeEvents.FILE: {
                specificKind = "FileEvent";
                break;
            }
            case CeEvents.SCHEDULE: {
                specificKind = "ScheduleEvent";
                break;
            }
            case CeEvents.NOTIFICATION: {
                specificKind = "Notification";
                break;
            }
            default: {
                throw new SDKException.UnexpectedValue("SI_TYPE", eventType);
            }
        }
        return specificKind;
    }
    
    // Moves an event still in the generic event folder into the folder for its event type.
    private void checkParent(final int eventType) throws SDKException {
        final int parentID = this.getParentID();
        // Proceeds only when the parent ID is 0 or equals SEC_ID_EVENT_FOLDER; an event under any
        // other folder stays where it is.
        if (parentID != 0 && parentID != SEC_ID_EVENT_FOLDER) {
            return;
        }
        String parentCUID = this.properties().getString(PropertyIDs.SI_PARENT_CUID);
        // A null parent CUID also counts as the generic folder; any CUID other than
        // SEC_CUID_EVENT_FOLDER's value stops the move.
        if (parentCUID != null && !parentCUID.equals("AccQcXgPa09ItUYKNpuwo6A")) {
            return;
        }
        // Only SI_PARENT_CUID is rewritten here; the parent ID itself is left unchanged. Any type
        // outside the four cases throws.
        switch (eventType) {
            case CeEvents.USER: {
                parentCUID = "AbIsTsCwL39FuGEsmkArHdU";
                break;
            }
            case CeEvents.FILE: {
                parentCUID = "Ad33dnu6S31KpxWnUhCvfmI";
                break;
            }
            case CeEvents.SCHEDULE: {
                parentCUID = "Ad33dnu6S31KpxWnUhCvfmI";
                break;
            }
            case CeEvents.NOTIFICATION: {
                parentCUID = "AUt2YFFFsVJGsoEhK3HHlVs";
                break;
            }
            default: {
                throw new SDKException.UnexpectedValue(PropertyIDs.SI_TYPE, eventType);
            }
        }
        this.setProperty(PropertyIDs.SI_PARENT_CUID, parentCUID);
    }
    
    /**
     * Rejects an override only when both channels are present and both are disabled. For example,
     * email disabled with no inbox entry returns quietly, and email enabled passes without looking
     * at the inbox.
     */
    private void checkAlertDeliveryConfiguration() throws SDKException {
        if (!this.hasAlertDeliveryConfigurationOverride()) {
            return;
        }
        final IAlertDeliveryConfigurations config = this.getAlertDeliveryConfigurationOverride();
        if (config.hasEmailConfiguration() && !config.getEmailConfiguration().isEnabled()) {
            if (config.hasInboxConfiguration() && !config.getInboxConfiguration().isEnabled()) {
                throw new SDKException.UnexpectedValue(PropertyIDs.SI_ALERT_DELIVERY_CONFIG, null);
            }
            return;
        }
    }
    
    /**
     * Order matters: the type checks run first, then the delivery check, then the copy of default
     * messages, so an unknown type fails before anything else is examined.
     */
    protected void prepareCommit() throws SDKException {
        if (this.isNew()) {
            final IProperty prop = this.getProperty(PropertyIDs.SI_TYPE);
            // A new event must carry SI_TYPE; initialize sets it, so this check only fails when
            // the property was removed afterwards.
            if (prop == null) {
                throw new SDKException.UnexpectedValue(PropertyIDs.SI_TYPE, null);
            }
            if (!(this instanceof AbstractEvent)) {
                final int eventType = ((Property)prop).getInt();
                this.updateObjectType(eventType);
                this.checkParent(eventType);
            }
        }
        else {
            this.processObjectRelatives(this.getObjectRelatives());
        }
        this.checkAlertDeliveryConfiguration();
        // Default messages are copied only for a trigger commit when no message was added through
        // addTriggerAlertMessage on this object; messages already in the bag but never touched
        // through the cache do not count.
        if (this.isTriggerCommit() && !this.hasTriggerAlertMessages() && this.hasDefaultAlertMessages()) {
            for (final String s : this.getDefaultAlertMessages()) {
                this.addTriggerAlertMessage(s);
            }
        }
    }
    
    public IInfoObjectEventListener getInfoObjectEventListener(final int type) {
        final IInfoObjectEventListener superListener = super.getInfoObjectEventListener(type);
        // Only listener type 2 is wrapped; every other type gets the superclass listener
        // unchanged, which may be null.
        if (type == 2) {
            return new IInfoObjectEventListener() {
                public void processResourcesWhichShouldBePreEditedBeforeSend() throws SDKException {
                    if (superListener != null) {
                        superListener.processResourcesWhichShouldBePreEditedBeforeSend();
                    }
                }

                public void processResourcesWhichShouldBePostEditedAfterReceive() throws SDKException {
                    if (superListener != null) {
                        superListener.processResourcesWhichShouldBePostEditedAfterReceive();
                    }
                    // A trigger is the instruction of the commit that sent it; the committed event no longer carries it.
                    for (final Integer id : new Integer[] {PropertyIDs.SI_TRIGGER_COMMIT, PropertyIDs.SI_ALERT_MESSAGES, PropertyIDs.SI_ALERT_SOURCE, PropertyIDs.SI_VIEWER_URL, PropertyIDs.SI_TRIGGER_ALERT_RECIPIENTS}) {
                        ((PropertyBag)Event.this.properties()).removeProperty(id);
                    }
                    // Clearing the caches makes the next addTriggerAlertMessage or
                    // getTriggerAlertPersonalizations build a new view instead of writing through
                    // one over the removed property.
                    Event.this.m_triggerMessages = null;
                    Event.this.m_triggerPersns = null;
                }
            };
        }
        return superListener;
    }
    
    /**
     * Returns the live field rather than a copy; entries added here are passed to
     * processObjectRelatives when an existing event is committed.
     */
    public Set getObjectRelatives() {
        return this.m_objectRelatives;
    }
    
    public boolean isAlertEnabled() {
        return this.properties().getBoolean(PropertyIDs.SI_ALERT_ENABLED);
    }
    
    public void setAlertEnabled(final boolean enabled) {
        this.properties().setProperty(PropertyIDs.SI_ALERT_ENABLED, enabled);
    }
    
    public void setNotificationStartTime(final Date startTime) {
        this.properties().setProperty(PropertyIDs.SI_ALERT_STARTTIME, startTime);
    }
    
    public Date getNotificationStartTime() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_ALERT_STARTTIME);
        return prop.getDate();
    }
    
    public Date getNotificationEndTime() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_ALERT_ENDTIME);
        return prop.getDate();
    }
    
    public void setNotificationEndTime(final Date endTime) {
        this.properties().setProperty(PropertyIDs.SI_ALERT_ENDTIME, endTime);
    }
    
    public int getNotificationTimeZone() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_TIMEZONE_ID);
        return prop.getInt();
    }
    
    public void setNotificationSendEmail(final boolean sendEmail) {
        this.properties().setProperty(PropertyIDs.SI_NOTIFY_EMAIL, sendEmail);
    }
    
    public boolean isNotificationSendEmail() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_NOTIFY_EMAIL);
        return prop.getBoolean();
    }
    
    public void setNotificationTimeZone(final int notificationTimeZone) {
        this.setProperty(PropertyIDs.SI_TIMEZONE_ID, notificationTimeZone);
    }
    
    public void setNotificationTimeZoneName(final String timeZoneName) {
        this.setProperty(PropertyIDs.SI_TIMEZONE, timeZoneName);
    }
    
    public void setSchedulableFlag(final boolean isSchedulable) {
        this.setProperty(PropertyIDs.SI_IS_SCHEDULABLE, isSchedulable);
    }
    
    public String getNotificationTimeZoneName() {
        final Property prop = (Property)this.getProperty(PropertyIDs.SI_TIMEZONE);
        return prop.getString();
    }
    
    public int getAlertImportance() {
        return this.properties().getInt(PropertyIDs.SI_ALERT_IMPORTANCE);
    }
    
    public void setAlertImportance(final int importance) throws SDKException {
        // Only 25, 50 and 75 are accepted; 60, for example, throws InvalidArg and leaves the
        // stored importance unchanged.
        if (importance != 75 && importance != 50 && importance != 25) {
            throw new SDKException.InvalidArg(importance);
        }
        this.properties().setProperty(PropertyIDs.SI_ALERT_IMPORTANCE, importance);
    }
    
    public IAlertSubscriptions getAlertSubscriptions() throws SDKException {
        // Built once and reused; later calls return the same view whatever has changed on the
        // object.
        if (this.m_subscriptions == null) {
            this.m_subscriptions = new AlertSubscriptions();
            this.m_subscriptions.initialize(this, "SI_EVENT_SUBSCRIBERS", "SI_ADM_ADD_EVENT_SUBSCRIBERS", "SI_ADM_DEL_EVENT_SUBSCRIBERS", null, "SI_ADM_UPD_EVENT_SUBSCRIBERS", true, false);
        }
        return this.m_subscriptions;
    }
    
    public Set<Integer> getExcludedSubscribers() throws SDKException {
        // The view records isNew() as it is on the first call; the cached view keeps that value
        // even after the event has been committed.
        if (this.m_exclusions == null) {
            (this.m_exclusions = new ObjectRelatives()).initialize(this.properties(), "SI_EVENT_EXCLUDED_SUBSCRIBERS", "SI_ADM_ADD_EVENT_EXCLUDED_SUBSCRIBERS", "SI_ADM_DEL_EVENT_EXCLUDED_SUBSCRIBERS", null, null, false, true, false, this.isNew());
        }
        return this.m_exclusions;
    }
    
    public boolean hasAlertDeliveryConfigurationOverride() {
        final Integer key = PropertyIDs.SI_ALERT_DELIVERY_CONFIG;
        // Returns false when the key is missing or when bit 0x4000000 is set in the property's
        // flags; otherwise it returns true only if an email or inbox configuration exists.
        if (!this.properties().containsKey(key)) {
            return false;
        }
        final IProperty prop = this.properties().getProperty(key);
        if ((prop.getFlags() & 0x4000000) != 0x0) {
            return false;
        }
        // Ensures m_deliveryConfigs is built before it is read on the next line.
        this.getAlertDeliveryConfigurationOverride();
        return this.m_deliveryConfigs.hasEmailConfiguration() || this.m_deliveryConfigs.hasInboxConfiguration();
    }
    
    public IAlertDeliveryConfigurations getAlertDeliveryConfigurationOverride() {
        if (this.m_deliveryConfigs == null) {
            // Passes true for the second argument, as initialize does, so this getter never
            // reports a missing bag.
            final IProperties props = this.properties().getProperties(PropertyIDs.SI_ALERT_DELIVERY_CONFIG, true);
            this.m_deliveryConfigs = new AlertDeliveryConfigurations(props, true);
        }
        return this.m_deliveryConfigs;
    }
    
    public void removeAlertDeliveryConfigurationOverride() {
        // Removes the email and inbox entries through the cached view; the
        // SI_ALERT_DELIVERY_CONFIG property itself is not deleted here.
        this.getAlertDeliveryConfigurationOverride();
        this.m_deliveryConfigs.removeEmailConfiguration();
        this.m_deliveryConfigs.removeInboxConfiguration();
    }
    
    public Set<Integer> getAlertNotifications() throws SDKException {
        if (this.m_notifications == null) {
            // Unlike the other lazy getters, this one passes no second argument and throws
            // PropertyNotFound when the bag is absent, leaving the cache null so a later call
            // tries again.
            final IProperties props = this.properties().getProperties(PropertyIDs.SI_EVENT_ALERTNOTIFICATIONS);
            if (props == null) {
                throw new SDKException.PropertyNotFound(PropertyIDs.SI_EVENT_ALERTNOTIFICATIONS);
            }
            this.m_notifications = new IntegerPropertySet((PropertyBag)props, true);
        }
        return this.m_notifications;
    }
    
    public int getEventSourceID() throws SDKException {
        // Reads SI_EVENT_SOURCE as an array counted by SI_TOTAL and returns only the first entry;
        // an empty array gives 0, and a missing property throws.
        final Property prop = (Property)this.properties().get(PropertyIDs.SI_EVENT_SOURCE);
        if (prop == null) {
            throw new SDKException.PropertyNotFound(PropertyIDs.SI_EVENT_SOURCE);
        }
        final PropertyBag bag = prop.getPropertyBag();
        final PropertyArrayHelper<Integer> bagArr = new PropertyArrayHelper<Integer>(bag, PropertyIDs.SI_TOTAL);
        if (bagArr.size() == 0) {
            return 0;
        }
        return bagArr.get(0);
    }
    
    /**
     * Marks the next commit as a trigger: prepareCommit may then fill in default messages, and the
     * post-receive listener removes the flag again.
     */
    public void trigger() {
        this.properties().setProperty(PropertyIDs.SI_DATE, new Date());
        this.properties().setProperty(PropertyIDs.SI_TRIGGER_COMMIT, true);
    }
    
    public void addTriggerAlertMessage(final String message) {
        if (this.m_triggerMessages == null) {
            // The first call creates or fetches the SI_ALERT_MESSAGES bag and wraps it as an array
            // counted by SI_TOTAL; later messages are appended in call order.
            final IProperties props = this.properties().getProperties(PropertyIDs.SI_ALERT_MESSAGES, true);
            this.m_triggerMessages = new PropertyArrayHelper<String>((PropertyBag)props, PropertyIDs.SI_TOTAL);
        }
        this.m_triggerMessages.add(message);
    }
    
    public void setTriggerEventSourceID(final int objID) {
        this.properties().setProperty(PropertyIDs.SI_ALERT_SOURCE, objID);
    }
    
    public void setTriggerEventViewerURL(final String url) {
        this.properties().setProperty(PropertyIDs.SI_VIEWER_URL, url);
    }
    
    public ITriggerAlertPersonalizations getTriggerAlertPersonalizations() {
        if (this.m_triggerPersns == null) {
            // Like addTriggerAlertMessage, this targets a bag that the post-receive listener
            // removes, so the view is rebuilt after each commit.
            final IProperties props = this.properties().getProperties(PropertyIDs.SI_TRIGGER_ALERT_RECIPIENTS, true);
            this.m_triggerPersns = new TriggerAlertPersonalizations((PropertyBag)props);
        }
        return this.m_triggerPersns;
    }
    
    public IMigrationUpdateResult updateInfoObject(final int srcVersion, final IMigrationSource source, final IMigrationDestination destination, final IMigrationStore store, final Locale locale) throws SDKException {
        final IMigrationUpdateResult result = store.newUpdateResultInstance();
        // Only sources below version 1400 are changed; for newer sources the result comes back
        // from the store untouched.
        if (srcVersion < 1400) {
            final IProperty typeProp = this.getProperty(PropertyIDs.SI_TYPE);
            if (null == typeProp) {
                throw new SDKException.PropertyNotFound(PropertyIDs.SI_TYPE);
            }
            final int eventType = ((Property)typeProp).getInt();
            this.setProperty(PropertyIDs.SI_SPECIFIC_KIND, this.getSpecificKindFromEventType(eventType));
            // Parent fix-up applies only to existing objects: a stored SI_PARENT_FOLDER value is
            // copied into SI_PARENTID, and only when it is missing does checkParent pick a folder
            // by type.
            if (!this.isNew()) {
                final IProperty parentFolderProp = this.getProperty(CePropertyID.SI_PARENT_FOLDER);
                final Object existingParent = (null == parentFolderProp) ? null : parentFolderProp.getValue();
                if (null == existingParent) {
                    this.checkParent(eventType);
                }
                else {
                    this.setProperty(CePropertyID.SI_PARENTID, existingParent);
                }
            }
            updateRights(srcVersion, store, this);
            // File-event server names are fixed only after the rights update, and only for event
            // type 1.
            final int FILE_EVENT_TYPE = 1;
            if (FILE_EVENT_TYPE == eventType) {
                this.updateFileEventServer(srcVersion, store);
            }
        }
        return result;
    }
    
    /**
     * For each explicit principal, copies the granted scopes of right 6 (empty kind) into right 1
     * of kind "Event", once for the ordinary right and once for the owner variant.
     */
    private static void updateRights(final int srcVersion, final IMigrationStore store, final IInfoObject infoObj) throws SDKException {
        final IMigrationStore.IUnifiedExplicitPrincipals principals = store.wrapExplicitPrincipals(srcVersion, infoObj);
        for (final IMigrationStore.IUnifiedExplicitPrincipal curPrincipal : principals) {
            final IMigrationStore.IUnifiedRight editRight = curPrincipal.getRight(6, "", false);
            if (null != editRight) {
                setGrantedIfRightAbsent(curPrincipal, 1, "Event", false, editRight.getGrantedScopes());
            }
            final IMigrationStore.IUnifiedRight editOwnerRight = curPrincipal.getRight(6, "", true);
            if (null != editOwnerRight) {
                setGrantedIfRightAbsent(curPrincipal, 1, "Event", true, editOwnerRight.getGrantedScopes());
            }
        }
    }
    
    /**
     * For example, requested scopes {A, B} with an existing right listing {B} add a right granting
     * {A}; the method returns early when nothing is requested or nothing is new.
     */
    private static void setGrantedIfRightAbsent(final IMigrationStore.IUnifiedExplicitPrincipal principal, final int baseId, final String kind, final boolean isOwner, final Set<String> scopesToSet) throws SDKException {
        if (scopesToSet.isEmpty()) {
            return;
        }
        final Set<String> scopesToAdd = new HashSet<String>(scopesToSet);
        final IMigrationStore.IUnifiedRight existingRight = principal.getRight(baseId, kind, isOwner);
        if (null != existingRight) {
            // Compares against getScopes of the existing right, so any scope that right already
            // lists is left as it is, whatever its setting.
            scopesToAdd.removeAll(existingRight.getScopes());
        }
        if (scopesToAdd.isEmpty()) {
            return;
        }
        principal.addRight(baseId, kind, isOwner, scopesToAdd).setGranted(scopesToAdd, true);
    }
    
    /**
     * Reports a rights failure through updateResult instead of throwing, so the rest of the update
     * can continue.
     */
    public void updateTopLevelRights(final IMigrationUpdateResult updateResult, final int srcVersion, final IMigrationStore store, final Locale locale, final IInfoObject infoObj) {
        if (srcVersion < 1400) {
            try {
                updateRights(srcVersion, store, infoObj);
            }
            catch (SDKException e) {
                updateResult.addError(e);
            }
        }
    }
    
    /**
     * Only generic events from sources below 1400 name a top-level folder, the
     * SEC_CUID_EVENT_FOLDER value; AbstractEvent subclasses and newer sources return an empty set.
     */
    public Iterable<String> getTopLevelFolderCUIDs(final int srcVersion, final Locale locale) throws SDKException {
        if (srcVersion < 1400) {
            if (this instanceof AbstractEvent) {
                return Collections.emptySet();
            }
            return Collections.singleton("AccQcXgPa09ItUYKNpuwo6A");
        }
        else {
            return Collections.emptySet();
        }
    }
    
    // Points a migrated file event at an existing event server when its original server is unknown.
    private void updateFileEventServer(final int srcVersion, final IMigrationStore store) throws SDKException {
        final IProperties outerFeaturesBag = this.properties().getProperties(CePropertyID.SI_FEATURES);
        if (null == outerFeaturesBag) {
            return;
        }
        // May be null; the list never holds null because null friendly names are skipped, so a
        // null server is always replaced.
        final String orgServer = outerFeaturesBag.getString(PropertyIDs.SI_SERVER);
        List<String> allEventServerFriendlyNames = Event.allDestEventServerFriendlyNamesRef.get();
        if (null == allEventServerFriendlyNames) {
            // The query runs once per process at most, returns up to 1000 event servers ordered by
            // SI_ID, and uses this object's info store.
            final String query = "select top 1000 SI_FRIENDLY_NAME from CI_SYSTEMOBJECTS where SI_PARENTID=16 and SI_SERVER_KIND='eventserver' order by SI_ID";
            final IInfoObjects servers = this.getInfoStore().query(query);
            allEventServerFriendlyNames = new ArrayList<String>(servers.size());
            for (final Object curObj : servers) {
                final IServer curServer = (IServer)curObj;
                final String curFriendlyName = curServer.getFriendlyName();
                if (null != curFriendlyName) {
                    allEventServerFriendlyNames.add(curFriendlyName);
                }
            }
            // If another thread stored its list first, that list is used instead, so every caller
            // works from one shared list.
            if (!Event.allDestEventServerFriendlyNamesRef.compareAndSet(null, Collections.unmodifiableList(allEventServerFriendlyNames))) {
                allEventServerFriendlyNames = Event.allDestEventServerFriendlyNamesRef.get();
            }
        }
        if (allEventServerFriendlyNames.contains(orgServer)) {
            return;
        }
        // With servers ["A", "B"] and an original server "X", for example, SI_SERVER becomes "A",
        // the server with the lowest SI_ID; with no servers it becomes the empty string.
        if (allEventServerFriendlyNames.isEmpty()) {
            outerFeaturesBag.setProperty(PropertyIDs.SI_SERVER, "");
        }
        else {
            outerFeaturesBag.setProperty(PropertyIDs.SI_SERVER, allEventServerFriendlyNames.get(0));
        }
    }
    
    protected boolean isTriggerCommit() {
        return this.properties().getBoolean(PropertyIDs.SI_TRIGGER_COMMIT);
    }
    
    /**
     * Looks only at the cached list, not at the property bag.
     */
    protected boolean hasTriggerAlertMessages() {
        return this.m_triggerMessages != null && !this.m_triggerMessages.isEmpty();
    }
    
    /**
     * Checks only that the key exists; an empty default list still counts, and the copy loop in
     * prepareCommit then adds nothing.
     */
    protected boolean hasDefaultAlertMessages() {
        return this.properties().containsKey(PropertyIDs.SI_DEFAULT_ALERT_MESSAGES);
    }
    
    public List<String> getDefaultAlertMessages() {
        // Passing true to getProperties means a call on an event without defaults still returns a
        // view rather than null.
        if (this.m_defaultMessages == null) {
            final IProperties props = this.properties().getProperties(PropertyIDs.SI_DEFAULT_ALERT_MESSAGES, true);
            this.m_defaultMessages = new PropertyArrayHelper<String>((PropertyBag)props, PropertyIDs.SI_TOTAL);
        }
        return this.m_defaultMessages;
    }
    
    public void setEventSourceID(final int eventSourceID) throws SDKException {
        // Builds a new relatives view on every call; clearing it first leaves the source list
        // holding exactly the given ID.
        final ObjectRelatives rels = new ObjectRelatives();
        rels.initialize(this.properties(), "SI_EVENT_SOURCE", "SI_ADM_ADD_EVENT_SOURCE", "SI_ADM_DEL_EVENT_SOURCE", null, null, false, false, false, this.isNew());
        rels.clear();
        rels.add(new Integer(eventSourceID));
    }
    
    static {
        SEC_ID_EVENT_FOLDER = new Integer(21);
        Event.allDestEventServerFriendlyNamesRef = new AtomicReference<List<String>>();
    }
}
