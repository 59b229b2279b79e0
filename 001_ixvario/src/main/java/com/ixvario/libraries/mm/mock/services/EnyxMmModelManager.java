/*
 * Declares lookups of a board's core models by board id, hardware type or address, and reads and
 * writes of a given length that return or take a long value.
 */
package com.ixvario.libraries.mm.mock.services;

import com.ixvario.libraries.mm.mock.model.BoardModel;
import com.ixvario.libraries.mm.mock.model.CoreModel;

import java.util.List;

public interface EnyxMmModelManager {
	BoardModel getBoardModel(int boardId);
	
	void replaceCoreModel(CoreModel model);
	
	List<CoreModel> findCoreModels(int boardId, int hwType);

	CoreModel findFirstCoreModel(int boardId, int hwType);

	CoreModel getCoreModelByAddress(int boardId, int address);

	int getBoardCount();

	long read(int boardId, int address, int length);

	void write(int boardId, int address, int length, long value);
}
