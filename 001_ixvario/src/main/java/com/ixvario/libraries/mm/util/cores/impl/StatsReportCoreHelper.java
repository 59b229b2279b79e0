/*
 * Reads a statistics core: scalar settings such as clock frequency and data width, string settings
 * including a comma-separated list of ranges, and per-entry statistics. getData refreshes the
 * entry counts of pages 0 and 1 from the hardware, then reads each page-0 entry's min, max, count,
 * threshold occurrences and optional sum, plus the page-1 range occurrences, into one StatsData
 * per entry. Page reads go through a GenericEnyxCoreHelper obtained from buildGenericCoreHelper.
 */
package com.ixvario.libraries.mm.util.cores.impl;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.cores.types.StatsData;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.EnyxPages;
import com.ixvario.libraries.mm.util.GenericEnyxCoreHelper;
import com.ixvario.libraries.mm.util.cores.BaseEnyxCoreHelper;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatsReportCoreHelper extends BaseEnyxCoreHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(StatsReportCoreHelper.class);

    public StatsReportCoreHelper(final EnyxHwManager hwManager, final EnyxCore mmCore) {
        super(hwManager, mmCore);
        LOGGER.debug("Initializing helper for statistics core");
    }

    /**
     * @return the clock frequency
     * @throws IOException
     *             if it's not possible to read from the register
     */
    public int getClockFrequency() throws IOException {
        // Long.intValue keeps only the low 32 bits of the register value.
        return Long.valueOf(readSimpleMonitorable("CLK_FREQ_KHZ")).intValue();
    }

    public int getDataWidth() throws IOException {
        return Long.valueOf(readSimpleMonitorable("DATA_WIDTH")).intValue();
    }

    public String getReportNameStringIndex() throws IOException {
        return readSimpleMonitorableString("REPORT_NAME_STRING_INDEX");
    }

    public String getDataUnitStringIndex() throws IOException {
        return readSimpleMonitorableString("DATA_UNIT_STRING_INDEX");
    }

    /**
     * Splits on commas and parses each part, so "10,100,1000" gives {10, 100, 1000}; an empty
     * string or a part containing spaces makes Integer.parseInt throw NumberFormatException.
     */
    public int[] getRanges() throws IOException {
        String rangesStr = readSimpleMonitorableString("REPORT_RANGES_STRING_INDEX");
        String[] rangesStrArray = rangesStr.split(",");
        int[] ranges = new int[rangesStrArray.length];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = Integer.parseInt(rangesStrArray[i]);
        }
        return ranges;
    }

    /**
     * Protected so a subclass can supply its own helper; getData calls it once per invocation.
     */
    protected GenericEnyxCoreHelper buildGenericCoreHelper() {
        return new GenericEnyxCoreHelper();
    }

    public List<StatsData> getData() throws IOException {
        EnyxPage page0 = getMmCore().getPage(EnyxPages.PageId.PAGE_0.name());
        EnyxPage page1 = getMmCore().getPage(EnyxPages.PageId.PAGE_1.name());

        EnyxRegister page0CountReg = page0.getCountRegister();
        // The count register is refreshed from the hardware first, so getLongValue reflects the
        // value just read.
        getHwManager().refreshRegister(page0CountReg);
        // page0Count is the number of StatsData entries returned; page1Count is how many range
        // occurrences each entry gets.
        int page0Count = (int) page0CountReg.getLongValue();

        EnyxRegister page1CountReg = page1.getCountRegister();
        getHwManager().refreshRegister(page1CountReg);
        int page1Count = (int) page1CountReg.getLongValue();

        GenericEnyxCoreHelper coreHelper = buildGenericCoreHelper();
        List<StatsData> res = Lists.newArrayList();
        for (int i = 0; i < page0Count; i++) {
            long min =
                    coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_0.name(),
                            "MIN", i);
            long max =
                    coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_0.name(),
                            "MAX", i);
            long cnt =
                    coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_0.name(),
                            "CNT", i);
            long thresholdOccurrence =
                    coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_0.name(),
                            "THRESHOLD_OCCURRENCE", i);

            Long sum;
            // SUM is optional: when page 0 defines no SUM monitorable, the entry's sum is null
            // instead of a hardware read.
            if (getMmCore().getPage(EnyxPages.PageId.PAGE_0.name()).getMonitorable("SUM") == null) {
                sum = null;
            } else {
                sum =
                        coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_0.name(),
                                "SUM", i);
            }

            // Range occurrences are read by index j from page 1; with a page-1 count of 0, each
            // entry gets an empty array.
            long[] ranges = new long[page1Count];
            for (int j = 0; j < page1Count; j++) {
                ranges[j] =
                        coreHelper.readMonitorableFromPage(getHwManager(), getMmCore(), EnyxPages.PageId.PAGE_1.name(),
                                "RANGE_OCCURRENCE", j);
            }

            res.add(new StatsData(min, max, cnt, thresholdOccurrence, sum, ranges));
        }

        return res;
    }
}
