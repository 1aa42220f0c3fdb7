/*
 * Declares the operations of a recycle bin entry: reading the main recycled object and who
 * recycled it, restoring it, paging through its recycled children, and deleting it.
 */
package com.torvevia.sdk.plugin.desktop.recyclebin;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ICommitResult;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;

public interface IRecycleBinObjectBase
{
   String KIND = "RecycleBin";
   /**
    * Built from KIND, so changing KIND also changes PROGID.
    */
   String PROGID = "CrystalEnterprise." + KIND;

   IInfoObject getMainRecycledObject() throws SDKException;

   ICommitResult restoreTo( int pIntNewParentID ) throws SDKException;

   ICommitResult restore() throws SDKException;

   /**
    * Children are selected by a first and a last position, so callers can fetch them a range at a
    * time.
    */
   IInfoObjects getRecycledObjectChildren( int pIntParentID, int pIntFirstPosition, int pIntLastPosition ) throws SDKException;

   IInfoObjects getAllRecycledChildren( int pIntFirstPosition, int pIntLastPosition ) throws SDKException;

   void delete();

   int getMainRecycledObjectId();

   String getMainRecycledObjectType();

   int getUserIdRecycled();

   String getUserNameRecycled();

   int getMainRecycledObjectOwnerId();
}
