/*
 * Kinds of description node; toString gives lowercase, e.g. "core".
 */
package com.ixvario.libraries.mm.desc;

public enum EnyxHwType {
    BOARD, CORE, COMMAND, REGISTER, PAGE;

    @Override
    public String toString() {
        return super.toString().toLowerCase();
    }
}
