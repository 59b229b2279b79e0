/*
 * An opened memory-mapped bus handle that hands out Access objects.
 */
package com.ixvario.libraries.hfp;

import java.io.Closeable;
import java.io.IOException;

public interface Mm extends Closeable {

    Access access() throws IOException;
}
