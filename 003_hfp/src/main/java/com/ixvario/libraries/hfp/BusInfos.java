package com.ixvario.libraries.hfp;

/**
 * Informations of an HFP bus, as read by {@link Bus#getInfos(int)}.
 */
public class BusInfos {

    /**
     * Null until set; BusTest expects "hfp1" for bus 1.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
