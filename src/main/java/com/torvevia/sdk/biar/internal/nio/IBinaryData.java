package com.torvevia.sdk.biar.internal.nio;

import java.io.IOException;
import java.io.InputStream;

/** One binary entry of a source. */
public interface IBinaryData {

    InputStream getInputStream() throws IOException;
}
