/*
 * Declares the JSON-RPC contract for inspecting and driving internal hardware cores, with each
 * call addressed by board and core names. The methods fall into reads, writes and command
 * execution. Simple variants address a register or command directly, while paginated variants also
 * take a list of PageRef selectors. Each JsonRpcMethod string fixes the method name a client
 * calls, so renaming a Java method leaves the protocol unchanged but editing the annotation
 * changes it. Every method declares HardwareAccessException.
 */
package com.ixvario.tools.inspector.service.cores;

import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.type.PageRef;
import com.ixvario.libraries.mm.type.RegisterValue;
import com.ixvario.tools.inspector.bean.internalapi.InternalCoresTree;
import com.ixvario.tools.inspector.bean.internalapi.SearchCoresResult;
import com.googlecode.jsonrpc4j.JsonRpcMethod;
import com.googlecode.jsonrpc4j.JsonRpcParam;

import java.util.List;
import java.util.Map;

public interface InternalCoresService {

    /**
     * Returns core trees grouped in a map under string keys.
     */
    @JsonRpcMethod("InternalCores.getTrees")
    Map<String, List<InternalCoresTree>> getTrees() throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.readSimpleMonitorable")
    RegisterValue<?> readSimpleMonitorable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("register") String register)
            throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.readSimpleConfigurable")
    RegisterValue<?> readSimpleConfigurable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("register") String register)
            throws HardwareAccessException;

    /**
     * Pagination here is a list of PageRef selectors, unlike readPaginationCount, which takes a
     * single pagination string.
     */
    @JsonRpcMethod("InternalCores.readPaginatedMonitorable")
    RegisterValue<?> readPaginatedMonitorable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("pagination") List<PageRef> pagination,
            @JsonRpcParam("register") String register) throws HardwareAccessException;

    /**
     * Returns a primitive long count for the named pagination of a core.
     */
    @JsonRpcMethod("InternalCores.readPaginationCount")
    long readPaginationCount(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("pagination") String pagination)
                    throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.readPaginatedConfigurable")
    RegisterValue<?> readPaginatedConfigurable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core,
            @JsonRpcParam("pagination") List<PageRef> pagination, @JsonRpcParam("register") String register) throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.writeSimpleConfigurable")
    void writeSimpleConfigurable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("register") String register,
            @JsonRpcParam("value") Object value) throws HardwareAccessException;

    /**
     * Unlike the other methods, these parameters carry no JsonRpcParam annotations.
     */
    @JsonRpcMethod("InternalCores.writeSimpleConfigurableWithCheck")
    void writeSimpleConfigurableWithCheck(String board, String core, String register, Object value) throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.writePaginatedConfigurable")
    void writePaginatedConfigurable(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("pagination") List<PageRef> pagination,
            @JsonRpcParam("register") String register, @JsonRpcParam("value") Object value) throws HardwareAccessException;

    /**
     * Runs a named command with an argument map and returns a map from String to RegisterValue.
     */
    @JsonRpcMethod("InternalCores.executeSimpleCommand")
    Map<String, RegisterValue<?>> executeSimpleCommand(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core, @JsonRpcParam("command") String command,
            @JsonRpcParam("arguments") Map<String, Object> arguments) throws HardwareAccessException;

    @JsonRpcMethod("InternalCores.executePaginatedCommand")
    Map<String, RegisterValue<?>> executePaginatedCommand(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core,
            @JsonRpcParam("pagination") List<PageRef> pagination, @JsonRpcParam("command") String command, @JsonRpcParam("arguments") Map<String, Object> arguments)
            throws HardwareAccessException;

    /**
     * The wire name is InternalCores.reset, while the Java method is resetCore.
     */
    @JsonRpcMethod("InternalCores.reset")
    void resetCore(@JsonRpcParam("board") String board, @JsonRpcParam("core") String core) throws HardwareAccessException;

    /**
     * Searches a board's cores by path and name, filtered by a monitorables map; recursive is a
     * primitive boolean.
     */
    @JsonRpcMethod("InternalCores.searchCores")
    List<SearchCoresResult> searchCores(@JsonRpcParam("board") String board, @JsonRpcParam("path") String path, @JsonRpcParam("name") String name,
            @JsonRpcParam("monitorables") Map<String, Object> monitorables, @JsonRpcParam("recursive") boolean recursive) throws HardwareAccessException;
}
