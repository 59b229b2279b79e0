package com.ixvario.tools.inspector.bean.internalapi;

import java.util.List;

/**
 * A core of the board tree as answered by InternalCores.getTrees: its name and its child cores.
 */
public class InternalCoresTree {

    private String name;

    /**
     * Null until set. Nothing here sets a default, so a leaf may hold null or an empty list.
     */
    private List<InternalCoresTree> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<InternalCoresTree> getChildren() {
        return children;
    }

    public void setChildren(List<InternalCoresTree> children) {
        this.children = children;
    }
}
