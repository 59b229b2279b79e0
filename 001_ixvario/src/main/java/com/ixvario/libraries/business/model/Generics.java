package com.ixvario.libraries.business.model;

/**
 * This empty interface is used to identify the generic part of the configuration.
 */
public interface Generics {

}
