package com.ixvario.tools.inspector;

import static com.ixvario.tools.inspector.CommandInspectorTest.coreURI;
import static com.ixvario.tools.inspector.CommandInspectorTest.find;
import static com.ixvario.tools.inspector.CommandInspectorTest.form;
import static com.ixvario.tools.inspector.CommandInspectorTest.html;
import static com.ixvario.tools.inspector.CommandInspectorTest.open;
import static com.ixvario.tools.inspector.CommandInspectorTest.submit;
import static com.ixvario.tools.inspector.InspectorServer.ajax;
import static com.ixvario.tools.inspector.InspectorServer.get;
import static com.ixvario.tools.inspector.InspectorServer.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.tools.inspector.business.services.EnyxHwTreeManager;

import java.util.Map;

import org.apache.tapestry5.json.JSONObject;
import org.junit.Test;

public class VirtualRegisterInspectorTest {

    @Test
    public void createsVirtualRegistersThatFollowTheLiveRegisters() throws Exception {
        String uri = coreURI("flashMng");
        Map<String, String> form = form(open(uri), "virtualRegisterForm");
        EnyxHwManager hwManager = service(EnyxHwManager.class);
        EnyxCore core = (EnyxCore) service(EnyxHwTreeManager.class).getHardwareByURI(uri);
        EnyxRegister register = core.getMonitorable("GENERICS_PRM_ADDR_STA");
        hwManager.refreshRegister(register);
        long r = register.getLongValue();

        // name, operation, scalar ("" for the register itself), value
        Object[][] cases = { { "sAdd", "ADD", "3", r + 3 }, { "sSub", "SUB", "3", r - 3 }, { "sMul", "MUL", "3", r * 3 },
                { "sDiv", "DIV", "3", r / 3 }, { "sDiv0", "DIV", "0", 0L }, { "rAdd", "ADD", "", r + r }, { "rSub", "SUB", "", 0L },
                { "rMul", "MUL", "", r * r }, { "rDiv", "DIV", "", 1L } };
        String zone = null;
        for (Object[] c : cases) {
            zone = submit(form, "registerName.*", (String) c[0], "operation.*", (String) c[1], "scalar.*", (String) c[2]);
            assertTrue(zone, zone.matches("(?s).*<td>" + c[0] + "</td><td>Virtual register : [^<]*</td><td>" + c[3] + "</td>.*"));
        }

        try {
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r + 6);
            String refreshed = html(ajax(find("href='(/index.coreinspector.virtualregisterinspector:refresh/[^']*)'", zone)));
            assertTrue(refreshed, refreshed.contains("<td>" + (r + 6 + 3) + "</td>"));
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r + 9);
            String follow = get(find("\\\\\"url\\\\\":\\\\\"(/[^\\\\]*:followupdate/[^\\\\]*sAdd)", zone)).body();
            assertEquals(String.valueOf(r + 9 + 3), new JSONObject(follow).getString("value"));
        } finally {
            hwManager.writeRawValue(core, 4, (byte) 0, 32, r);
        }
    }
}
