/*
 * Keeps boards in an insertion-ordered map keyed by board id. It resolves URIs whose host is the
 * board id, whose scheme names the hardware type and whose path lists child ids separated by
 * slashes. Every search visits boards in the order they were put.
 */
package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EnyxHwTreeImpl extends EnyxHwTreeBase {

    private final Map<String, EnyxBoard> hwTree = Maps.newLinkedHashMap();

    @Override
    public Collection<EnyxBoard> getBoards() {
        // Returns the map's live values view, so later put or clear calls show through it.
        return hwTree.values();
    }

    @Override
    public EnyxBoard getBoardById(String boardId) {
        return hwTree.get(boardId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends EnyxHw> T getHardwareByURI(URI uri) {
        String boardId = uri.getHost();
        EnyxBoard board = hwTree.get(boardId);
        // The board scheme must equal BOARD's name exactly and returns the board without reading
        // the path. Other schemes are upper-cased for valueOf, so an unknown scheme throws
        // IllegalArgumentException.
        if (EnyxHwType.BOARD.toString().equals(uri.getScheme())) {
            return (T) board;
        }
        // Drops the leading slash, so "/a/b" becomes "a/b".
        String path = uri.getPath().substring(1);
        return getHardwareByPath(board, EnyxHwType.valueOf(uri.getScheme().toUpperCase()), path);
    }

    @Override
    public List<EnyxCore> getCoresByHwId(int hwId) {
        List<EnyxCore> cores = Lists.newArrayList();
        for (EnyxBoard board : hwTree.values()) {
            addCoresToListById(cores, board, hwId);
        }
        return cores;
    }

    @Override
    public List<EnyxCore> getCoresByName(String name) {
        List<EnyxCore> cores = Lists.newArrayList();
        for (EnyxBoard board : hwTree.values()) {
            addCoresToListByName(cores, board, name);
        }
        return cores;
    }

    public void put(String boardId, EnyxBoard board) {
        hwTree.put(boardId, board);

    }

    public void clear() {
        hwTree.clear();
    }

    public void copyFrom(EnyxHwTreeImpl hwTreeToCopyFrom) {
        // Clearing first drops boards absent from the source. Each board is then stored as its own
        // copy() result.
        hwTree.clear();
        for (Map.Entry<String, EnyxBoard> entry : hwTreeToCopyFrom.hwTree.entrySet()) {
            EnyxBoard board = entry.getValue().copy();
            hwTree.put(entry.getKey(), board);
        }
    }

    public EnyxHwTreeImpl copy() {
        EnyxHwTreeImpl copy = new EnyxHwTreeImpl();
        copy.copyFrom(this);
        return copy;
    }

}
