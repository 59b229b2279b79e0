/*
 * Register value representations, each tied to its XML type tag; STRING and STRING_NO_LENGTH share
 * "str", so the tag alone doesn't tell them apart.
 */
package com.ixvario.libraries.mm.desc;

public enum EnyxRegisterType {
    DECIMAL("int"), HEXADECIMAL("hex"), BOOLEAN("bool"), BINARY("bit"), ENUMERATION("enum"), IP(
            "ip"), MAC("mac"), STRING("str"), STRING_NO_LENGTH("str"), TIME("time");

    private final String xmlDesc;

    private EnyxRegisterType(final String xmlDesc) {
        this.xmlDesc = xmlDesc;
    }

    public String getXmlDesc() {
        return this.xmlDesc;
    }

}
