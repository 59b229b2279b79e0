/*
 * Creates three virtual registers on the flash_mng inspector over HTTP, each from
 * GENERICS_PRM_ADDR_STA with an operation and a scalar, and checks the value shown for each. It
 * then changes the live register through EnyxHwManager and checks that both the refresh action and
 * the followupdate link compute sAdd again. The finally block writes the original value r back.
 */
package com.ixvario.tools.inspector;

import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static com.ixvario.tools.inspector.web.Forms.href;
import static com.ixvario.tools.inspector.web.Forms.html;
import static com.ixvario.tools.inspector.web.Forms.open;
import static com.ixvario.tools.inspector.web.Forms.submit;
import static com.ixvario.tools.inspector.web.Forms.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tapestry5.json.JSONObject;
import org.junit.Test;

public class VirtualRegisterInspectorTest {

    @Test
    public void createsVirtualRegistersThatFollowTheLiveRegisters() throws Exception {
        String uri = uri("flash_mng");
        String inspector = open("flash_mng");
        String action = "/index.coreinspector.virtualregisterinspector.virtualregisterform";
        EnyxHwManager hwManager = service(EnyxHwManager.class);
        EnyxHwTreeManager tree = service(EnyxHwTreeManager.class);
        EnyxCore core = tree.getHardwareByURI(uri);
        EnyxRegister register = core.getMonitorable("GENERICS_PRM_ADDR_STA");
        hwManager.refreshRegister(register);
        // r is read after a refresh, so it is the value the device holds now.
        long r = register.getLongValue();

        // name, operation, scalar ("" for the register itself), value
        Object[][] cases = { { "sAdd", "ADD", "3", r + 3 }, { "sDiv0", "DIV", "0", 0L }, { "rAdd", "ADD", "", r + r } };
        String zone = null;
        for (Object[] c : cases) {
            zone = html(submit(inspector, action, "", "registerName=" + c[0], "operation=" + c[1], "scalar=" + c[2]));
            // The (?s) flag lets the dot run across lines, so the row can be matched anywhere in
            // the zone.
            assertTrue(zone, zone.matches("(?s).*<td>" + c[0] + "</td><td>Virtual register : [^<]*</td><td>" + c[3] + "</td>.*"));
        }
        // The register's URI comes from the core's URI, with "core" replaced by "register" and the
        // name appended.
        EnyxRegister sAdd = tree.getHardwareByURI(uri.replaceFirst("core", "register") + "/sAdd");
        assertEquals(r + 3, sAdd.getLongValue());

        try {
            // The raw write changes the source register, so after a refresh sAdd shows r + 6 + 3,
            // which is 25 when r = 16.
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r + 6);
            String refreshed = html(ajax(href(zone, "/index.coreinspector.virtualregisterinspector:refresh/")));
            assertTrue(refreshed, refreshed.contains("<td>" + (r + 6 + 3) + "</td>"));
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r + 9);
            // The followupdate URL for sAdd is taken from the JSON in the zone created by the last
            // submission.
            Matcher follow = Pattern.compile("\"url\":\"(/[^\"]*:followupdate/[^\"]*sAdd)\"").matcher(zone);
            assertTrue(zone, follow.find());
            // The endpoint answers JSON whose value is recomputed from the latest raw write, r + 9
            // + 3.
            assertEquals(String.valueOf(r + 9 + 3), new JSONObject(get(follow.group(1)).body()).getString("value"));
        } finally {
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r);
        }
    }
}
