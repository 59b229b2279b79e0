package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.util.Assert;
import com.google.common.collect.Lists;

import java.net.URI;
import java.util.Collection;
import java.util.List;

/**
 * {@link EnyxHwTree} implementation restricted to the sub tree starting at a
 * given cores container. Board lookups are delegated to the enclosing tree.
 */
public class EnyxHwSubTree extends EnyxHwTreeBase {


	private final EnyxHwTree hwTree;
	private final EnyxCoresContainer root;


	EnyxHwSubTree(EnyxCoresContainer root, EnyxHwTree hwTree) {
		this.hwTree = hwTree;
		this.root = root;
	}

	@Override
	public Collection<EnyxBoard> getBoards() {
		return hwTree.getBoards();
	}

	@Override
	public EnyxBoard getBoardById(String boardId) {
		return hwTree.getBoardById(boardId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends EnyxHw> T getHardwareByURI(URI uri) {
		Assert.notNull(uri, "URI can not be null.");
        // Concatenate host + path to get the full path of the requested hardware
		String path = uri.getHost() + uri.getPath(); 

		if (path.equals(root.getURIPath()) || path.startsWith(root.getURIPath() + "/")) { // URI is in subtree
			// The scheme is upper-cased to match the enum; an unknown scheme throws
			// IllegalArgumentException.
			EnyxHwType requestedType = EnyxHwType.valueOf(uri.getScheme().toUpperCase());
			// From now, the uri root is the subtree URI root
			if (path.length() == root.getURIPath().length()) // Demand for subtree root
				return (T) root;

			// The +1 drops the separator after the root path. A path that only shares a prefix
			// with the root, without a separator, is refused above.
			path = path.substring(root.getURIPath().length()+1); // Relativize path to current subtree 
			return getHardwareByPath(root, requestedType, path);

		}
		throw new IllegalArgumentException("The sub tree starting at " + root.getUri().toString()
				+ " can not handle uri " + uri.toString() );
	}
	
	@Override
	public List<EnyxCore> getCoresByHwId(int hwId) {
		List<EnyxCore> cores = Lists.newArrayList();
		// Searches only below this subtree's root, not the whole tree.
		addCoresToListById(cores, root, hwId);
		return cores;
	}


	@Override
	public List<EnyxCore> getCoresByName(String name) {
		List<EnyxCore> cores = Lists.newArrayList();
		addCoresToListByName(cores, root, name);
		return cores;
	}
}
