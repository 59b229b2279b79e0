package com.ixvario.libraries.hfp;

import java.io.IOException;

/**
 * Source of memory-mapped HFP connections, letting callers obtain them without depending on the
 * native-backed class.
 */
public interface Repository {

    /**
     * Gets memory mapped HFP.
     *
     * @param busId   the HFP bus id.
     * @param mmBusId the memory mapped HFP bus id.
     * @return the memory mapped HFP.
     * @throws java.io.IOException thrown if an I/O problem occurs.
     */
    Mm get(int busId, int mmBusId) throws IOException;

}
