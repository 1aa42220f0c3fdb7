/*
 * Pairs an int and a String as public mutable fields; the one constructor overwrites their
 * defaults of 0 and null.
 */
package com.dranetor.enterprise.ocaframework.idl.OCA.OCAi;

/**
 * OCAi/ObjectID_Ex.java: an object's id and CUID.
 */
public final class ObjectID_Ex implements org.omg.CORBA.portable.IDLEntity {
    public int id = 0;
    public String cuid = null;

    public ObjectID_Ex(int _id, String _cuid) {
        id = _id;
        cuid = _cuid;
    }
}
