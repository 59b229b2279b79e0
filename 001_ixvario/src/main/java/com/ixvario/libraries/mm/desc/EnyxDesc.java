/*
 * Abstract base of every description node; it holds the name and description, and each subclass
 * must report its EnyxHwType kind.
 */
package com.ixvario.libraries.mm.desc;

public abstract class EnyxDesc {

    private final String name;
    private final String description;

    public EnyxDesc(final String name, final String description) {
        this.name = name;
        this.description = description;
    }

    public abstract EnyxHwType getType();

    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return description;
    }
}
