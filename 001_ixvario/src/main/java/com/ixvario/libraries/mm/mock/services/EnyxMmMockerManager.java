/*
 * Gives access to an EnyxMmModelManager through one getter.
 */
package com.ixvario.libraries.mm.mock.services;

public interface EnyxMmMockerManager {
	EnyxMmModelManager getMmModelManager();
}
