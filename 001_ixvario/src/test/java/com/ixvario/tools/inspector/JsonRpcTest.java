/*
 * Calls the /jsonrpc endpoint through InspectorServer.post and parses each reply with Jackson.
 * result() fails the test when the reply has an error and returns its result; rpc() returns the
 * whole reply, for calls that are expected to fail. Parameters are sent either as named objects or
 * as positional arrays, and the expected values are the mock board's. The tests cover the
 * InternalCores.* and Stats.* methods; the error codes are also checked on a server built alone
 * from JsonRpcServerBuilder, without HTTP.
 */
package com.ixvario.tools.inspector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.googlecode.jsonrpc4j.JsonRpcMethod;
import com.googlecode.jsonrpc4j.JsonRpcServer;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.tapestry.rpc.JsonRpcServerBuilder;

/** JSON-RPC at /jsonrpc: InternalCores.* and Stats.* on the mock board. */
public class JsonRpcTest {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Named parameters that select the core eth_if[1] on board0; they are spliced in after the
     * opening brace of each params object.
     */
    private static final String ETH1 = "\"board\":\"board0\",\"core\":\"hw_top.eth_if[1]\",";
    /**
     * Adds a pagination selector for the stats_report core, page PAGE_0 with id 0.
     */
    private static final String STATS = "\"board\":\"board0\",\"core\":\"hw_top.stats_report\",\"pagination\":[{\"name\":\"PAGE_0\",\"id\":0}],";

    /**
     * The request text is built by string concatenation, so params must already be valid JSON
     * text; the id is always 1.
     */
    static JsonNode rpc(String method, String params) throws Exception {
        return MAPPER.readTree(InspectorServer.post("/jsonrpc", "application/json",
                "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}").body());
    }

    public static JsonNode result(String method, String params) throws Exception {
        JsonNode answer = rpc(method, params);
        assertFalse(answer.toString(), answer.has("error"));
        return answer.get("result");
    }

    @Test
    public void readsTreesAndRegisters() throws Exception {
        // getTrees answers an object keyed by board name, each holding a list of top cores.
        JsonNode top = result("InternalCores.getTrees", "{}").get("board0").get(0);
        assertEquals("hw_top", top.get("name").asText());
        // The core checked is the second child of hw_top's fourth child.
        assertEquals("avl_st_test_point", top.get("children").get(3).get("children").get(1).get("name").asText());
        assertEquals(452, result("InternalCores.readSimpleMonitorable",
                "{\"board\":\"board0\",\"core\":\"hw_top\",\"register\":\"TEMP_DEG_VALUE\"}").get("rawValue").asInt());
        assertEquals("L3", result("InternalCores.readSimpleConfigurable", "{" + ETH1 + "\"register\":\"LAYER_MODE\"}").get("value").asText());
        // This call answers a bare number rather than an object.
        assertEquals(4, result("InternalCores.readPaginationCount",
                "{\"board\":\"board0\",\"core\":\"hw_top.stats_report\",\"pagination\":\"PAGE_1\"}").asInt());
        assertEquals(250, result("InternalCores.readPaginatedMonitorable", "{" + STATS + "\"register\":\"MAX\"}").get("rawValue").asInt());
    }

    @Test
    public void writesConfigurables() throws Exception {
        result("InternalCores.writeSimpleConfigurable", "{" + ETH1 + "\"register\":\"FILTER_MASK\",\"value\":\"0x5\"}");
        // The hex text 0x5 is read back in its rendered form, as the eight-bit binary string
        // 00000101.
        assertEquals("00000101", result("InternalCores.readSimpleConfigurable", "{" + ETH1 + "\"register\":\"FILTER_MASK\"}").get("value").asText());
        // Positional parameters: board, core, register and value, in that order.
        result("InternalCores.writeSimpleConfigurableWithCheck", "[\"board0\",\"hw_top.eth_if[1]\",\"FILTER_MASK\",\"00000001\"]");
        // The check compares the rendered value: 2 reads back as "00000010", so the write is refused.
        assertTrue(rpc("InternalCores.writeSimpleConfigurableWithCheck", "[\"board0\",\"hw_top.eth_if[1]\",\"FILTER_MASK\",2]").has("error"));
        // Writes 00000001 again after the refused call.
        result("InternalCores.writeSimpleConfigurableWithCheck", "[\"board0\",\"hw_top.eth_if[1]\",\"FILTER_MASK\",\"00000001\"]");
        result("InternalCores.writePaginatedConfigurable", "{" + STATS + "\"register\":\"THRESHOLD\",\"value\":300}");
        // A paginated configurable is read back in the page given by STATS.
        assertEquals(300, result("InternalCores.readPaginatedConfigurable", "{" + STATS + "\"register\":\"THRESHOLD\"}").get("rawValue").asInt());
        result("InternalCores.writePaginatedConfigurable", "{" + STATS + "\"register\":\"THRESHOLD\",\"value\":200}");
    }

    @Test
    public void executesCommandsResetsAndSearches() throws Exception {
        // The arguments map mixes text and number values, like FLASH_CMD_DATA given as 0.
        JsonNode ret = result("InternalCores.executeSimpleCommand", "{\"board\":\"board0\",\"core\":\"hw_top.flash_mng\",\"command\":\"EXEC\","
                + "\"arguments\":{\"FLASH_CMD_TYPE\":\"READ\",\"FLASH_CMD_ADDR\":\"0x10\",\"FLASH_CMD_DATA\":0}}");
        // Returned arguments are keyed by name, each with a value field; 0xffffffff is what the
        // mock register holds, and CommandHistoryTest restores it after its run.
        assertEquals("0xffffffff", ret.get("FLASH_CMD_READ_DATA").get("value").asText());
        // The mock board has no command inside a page: the call is answered with the helper's error.
        assertEquals("MM error", rpc("InternalCores.executePaginatedCommand", "{" + STATS + "\"command\":\"EXEC\",\"arguments\":{}}")
                .get("error").get("message").asText());
        assertTrue(rpc("InternalCores.reset", "{\"board\":\"board0\",\"core\":\"hw_top.eth_if[1].avl_st_test_point[0]\"}").has("result"));
        // Starting from an empty path and searching recursively, only one avl_st_test_point has
        // PACKET_COUNT 15.
        JsonNode found = result("InternalCores.searchCores",
                "{\"board\":\"board0\",\"path\":\"\",\"name\":\"avl_st_test_point\",\"monitorables\":{\"PACKET_COUNT\":15},\"recursive\":true}");
        assertEquals(1, found.size());
        assertEquals("hw_top.eth_if[1].avl_st_test_point[1]", found.get(0).get("path").asText());
        // parentIndex 1 matches the eth_if[1] that appears in the path.
        assertEquals(1, found.get(0).get("parentIndex").asInt());
        // Without recursion and with null monitorables, the search finds only hw_top's direct
        // children named eth_if, which are two.
        assertEquals(2, result("InternalCores.searchCores",
                "{\"board\":\"board0\",\"path\":\"hw_top\",\"name\":\"eth_if\",\"monitorables\":null,\"recursive\":false}").size());
    }

    @Test
    public void servesStats() throws Exception {
        // Measures are named board:corePath:measure.
        assertEquals("board0:hw_top.stats_report:latency", result("Stats.listMeasures", "{}").get(0).asText());
        JsonNode stat = result("Stats.get", "{\"measure\":\"board0:hw_top.stats_report:latency\"}");
        assertEquals("latency", stat.get("measure").asText());
        // values has one entry per id; the second entry's max is 180.
        assertEquals(180, stat.get("values").get(1).get("max").asInt());
    }

    /**
     * The annotation gives the method the name Failing.run, the name the hand-built request below
     * calls.
     */
    public interface Failing {
        @JsonRpcMethod("Failing.run")
        void run();
    }

    @Test
    public void answersErrorCodes() throws Exception {
        JsonNode bad = rpc("InternalCores.writeSimpleConfigurable", "{" + ETH1 + "\"register\":\"IPV4_ADDRESS\",\"value\":\"abc\"}");
        // -32602 is the JSON-RPC code for invalid params, returned here for an IPv4 value that
        // cannot be parsed.
        assertEquals(-32602, bad.get("error").get("code").asInt());
        // No call reaches an MMTechnicalException on the mock board: a server from the same builder gets one.
        JsonRpcServer server = new JsonRpcServerBuilder(Collections.<Object>singletonList((Failing) () -> {
            throw new MMTechnicalException("board gone");
        })).build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // handle reads the request from one stream and writes the reply to the other, with no HTTP
        // involved.
        server.handle(new ByteArrayInputStream("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"Failing.run\",\"params\":[]}"
                .getBytes(StandardCharsets.UTF_8)), out);
        JsonNode error = MAPPER.readTree(out.toByteArray()).get("error");
        // -32603 is the JSON-RPC internal error code, and the exception's message is passed
        // through as the error message.
        assertEquals(-32603, error.get("code").asInt());
        assertEquals("board gone", error.get("message").asText());
    }
}
