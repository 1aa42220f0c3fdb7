package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.enterprise.ocaframework.idl.OCA.property;

/**
 *	Generated from IDL interface "InfoStore"
 *
 *	module OCA { module OCAi {
 *	  typedef sequence<SeqProperty> SeqObjects;
 *	  interface InfoStore {
 *	    SeqObjects query(in wstring query, out long total) raises (oca_abuse);
 *	    SeqObjects commit(in SeqObjects objects, in boolean atomic, in wstring renamePattern) raises (oca_abuse);
 *	    SeqObjects importObjects(in SeqObjects objects) raises (oca_abuse);
 *	    void schedule(in SeqObjects objects) raises (oca_abuse);
 *	    void sendTo(in SeqObjects objects) raises (oca_abuse);
 *	    void deliverToInbox(in SeqObjects objects) raises (oca_abuse);
 *	    void deleteNow(in SeqObjects objects) raises (oca_abuse);
 *	    long getSessionFolderID() raises (oca_abuse);
 *	    SeqOctet readFile(in long id, in wstring name, in long offset, in long size) raises (oca_abuse);
 *	  };
 *	}; };
 *
 *	An object is a property sequence. query answers the objects of the window and, in total, the number of
 *	matches before TOP. commit and importObjects answer one sequence per object: SI_ID, SI_CUID,
 *	SI_COMMIT_SUCCESS (boolean) and, on failure, SI_COMMIT_MESSAGE. readFile answers at most size bytes of an
 *	object's file from offset on; fewer only at the end of the file.
 */

public interface InfoStoreOperations
{
	property[][] query(java.lang.String query, org.omg.CORBA.IntHolder total) throws oca_abuse;
	property[][] commit(property[][] objects, boolean atomic, java.lang.String renamePattern) throws oca_abuse;
	property[][] importObjects(property[][] objects) throws oca_abuse;
	void schedule(property[][] objects) throws oca_abuse;
	void sendTo(property[][] objects) throws oca_abuse;
	void deliverToInbox(property[][] objects) throws oca_abuse;
	void deleteNow(property[][] objects) throws oca_abuse;
	int getSessionFolderID() throws oca_abuse;
	byte[] readFile(int id, java.lang.String name, int offset, int size) throws oca_abuse;
}
