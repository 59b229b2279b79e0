/*
 * Answers lookups over a tree of boards and cores. EnyxHwTreeImpl supplies the board map, URI
 * resolution and the getCoresBy* methods used here. String URIs are parsed here and passed to the
 * URI overload, whose path getHardwareByPath then walks one slash-separated child id per call.
 * Recursive collectors gather cores by hardware type id or by name. Dotted paths such as
 * "rx.fifo[1].ctrl" are resolved down from a board by getCoreByPath and built back up from a core
 * by getCorePath, both in the same name[index] form.
 */
package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.mm.EnyxHwTree;
import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxCoresContainer;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.google.common.collect.Iterables;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class EnyxHwTreeBase implements EnyxHwTree {

    /**
     * Matches a whole element of the form name[index]: group 1 is a non-empty name with no '[' and
     * group 2 is a decimal index, so "fifo[2]" gives "fifo" and 2, while a bare "fifo" does not
     * match.
     */
    private static final Pattern ARRAY_INDEX_PATTERN = Pattern.compile("([^\\[][^\\[]*)\\[([0-9]+)\\]");

    @Override
    public <T extends EnyxHw> T getHardwareByURI(String uri) {
        // A caller expecting the wrong subtype gets a ClassCastException at its own assignment,
        // not here.
        return getHardwareByURI(parseURIString(uri));
    }

    @Override
    public EnyxCore getFirstCoreByHwId(int hwId) {
        // Returns the first core in the order the depth-first collector produces, or null when no
        // core has this type id.
        return Iterables.getFirst(getCoresByHwId(hwId), null);
    }

    @Override
    public EnyxHwTree getSubTree(EnyxCoresContainer subTreeRoot) {
        // Compares identity, not equality: the root is accepted only if resolving its own URI in
        // this tree returns this very instance, so another object with the same URI is rejected.
        if (subTreeRoot == getHardwareByURI(subTreeRoot.getUri())) {
            return new EnyxHwSubTree(subTreeRoot, this);
        } else {
            throw new MMTechnicalException("Root for the requested sub tree is not part of this tree.");
        }
    }

    /**
     * Pre-order walk that also descends below matching cores, so nested cores with the same type
     * id are all appended, each parent before its children. The caller's list is only appended to,
     * never cleared.
     */
    protected void addCoresToListById(List<EnyxCore> cores, EnyxCoresContainer parent, int hwId) {
        for (EnyxCore core : parent.getChildren()) {
            if (core.getEnyxDesc().getHwType() == hwId) {
                cores.add(core);
            }
            addCoresToListById(cores, core, hwId);
        }
    }

    /**
     * Same walk by name. The name must be non-null because equals is called on it, and a core with
     * a null name never matches.
     */
    protected void addCoresToListByName(List<EnyxCore> cores, EnyxCoresContainer parent, String name) {
        for (EnyxCore core : parent.getChildren()) {
            if (name.equals(core.getName())) {
                cores.add(core);
            }
            addCoresToListByName(cores, core, name);
        }
    }

    /**
     * Consumes one child id per call. For "a/b" it takes child "a" and recurses with "b"; there no
     * slash is left, the remainder is empty, and child "b" is returned. Only that final node's
     * type is checked, and the unchecked cast leaves a wrong T to fail at the caller.
     */
    @SuppressWarnings("unchecked")
    protected <T extends EnyxHw> T getHardwareByPath(EnyxHw previous, EnyxHwType type, String path) {
        String currentId = StringUtils.substringBefore(path, "/");
        String remainingPath = StringUtils.substringAfter(path, "/");
        EnyxHw currentHardware = previous.getChild(currentId);
        if (StringUtils.isEmpty(remainingPath)) {
            if (type == currentHardware.getType()) {
                return (T) currentHardware;
            } else {
                throw new IllegalArgumentException(String.format("Hardware requested by uri %s must be of type %s but is of type %s", currentHardware.getURIPath(), type, currentHardware.getType()));
            }
        } else {
            return getHardwareByPath(currentHardware, type, remainingPath);
        }
    }

    private URI parseURIString(String uri) {
        try {
            return new URI(uri);
        } catch (URISyntaxException e) {
            throw new MMTechnicalException("Unable to parse uri " + uri, e);
        }
    }

    @Override
    public EnyxCore getCoreByName(String name) {
        // Exactly one match across the tree is required: Guava throws NoSuchElementException for
        // none and IllegalArgumentException for several.
        return Iterables.getOnlyElement(getCoresByName(name));
    }

    /**
     * Resolves the first path element among the board's direct children. A bare name means index
     * 0, and the index counts only children with that name, in getChildren order: with children x,
     * y, x, "x[1]" selects the third child. No such child, or a null or empty element, raises
     * HardwareAccessException.
     */
    protected EnyxCore getRootCore(EnyxBoard board, String corePathElementRoot) throws HardwareAccessException {
        if (corePathElementRoot != null && !corePathElementRoot.isEmpty()) {
            String coreName;
            int coreIndex;
            Matcher arrayIndexMatcher = ARRAY_INDEX_PATTERN.matcher(corePathElementRoot);
            if (arrayIndexMatcher.matches()) {
                MatchResult arrayIndexMatchResult = arrayIndexMatcher.toMatchResult();
                coreName = arrayIndexMatchResult.group(1);
                coreIndex = Integer.parseInt(arrayIndexMatchResult.group(2));
            } else {
                coreName = corePathElementRoot;
                coreIndex = 0;
            }

            EnyxCore rootCore = null;
            // Starting at -1 makes the first same-named child index 0. The counter equals
            // coreIndex only once, so the loop needs no break.
            int curCoreWithNameMatchingIndex = -1;
            for (EnyxCore boardSubCore : board.getChildren()) {
                if (coreName.equals(boardSubCore.getName())) {
                    ++curCoreWithNameMatchingIndex;
                    if (curCoreWithNameMatchingIndex == coreIndex) {
                        rootCore = boardSubCore;
                    }
                }
            }
            if (rootCore == null) {
                throw new HardwareAccessException("Root core '" + corePathElementRoot + "' not found");
            }
            return rootCore;
        } else {
            throw new HardwareAccessException("Invalid root core '" + corePathElementRoot + "'");
        }
    }

    @Override
    public EnyxCore getCoreByPath(String boardId, String corePath) throws HardwareAccessException {
        EnyxBoard board = getBoardById(boardId);
        if (corePath != null && !corePath.isEmpty()) {
            String[] corePathElements = corePath.split("\\.");
            EnyxCore navCore = getRootCore(board, corePathElements[0]);

            for (int i = 1; i < corePathElements.length; ++i) {
                Matcher arrayIndexMatcher = ARRAY_INDEX_PATTERN.matcher(corePathElements[i]);
                if (arrayIndexMatcher.matches()) {
                    MatchResult arrayIndexMatchResult = arrayIndexMatcher.toMatchResult();
                    String coreName = arrayIndexMatchResult.group(1);
                    int coreIndex = Integer.parseInt(arrayIndexMatchResult.group(2));

                    List<EnyxCore> children = navCore.getChildrenByName(coreName);
                    // For "fifo[2]" the current core needs at least three children named fifo, or
                    // the element is reported as not found.
                    if ((children != null) && (coreIndex < children.size())) {
                        navCore = children.get(coreIndex);
                    } else {
                        throw new HardwareAccessException("Core children named " + corePathElements[i] + " not found");
                    }
                } else {
                    // A plain element past the root uses getChildByName, unlike the root element,
                    // which is taken as index 0 among same-named children.
                    navCore = navCore.getChildByName(corePathElements[i]);
                    if (navCore == null) {
                        throw new HardwareAccessException("Core named " + corePathElements[i] + " not found");
                    }
                }
            }
            return navCore;
        } else {
            throw new HardwareAccessException("Core path is mandatory");
        }
    }

    /**
     * Recurses up to the board, which gives an empty prefix, and joins names with dots. Brackets
     * appear only when several siblings share a name: the second of two "fifo" children under root
     * "rx" gives "rx.fifo[1]", and a uniquely named core gets none.
     */
    @Override
    public String getCorePath(EnyxCore core) {
        String parentPath;
        EnyxCoresContainer parentWithCores;

        if (core.getParent() instanceof EnyxBoard) {
            parentPath = "";
            parentWithCores = (EnyxBoard) core.getParent();
        } else {
            parentWithCores = (EnyxCore) core.getParent();
            parentPath = getCorePath(((EnyxCore) core.getParent())) + '.';
        }

        List<EnyxCore> coresSiblings = parentWithCores.getChildrenByName(core.getName());

        String index;
        if (coresSiblings.size() > 1) {

            int siblingIndex = -1;
            for (int i = 0; i < coresSiblings.size() && siblingIndex < 0; i++) {
                // Siblings are matched by getIntId rather than by reference, and the loop
                // condition stops at the first match.
                if (coresSiblings.get(i).getIntId() == core.getIntId()) {
                    siblingIndex = i;
                }
            }

            index = "[" + siblingIndex + "]";
        } else {
            index = "";
        }

        return parentPath + core.getName() + index;
    }
}
