package com.ixvario.tools.inspector;

import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

public class JsonRpcTest {

    @Test
    public void listsMeasures() throws Exception {
        HttpResponse<String> res = InspectorServer.post("/jsonrpc", "application/json",
                "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"listMeasures\",\"params\":{}}");
        assertTrue(res.body(), res.body().contains("board0:hw_top.stats_report:latency"));
    }
}
