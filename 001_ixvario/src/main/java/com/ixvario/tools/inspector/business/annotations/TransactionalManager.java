package com.ixvario.tools.inspector.business.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is needed so the marker can be read through reflection while the program runs.
 */
@Target({ ElementType.TYPE, // classes and interfaces (including annotation types)
        ElementType.METHOD, // methods
        ElementType.FIELD }) // fields (and enum constants)
@Retention(RetentionPolicy.RUNTIME) // The annotation is retained at runtime by the JVM and can be inspected via reflection.
public @interface TransactionalManager {
}
