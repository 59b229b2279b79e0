/*
 * Holds one EnyxMMBoard for each board EnyxCom reports and controls their life cycle. The
 * constructor starts at once: start fills the list, stop shuts each board down and empties it, and
 * restart does both under one lock. A running flag makes a repeated start or stop log an error and
 * return. An attached EnyxHwManager, settable only once, is reset after each discovery.
 */
package com.ixvario.libraries.mm.internal;

import com.ixvario.libraries.com.EnyxCom;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.EnyxMMManager;
import com.ixvario.libraries.mm.bus.EnyxMMBoard;
import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxMMManagerImpl implements EnyxMMManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(EnyxMMManagerImpl.class);

    private EnyxCom enyxcomm;

    private final List<EnyxMMBoard> boards;

    private boolean running;

    private EnyxHwManager hwManager;

    /**
     * Constructor.
     * @param enyxcomm connection EnyxCom
     * @param hwDescManager hardware description manager
     */
    public EnyxMMManagerImpl(EnyxCom enyxcomm, HwDescriptionManager hwDescManager) {
        LOGGER.debug("Instanciated.");
        this.enyxcomm = enyxcomm;
        this.running = false;
        this.boards = new ArrayList<EnyxMMBoard>();

        LOGGER.debug("Starting.");
        // start runs inside the constructor, before setHwManager can have been called, so the
        // first start never resets a hardware manager.
        start(hwDescManager);
        LOGGER.debug("Started.");

    }

    /**
     * Builds one board per board reported by EnyxCom.
     */
    private void discoverHardware(HwDescriptionManager hwDescManager) {
        int nbBoards = enyxcomm.getBoardsCount();
        LOGGER.debug("number of boards detected : {}", nbBoards);

        for (int i = 0; i < nbBoards; i++) {
            try {
                // A board that fails with IOException is logged and skipped, so list positions can
                // differ from board numbers: if board 1 of 3 fails, boards 0 and 2 sit at
                // positions 0 and 1.
                boards.add(buildMMBoard(i, enyxcomm, hwDescManager));
            } catch (IOException e) {
                LOGGER.error(String.format("Unable to create EnyxBoard n°%d", i), e);
            }
        }
    }

    @Override
    public List<EnyxMMBoard> getBoards() {
        // Returns the live list, which stop empties and start refills.
        return boards;
    }

    @Override
    public EnyxMMBoard getBoard(int index) {
        if (boards != null) {
            return boards.get(index);
        }
        return null;
    }

    @Override
    public synchronized void restart(HwDescriptionManager hwDescManager) {
        stop();
        start(hwDescManager);
    }

    @Override
    public synchronized void start(HwDescriptionManager hwDescManager) {
        // discoverHardware appends to the list, so without this guard a second start would add
        // every board twice.
        if (running) {
            LOGGER.error("Already started");
            return;
        }

        discoverHardware(hwDescManager);
        if (hwManager != null) {
            hwManager.reset();
        }
        this.running = true;
    }

    @Override
    public synchronized void stop() {
        if (!running) {
            LOGGER.error("Already shutdown");
            return;
        }
        this.running = false;

        for (EnyxMMBoard board : boards) {
            board.shutdown();
        }
        // The list is emptied only after every board has been shut down, and getBoardsCount then
        // reports zero until the next start.
        boards.clear();
    }

    @Override
    public synchronized EnyxMMNode findFirstCoreWithHwId(int hwId) {
        // Reads the list under the instance lock, as start and stop modify it.
        for (EnyxMMBoard board : boards) {
            EnyxMMNode core = board.findFirstCoreWithHwId(hwId);
            if (core != null) {
                return core;
            }
        }
        return null;
    }

    @Override
    public int getBoardsCount() {
        return boards.size();
    }

    @Override
    public void setHwManager(EnyxHwManager hwManager) {
        // A second call throws, even with the same instance.
        if (this.hwManager != null) {
            throw new IllegalStateException("EnyxMMManager can only have one EnyxHwManager");
        }
        this.hwManager = hwManager;
    }

    protected EnyxMMBoard buildMMBoard(int boardNumber, EnyxCom enyxcomm, HwDescriptionManager hwDescManager) throws IOException {
        return new EnyxMMBoard(boardNumber, enyxcomm, hwDescManager);
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

}
