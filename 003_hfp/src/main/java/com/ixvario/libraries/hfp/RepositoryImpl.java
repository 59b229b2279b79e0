/*
 * Creates a new MmImpl, and so a new native handle, on every call to get.
 */
package com.ixvario.libraries.hfp;

import java.io.IOException;

public class RepositoryImpl implements Repository {

    @Override
    public Mm get(int busId, int mmBusId) throws IOException {

        return new MmImpl(busId, mmBusId);

    }

}
