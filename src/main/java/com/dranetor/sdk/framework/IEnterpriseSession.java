package com.dranetor.sdk.framework;

/** A logged-on session with the platform. */
public interface IEnterpriseSession {
}
