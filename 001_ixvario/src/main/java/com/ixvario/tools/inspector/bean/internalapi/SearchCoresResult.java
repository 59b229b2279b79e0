package com.ixvario.tools.inspector.bean.internalapi;

/**
 * A core found by InternalCores.searchCores: its name, its path in the board, and its index among
 * the searched children of its parent.
 */
public class SearchCoresResult {

    private String name;

    private String path;

    /**
     * Stays 0 until set. 0 is also a valid index, so an unset value cannot be told apart from it.
     */
    private int parentIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }
}
