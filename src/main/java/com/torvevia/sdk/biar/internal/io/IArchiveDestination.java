package com.torvevia.sdk.biar.internal.io;

import com.torvevia.sdk.biar.internal.nio.IBinaryDataDest;

import java.util.Properties;

/** A binary destination that makes up an archive. */
public interface IArchiveDestination extends IBinaryDataDest {

    Properties getArchiveMetaInfo();
}
