/*
 * Implements Generics without declaring any members of its own.
 */
package com.ixvario.tools.inspector.bean.generics;

import com.ixvario.libraries.business.model.Generics;

public class InspectorGenerics implements Generics {
}
