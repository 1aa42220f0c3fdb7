package com.torvevia.sdk.plugin.desktop.recyclebin.internal;

import com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.occa.infostore.internal.IInternalInfoStore;
import com.dranetor.sdk.occa.infostore.internal.InfoObject;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A recycle bin entry. It holds the main recycled object's ID and the previous parent bags used to
 * put that object and its descendants back.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class RecycleBinObject extends AbstractInfoObject
		implements IRecycleBinObject {
	public static final String RECYCLE_RENAME_PATTERN = "%1 restored (%2)";
	// Page size for the descendant query in updateProperties.
	private static final int MAX_QUERY_SIZE = 1000;
	// Maximum number of IDs placed in one IN clause by queryForMainObjects.
	private static final int MAX_QUERY_IDS = 500;

	public void initialize(ISecuritySession pi_objSession, IInfoObjects pi_objCollection, ObjectID_Ex pi_objId,
			short pi_sType) throws SDKException {
		super.initialize(pi_objSession, pi_objCollection, pi_objId, pi_sType);
	}

	/*
	 * @see
	 * com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject
	 * #getMainRecycledObject()
	 */
	public IInfoObject getMainRecycledObject() throws SDKException {
		return queryForRecycledObject(getInfoStore());
	}

	IInfoObject queryForRecycledObject(IInternalInfoStore ps) throws SDKException {
		// get main recycled object
		String recycledObject = "select " + "si_owner," + "si_recycled_object," + "static " + "from ci_infoobjects "
				+ "where si_id=" + getMainRecycledObjectId();
		IInfoObjects objs = ps.query(recycledObject);
		// Returns null when the main recycled object no longer exists.
		return (objs == null || objs.size() <= 0) ? null : (IInfoObject) objs.get(0);
	}

	/*
	 * @see
	 * com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject
	 * #restoreTo(int)
	 */
	public ICommitResult restoreTo(int ai_iNewMainRecycledObjectParentId) throws SDKException {
		// Must come before restore(), which reads the parent IDs from the same bag.
		setNewParentId(ai_iNewMainRecycledObjectParentId);
		return restore();
	}

	/*
	 * Updates all property bags with the new ParentId.
	 */
	void setNewParentId(int ai_iNewMainRecycledObjectParentId) {
		// get the previous parentid bag
		IProperties ppb = properties().getProperties("SI_PREVIOUS_PARENTID");

		int oldMainSiId = getMainRecycledObjectId();
		int siTotal = ppb.getInt(PropertyIDs.SI_TOTAL);

		// find the previous parent id bag that matches the main SIID and change
		// parent
		Integer oldParentId = null;
		for (int i = 1; i <= siTotal; ++i) {
			StringBuilder index = new StringBuilder();
			index.append(i);
			IProperties props = ppb.getProperties(index.toString());
			// when we find a matching recycled object parentId bag, we will
			// update it
			if (props.getInt(PropertyIDs.SI_ID) == oldMainSiId) {
				oldParentId = props.getInt(PropertyIDs.SI_PARENTID);
				props.setProperty(PropertyIDs.SI_PARENTID, ai_iNewMainRecycledObjectParentId);
				break;
			}
		}
		// the other main objects that shared the main object's previous parent go with it
		for (int i = 1; oldParentId != null && i <= siTotal; ++i) {
			IProperties props = ppb.getProperties(String.valueOf(i));
			if (props.getInt(PropertyIDs.SI_PARENTID) == oldParentId) {
				props.setProperty(PropertyIDs.SI_PARENTID, ai_iNewMainRecycledObjectParentId);
			}
		}
	}

	/*
	 * Restores object using a batch call to import objects
	 */
	public ICommitResult restore() throws SDKException {
		// get recycled object
		IInternalInfoStore ps = getInfoStore();

		// get the previous parentid bag
		IProperties ppb = properties().getProperties("SI_PREVIOUS_PARENTID");

		Map<Integer, List<IProperties>> missingPreviousIdBags = getMissingPreviousParentIdBags(ppb, ps);

		// Must run before getObjectIdParentIdMap so the map sees the replacement parent IDs
		// written into the bags.
		updatePreviousParentIdBags(missingPreviousIdBags, ps);

		// now that all ParentIds for missing folders are fixed, we can go ahead
		// and restore
		// hashmap of si_ids and parentIds to use
		HashMap<Integer, Integer> si_idsParentId = getObjectIdParentIdMap(ppb);

		IInfoObjects objsToChange = updateProperties(si_idsParentId, ps);

		// add renaming param
		objsToChange.add(0, createRenamingParam(m_session));

		// import
		ICommitResult result = ps.importObjectsWithResult(objsToChange);

		// Reached only if the import did not throw, so a failed import leaves the bin entry in
		// place.
		this.deleteNow();

		return result;
	}

	HashMap<Integer, Integer> getObjectIdParentIdMap(IProperties pi_preParentBag) throws SDKException {
		HashMap<Integer, Integer> si_idsParentId = new HashMap<Integer, Integer>();
		int siTotal = pi_preParentBag.getInt("SI_TOTAL");
		// Bags are numbered from 1 to SI_TOTAL. A missing bag throws InvalidArg. A repeated SI_ID
		// keeps the last parent ID.
		for (int i = 1; i < siTotal + 1; ++i) {
			StringBuffer index = new StringBuffer();
			index.append(i);
			IProperties mainObjectParentIdBag = pi_preParentBag.getProperties(index.toString());
			if (mainObjectParentIdBag == null) {
				throw new SDKException.InvalidArg();
			}
			Integer si_id = mainObjectParentIdBag.getInt("SI_ID");
			Integer si_parentId = mainObjectParentIdBag.getInt("SI_PARENTID");
			si_idsParentId.put(si_id, si_parentId);
		}
		return si_idsParentId;
	}

	IInfoObjects updateProperties(HashMap<Integer, Integer> pi_mapObjectIdsToParentIds, IInternalInfoStore pi_infoStore)
			throws SDKException {
		ArrayList<Integer> RecycledObjectIDs = new ArrayList(pi_mapObjectIdsToParentIds.keySet());

		IInfoObjects mainObjsToRestore = queryForMainObjects(RecycledObjectIDs, pi_infoStore);
		IInfoObjects objsToChange = pi_infoStore.newInfoObjectCollection();

		// indicate that objects are no longer recycled
		// query the hieararchy
		for (int i = 0; i < mainObjsToRestore.size(); i++) {
			IInfoObject obj = (IInfoObject) mainObjsToRestore.get(i);
			int currentId = obj.getID();
			obj.properties().setProperty("SI_RECYCLED_OBJECT", false);
			// set the new parentId for this object
			obj.setParentID(pi_mapObjectIdsToParentIds.get(currentId));
			objsToChange.add(obj);

			int startingPoint = 1;
			int endPoint = MAX_QUERY_SIZE;
			// Query the Hierarchy table to get the children
			String HierachyQuery = "select TOP " + startingPoint + "-" + endPoint + " "
					+ "si_id, si_recycled_object, si_update_ts, si_parentid "
					+ "from ci_infoobjects where Descendents(\"si_name='Folder Hierarchy'\", \"si_id=" + currentId
					+ "\")";
			int actualSize = 0; // total number of results on the server
			int queryResultSize = 0; // used to get the querySize()
			// loop through the huge set until we get them all
			int totalReceived = 0;
			// Pages through descendants in blocks of MAX_QUERY_SIZE (1-1000, then 1001-2000, and
			// so on). Stops when the server's result size has been received or a page comes back
			// empty, so a shrinking result cannot loop forever.
			do {
				// getting the recycled objects and updating their properties
				IInfoObjects children = pi_infoStore.query(HierachyQuery);

				// update iterables
				actualSize = children.getResultSize();
				queryResultSize = children.size();
				totalReceived += children.size();

				// go through the children, indicate that they are no longer
				// recycled (before importing them all at once)
				for (int k = 0; k < children.size(); k++) {
					IInfoObject objChild = (IInfoObject) children.get(k);
					objChild.properties().setProperty("SI_RECYCLED_OBJECT", false);
					objsToChange.add(objChild);
				}
				startingPoint = endPoint + 1;
				endPoint += MAX_QUERY_SIZE;
				// update the query strings with the new boundaries
				HierachyQuery = "select TOP " + startingPoint + "-" + endPoint + " "
						+ "si_id, si_recycled_object, si_update_ts, si_parentid "
						+ "from ci_infoobjects where Descendents(\"si_name='Folder Hierarchy'\", \"si_id=" + currentId
						+ "\")";
				// Loop as long as there are more results on the server
			} while (totalReceived < actualSize && queryResultSize > 0);
		}
		return objsToChange;
	}

	/*
	 * Accounts for the 500 ID limit when querying large sets of Ids
	 */
	IInfoObjects queryForMainObjects(List<Integer> RecycledObjectIDs, IInternalInfoStore pi_infoStore)
			throws SDKException {
		IInfoObjects mainObjsToRestore = pi_infoStore.newInfoObjectCollection();
		// Lists of up to MAX_QUERY_IDS go out in a single query. Longer lists are split because
		// one IN clause holds at most 500 IDs.
		if (RecycledObjectIDs.size() > MAX_QUERY_IDS) {
			int totalAllocation = 0;

			while (totalAllocation < RecycledObjectIDs.size()) {
				// Example: 1234 IDs give batches of 500, 500 and 234.
				int allocationAmount = RecycledObjectIDs.size() - totalAllocation >= MAX_QUERY_IDS ? MAX_QUERY_IDS
						: RecycledObjectIDs.size() - totalAllocation;
				totalAllocation += allocationAmount;
				int startIndex = totalAllocation - allocationAmount;
				int endIndex = startIndex + allocationAmount;
				// limit the query to 500 ids at a time
				List<Integer> idBatch = RecycledObjectIDs.subList(startIndex, endIndex);
				String recycledObjectsQuery = buildQueryForObjects(idBatch);
				// add all the objects to the list of infoObjects waiting to be
				// updated
				mainObjsToRestore.addAll(pi_infoStore.query(recycledObjectsQuery));
			}
		} else {
			// no need to patch the limit of 500
			String recycledObjectsQuery = buildQueryForObjects(RecycledObjectIDs);
			// add all the objects to the list of infoObjects waiting to be
			// updated
			mainObjsToRestore.addAll(pi_infoStore.query(recycledObjectsQuery));
		}
		return mainObjsToRestore;
	}

	String buildQueryForObjects(List<Integer> pi_intIdList) throws SDKException {
		StringBuffer initialQuery = new StringBuffer();
		initialQuery.append(
				"select si_id, si_recycled_object, si_update_ts, si_parentid, si_name from ci_infoobjects,ci_systemobjects where si_id");
		// An empty list throws InvalidArg, since "si_id in ()" cannot be built.
		if (pi_intIdList.size() > 0) {
			initialQuery.append(" in (");
			boolean firstId = true;
			for (Integer id : pi_intIdList) {
				if (!firstId) {
					initialQuery.append(",");
				} else {
					firstId = false;
				}
				initialQuery.append(id);
			}
			initialQuery.append(")");
		} else {
			throw new SDKException.InvalidArg();
		}

		return initialQuery.toString();
	}

	/*
	 * @see
	 * com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject
	 * #getRecycledObjectChildren(int, int, int)
	 */
	public IInfoObjects getRecycledObjectChildren(int parentId, int firstReqPosition, int lastReqPosition)
			throws SDKException {
		return queryForRecycledObjectChildren(parentId, firstReqPosition, lastReqPosition, getInfoStore());
	}

	IInfoObjects queryForRecycledObjectChildren(int parentId, int firstReqPosition, int lastReqPosition,
			IInternalInfoStore ps) throws SDKException {
		// Positions and the parent ID are 1-based. Zero or negative values are rejected before a
		// query is built.
		if (firstReqPosition < 1 || lastReqPosition < 1 || parentId < 1) {
			throw new SDKException.InvalidArg();
		}

		// get main recycled object id to get path to recycle bin
		int id = getMainRecycledObjectId();

		// get the rest of the objects
		String queryString = "select TOP " + firstReqPosition + "-" + lastReqPosition + " "
				+ "si_owner,si_recycled_object,static " + "from ci_infoobjects "
				+ "where DESCENDANTS(\"si_name='Folder Hierarchy'\", \"si_id=" + id + "\")" + " and SI_PARENTID="
				+ parentId;
		return ps.query(queryString);
	}

	/*
	 * @see
	 * com.torvevia.sdk.plugin.desktop.recyclebin.IRecycleBinObject
	 * #getAllRecycledChildren(int, int)
	 */
	public IInfoObjects getAllRecycledChildren(int firstReqPosition, int lastReqPosition) throws SDKException {
		return queryForRecycledObjectChildren(firstReqPosition, lastReqPosition, getInfoStore());
	}

	IInfoObjects queryForRecycledObjectChildren(int firstReqPosition, int lastReqPosition, IInternalInfoStore ps)
			throws SDKException {
		if (firstReqPosition < 1 || lastReqPosition < 1) {
			throw new SDKException.InvalidArg();
		}

		// get main recycled object id to get path to recycle bin
		int id = getMainRecycledObjectId();

		// get the rest of the objects
		String queryString = "select TOP " + firstReqPosition + "-" + lastReqPosition + " "
				+ "si_recycled_object,static " + "from ci_infoobjects "
				+ "where DESCENDANTS(\"si_name='Folder Hierarchy'\", \"si_id=" + id + "\")";
		return ps.query(queryString);
	}

	Map<Integer, List<IProperties>> getMissingPreviousParentIdBags(IProperties pi_prevParentIdBag,
			IInternalInfoStore pi_infoStore) throws SDKException {
		HashMap<Integer, List<IProperties>> missingPreviousIdBags = new HashMap<Integer, List<IProperties>>();

		// map each previous parent id to its bag
		int totalMainObjects = pi_prevParentIdBag.getInt(PropertyIDs.SI_TOTAL);
		for (int i = 1; i <= totalMainObjects; ++i) {
			StringBuffer intConverter = new StringBuffer();
			intConverter.append(i);
			IProperties mainObjectParentIdBag = pi_prevParentIdBag.getProperties(intConverter.toString());
			// Keyed by previous parent ID; main objects that share a parent share the key.
			missingPreviousIdBags.computeIfAbsent(mainObjectParentIdBag.getInt(PropertyIDs.SI_PARENTID),
					k -> new ArrayList<IProperties>()).add(mainObjectParentIdBag);
		}

		ArrayList<Integer> ids = new ArrayList(missingPreviousIdBags.keySet());

		// send off a query to find the objects
		IInfoObjects existingParents = queryForMainObjects(ids, pi_infoStore);

		// loop through the results and figure out which parents are missing
		for (Object obj : existingParents) {
			IInfoObject parent = (IInfoObject) obj;
			// if it is not a recycled object then it is a valid parent
			// otherwise, leave it in the missing parents bags
			if (!parent.properties().getBoolean(PropertyIDs.nameToID("SI_RECYCLED_OBJECT"))) {
				// Parents that exist and are not recycled are dropped. The bags left are those
				// whose parent was not returned or is itself in the bin.
				missingPreviousIdBags.remove(parent.getID());
			}
		}
		return missingPreviousIdBags;
	}

	void updatePreviousParentIdBags(Map<Integer, List<IProperties>> pi_missingBags, IInternalInfoStore pi_inforstore)
			throws SDKException {
		// nothing is missing, we can exit
		if (pi_missingBags.size() == 0) {
			return;
		}
		// query to find a certain ID
		String queryTemplate = "select si_name,si_id from ci_infoobjects,ci_systemobjects where DESCENDANTS(\"si_name='Folder Hierarchy'\", \"si_id=%d\",1) and si_name='%s'";
		String query = "";

		Set<Integer> keys = pi_missingBags.keySet();
		ArrayList<IProperties> pathNotFoundBags = new ArrayList<IProperties>();

		// we've retrieved the PARENTID of the object to be restored. We must now
		// insure that this Folder still exists. If not, we must go up the path to
		// retrieve the most precise Folder for that object
		for (Integer key : keys) {
			IProperties pathBag = pi_missingBags.get(key).get(0).getProperties(PropertyIDs.nameToID("SI_PARENTID_PATH"));
			int totalEntries = pathBag.getInt(PropertyIDs.SI_TOTAL);

			String previousName = "";
			IInfoObjects foundObjects = pi_inforstore.newInfoObjectCollection();
			// since we're using a filter on SI_NAME, we must go up the chain until a
			// folder is found, then come back down checking each item
			int i = 1;
			// Stops climbing at the first level where a matching folder still exists. Entry 1 only
			// seeds the name, so a path with one entry issues no query and its bag ends up in
			// pathNotFoundBags.
			for (; i <= totalEntries && foundObjects.size() == 0; i++) {
				StringBuilder intConverter = new StringBuilder();
				intConverter.append(i);
				IProperties entry = pathBag.getProperties(intConverter.toString());
				if (i == 1) {
					previousName = entry.getString(PropertyIDs.SI_NAME);
				} else {
					// get the id of the previous object
					int currentId = entry.getInt(PropertyIDs.SI_ID);
					// Looks for entry i-1 as a direct child (depth 1) of entry i, so the path bag
					// runs from the original parent upward and each step climbs one level.
					query = String.format(queryTemplate, currentId, quoteLiteral(previousName));
					// update the name of the current object
					previousName = entry.getString(PropertyIDs.SI_NAME);
					foundObjects = pi_inforstore.query(query);
				}
			}
			IInfoObject newParent;
			// the last queried entry was i - 1 and the found folder matches entry i - 2,
			// so walk back down from entry i - 3 to the first entry
			for (i -= 3; i >= 1 && foundObjects.size() != 0; i--) {
				newParent = (IInfoObject) foundObjects.get(0);
				StringBuilder intConverter = new StringBuilder();
				intConverter.append(i);
				IProperties entry = pathBag.getProperties(intConverter.toString());
				int parentId = newParent.getID();
				String name = entry.getString(PropertyIDs.SI_NAME);
				query = String.format(queryTemplate, parentId, quoteLiteral(name));
				foundObjects = pi_inforstore.query(query);
			}
			// if the found objects are 0 we can't guarentee that we can restore to the most
			// precise
			// folder, then we either have to fail or try to restore to the root
			if (foundObjects.size() == 0) {
				pathNotFoundBags.add(pathBag);
			} else {
				newParent = (IInfoObject) foundObjects.get(0);
				for (IProperties bag : pi_missingBags.get(key)) {
					bag.setProperty(PropertyIDs.SI_PARENTID, newParent.getID());
				}
			}
		}
		// throw an exception notifying that some paths were not found
		if (pathNotFoundBags.size() > 0) {
			// Thrown before restore() reaches the import, so nothing is restored and the bin entry
			// is kept.
			throw new SDKException.MissingPathsException(pathNotFoundBags);
		}

	}

	private static String quoteLiteral(String value) {
		// Doubles single quotes because the name is placed inside '%s' in the query. A null name
		// stays null and String.format then writes "null" into the query.
		return value == null ? null : value.replace("'", "''");
	}

	public int getMainRecycledObjectId() {
		return properties().getInt(PropertyIDs.nameToID("SI_RECYCLED_OBJECT_ID"));
	}

	public String getMainRecycledObjectType() {
		return properties().getString(PropertyIDs.nameToID("SI_RECYCLED_OBJKIND"));
	}

	public int getUserIdRecycled() {
		return properties().getInt(PropertyIDs.nameToID("SI_RECYCLED_USERID"));
	}

	public String getUserNameRecycled() {
		return properties().getString(PropertyIDs.nameToID("SI_RECYCLED_USERNAME"));
	}

	public int getMainRecycledObjectOwnerId() {
		return properties().getInt(PropertyIDs.nameToID("SI_RECYCLED_OWNERID"));
	}

	/*
	 * Constructs renaming property bag which sets the renaming pattern property
	 * expected by the restoring process
	 */
	static IInfoObject createRenamingParam(ISecuritySession session) throws SDKException {
		/*
		 * Construct a new InfoObject to carry the renaming parameter
		 */
		InfoObject paramObj = new RecycleBinObject();

		// type of object
		short objType = (short) 62;

		// placeholder ID for the parameter object
		ObjectID_Ex pi_objId = new ObjectID_Ex(0, "AZEBpfhVGAdKiuhpCJ9Q974");

		// Built with no collection. It only carries the renaming pattern into the import batch.
		paramObj.initialize(session, null, pi_objId, objType);

		// set SI_INFOSTORE_RENAMING_PATTERN parameter
		paramObj.properties().setProperty(PropertyIDs.SI_INFOSTORE_RENAMING_PATTERN, RECYCLE_RENAME_PATTERN);
		return paramObj;
	}
}
