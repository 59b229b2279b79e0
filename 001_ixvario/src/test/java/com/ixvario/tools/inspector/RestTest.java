/*
 * Sends two GET requests to REST endpoints under /rest and checks the status, the content and
 * download headers, and the body text against the mock board's data. One returns the board tree as
 * XML, the other a measure's statistics as CSV.
 */
package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** REST under /rest: the board tree dump (XML download) and a measure's statistics (CSV download). */
public class RestTest {

    @Test
    public void dumpsBoardTree() throws Exception {
        HttpResponse<String> res = InspectorServer.get("/rest/internal_cores/dump/board0");
        assertEquals(200, res.statusCode());
        assertTrue(res.headers().firstValue("Content-Type").get().startsWith("text/xml"));
        // The quoted file name carries the board name.
        assertEquals("attachment; filename=\"board_tree_board0.xml\"", res.headers().firstValue("Content-Disposition").get());
        assertTrue(res.body(), res.body().contains("<Board bus_addr_width=\"24\""));
        // Each register appears as one element with its offset, register number, size, type and
        // current value.
        assertTrue(res.body(), res.body().contains("name=\"TEMP_DEG_VALUE\" offset=\"0\" regnum=\"8\" size=\"16\" type=\"int\" value=\"452\""));
    }

    @Test
    public void downloadsStatsCsv() throws Exception {
        HttpResponse<String> res = InspectorServer.get("/rest/stats/board0:hw_top.stats_report:latency");
        assertEquals(200, res.statusCode());
        // HttpClient looks headers up case-insensitively, so the lowercase name finds the header.
        // The file name holds digits and underscores after the measure name.
        assertTrue(res.headers().firstValue("content-disposition").get().matches("attachment; filename=\"stats_latency_[0-9_]+\\.csv\""));
        // One KEY:value line per field; the fields per id end in that id's index. RANGE gives
        // three bounds, and RANGE_OCCURRENCE gives four counts, matching RANGE_CNT_0.
        assertTrue(res.body(), res.body().startsWith("NAME:latency\nRANGE:50;100;200\nUNIT:ns\nCLK_FREQ_KHZ:250000\nDATA_WIDTH:64\nID_CNT:2\n"
                + "MIN_0:12\nMAX_0:250\nCNT_0:1000\nTHRESHOLD_OCCURRENCE_0:40\nSUM_0:64000\nRANGE_CNT_0:4\nRANGE_OCCURRENCE_0:300;700;460;40\nMIN_1:20\n"));
    }
}
