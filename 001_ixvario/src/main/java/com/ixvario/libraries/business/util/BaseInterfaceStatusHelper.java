/*
 * Reads the counters of one interface from hardware into a BaseInterfaceStatus. The core is
 * refreshed, and its first two "avl_st_test_point" children are read as RX and TX. From these come
 * the link status, link-loss count and uptime, and then, per direction, frames, bytes, errors,
 * throughput and the enabled flag. The status object keeps the previous call's values, so each
 * call measures uptime and throughput against the last one. Counts can be made relative to a
 * clear-stats snapshot, which fillInterfaceCounterClearstats takes through the same fill with zero
 * times and no snapshot.
 */
package com.ixvario.libraries.business.util;

import com.ixvario.libraries.business.model.BaseInterfaceStatus;
import com.ixvario.libraries.business.model.FramesCounter;
import com.ixvario.libraries.business.model.InterfaceCounter;
import com.ixvario.libraries.mm.EnyxHwManager;
import com.ixvario.libraries.mm.exceptions.HardwareAccessException;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.util.ValueHelper;

import java.io.IOException;
import java.util.Iterator;

import org.joda.time.DateTime;

public class BaseInterfaceStatusHelper {

    /**
     * Same as the full fill with both compensation offsets set to zero.
     */
    public void fill(BaseInterfaceStatus ifStatus, EnyxHwManager hwManager, EnyxCore enyxCore,
            long currentRefreshTime, long lastRefreshTime, BaseInterfaceStatus clearStatsStatus)
            throws HardwareAccessException {

        fill(ifStatus, hwManager, enyxCore, currentRefreshTime, lastRefreshTime, 0, 0, clearStatsStatus);
    }

    public void fill(BaseInterfaceStatus ifStatus, EnyxHwManager hwManager, EnyxCore enyxCore,
            long currentRefreshTime, long lastRefreshTime, long bytesCompensationOffset,
            long throughputCompensationOffset, BaseInterfaceStatus clearStatsStatus) throws HardwareAccessException {
        try {
            hwManager.refreshCore(enyxCore);

            // The first child is read as RX and the second as TX; with fewer than two children,
            // next() throws NoSuchElementException.
            Iterator<EnyxCore> childrenIterator = enyxCore.getChildrenByName("avl_st_test_point").iterator();
            EnyxCore rxTestCore = childrenIterator.next();
            hwManager.refreshCore(rxTestCore);

            /* Link Status */
            boolean linkStatus = rxTestCore.getMonitorable("STATS_LINK").getLongValue() > 0;
            ifStatus.setLinkStatus(linkStatus);

            /* Link Loss */
            long oldLinkLossCount = ifStatus.getLinkLossCount();
            long newLinkLossCount = rxTestCore.getMonitorable("STATS_LINK_LOSS_COUNTER").getLongValue();
            ifStatus.setLinkLossCount(newLinkLossCount);
            if (clearStatsStatus != null) {
                // Makes the count relative to the snapshot, passing the difference through
                // ValueHelper.getUnsignedIntegerValue, as every counter here is.
                ifStatus.setLinkLossCount(ValueHelper.getUnsignedIntegerValue(ifStatus.getLinkLossCount()
                        - clearStatsStatus.getLinkLossCount()));
            }

            /* Compute link uptime */
            computeLinkUptime(ifStatus, lastRefreshTime, currentRefreshTime, linkStatus, oldLinkLossCount,
                    ifStatus.getLinkLossCount());

            /* RX Counters */
            computeInterfaceCounter(ifStatus.getReceptionCounter(), rxTestCore, currentRefreshTime, lastRefreshTime,
                    bytesCompensationOffset, throughputCompensationOffset, clearStatsStatus == null ? null
                            : clearStatsStatus.getReceptionCounter());

            /* TX Counters */
            EnyxCore txTestCore = childrenIterator.next();
            hwManager.refreshCore(txTestCore);
            computeInterfaceCounter(ifStatus.getTransmissionCounter(), txTestCore, currentRefreshTime,
                    lastRefreshTime, bytesCompensationOffset, throughputCompensationOffset,
                    clearStatsStatus == null ? null : clearStatsStatus.getTransmissionCounter());
        } catch (IOException e) {
            throw new HardwareAccessException("I/O exception while reading interface registers", e);
        }
    }

    /**
     * Uptime grows by the refresh interval only while the link is up and the loss count is
     * unchanged; otherwise it drops to 0. Example: stored uptime 5000 ms, last 1000, current 3000
     * gives 7000; a changed loss count gives 0 whatever came before. The duration is kept as a
     * DateTime built from those milliseconds.
     */
    void computeLinkUptime(BaseInterfaceStatus ifStatus, long lastRefreshTime, long currentRefreshTime,
            boolean linkStatus, long oldLinkLossCount, long newLinkLossCount) {

        long timeInMillis = 0;

        /* Check for link loss or link down */
        if (linkStatus && newLinkLossCount == oldLinkLossCount) {
            long oldTimeInMillis;
            if (ifStatus.getLinkUptime() == null) {
                /* No old uptime, restart it from now */
                oldTimeInMillis = 0;
            } else {
                oldTimeInMillis = ifStatus.getLinkUptime().getMillis();
            }

            timeInMillis = oldTimeInMillis + currentRefreshTime - lastRefreshTime;
        }

        ifStatus.setLinkUptime(new DateTime(timeInMillis));
    }

    private void computeInterfaceCounter(InterfaceCounter ifCounter, EnyxCore enyxCore, long currentRefreshTime,
            long lastRefreshTime, long bytesCompensationOffset, long throughputCompensationOffset,
            InterfaceCounter clearStatsCounter) throws IOException {

        /* Packets */

        long oldPacketsCount = ifCounter.getFrames();
        // The previous frame count was saved above for the throughput delta.
        long newPacketsCount = ValueHelper.getUnsignedIntegerValue(enyxCore.getMonitorable("PACKET_COUNT")
                .getLongValue());
        ifCounter.setFrames(newPacketsCount);
        if (clearStatsCounter != null) {
            ifCounter.setFrames(ValueHelper.getUnsignedIntegerValue(ifCounter.getFrames()
                    - clearStatsCounter.getFrames()));
        }

        /* Bytes */
        long oldBytesCount = ifCounter.getBytes();
        // Each frame adds bytesCompensationOffset bytes to the hardware byte count. Example: 640
        // bytes over 10 frames with offset 4 gives 680.
        long newBytesCount = ValueHelper.getUnsignedIntegerValue(enyxCore.getMonitorable("PACKET_BYTES_COUNT")
                .getLongValue() + bytesCompensationOffset * newPacketsCount);
        ifCounter.setBytes(newBytesCount);
        if (clearStatsCounter != null) {
            // The clear-stats bytes were read with no offset, so the offset for the frames counted
            // then is added to them here.
            ifCounter.setBytes(ValueHelper.getUnsignedIntegerValue(ifCounter.getBytes()
                    - (clearStatsCounter.getBytes() + bytesCompensationOffset * clearStatsCounter.getFrames())));
        }

        /* Errors */
        ifCounter.setErrors(ValueHelper.getUnsignedIntegerValue(enyxCore.getMonitorable("PACKET_ERROR_COUNT")
                .getLongValue()));
        if (clearStatsCounter != null) {
            ifCounter.setErrors(ValueHelper.getUnsignedIntegerValue(ifCounter.getErrors()
                    - clearStatsCounter.getErrors()));
        }

        /* Update throughput */
        FramesCounter current = new FramesCounter();
        current.setFrames(ifCounter.getFrames());
        current.setBytes(ifCounter.getBytes());
        FramesCounter old = new FramesCounter();
        old.setFrames(oldPacketsCount);
        old.setBytes(oldBytesCount);
        ifCounter.setThroughput(computeThroughput(currentRefreshTime, current, lastRefreshTime, old,
                throughputCompensationOffset));

        /* Enabled */
        ifCounter.setEnabled(enyxCore.getConfigurable("DISABLE_ST_BUS").getLongValue() == 0);

    }

    /**
     * Throughput is the compensated byte delta times 8, divided by the time delta with integer
     * division, in bits per unit of the time arguments. Example: current 2000 bytes and 10 frames,
     * old 1000 bytes and 5 frames, offset 4, delta 1000: (2040 - 1020) * 8 / 1000 = 8. A zero or
     * negative delta returns 0.
     */
    public long computeThroughput(long currentTime, FramesCounter current, long lastTime, FramesCounter old,
            long throughputCompensationOffset) {
        long deltaTime = currentTime - lastTime;
        long res;
        if (deltaTime > 0) {
            long passedBytes = current.getBytes()
                    + (throughputCompensationOffset * current.getFrames())
                    - (old.getBytes() + (throughputCompensationOffset * old
                            .getFrames()));
            res = ValueHelper.getUnsignedIntegerValue(passedBytes) * 8 / deltaTime;
        } else {
            res = 0;
        }

        return res;
    }

    /**
     * Zero times give zero uptime and throughput, and a null snapshot stores the raw counts, which
     * later fills subtract.
     */
    public void fillInterfaceCounterClearstats(EnyxHwManager hwManager, EnyxCore ethIf,
            BaseInterfaceStatus clearStatsRefs) throws HardwareAccessException {
        fill(clearStatsRefs, hwManager, ethIf, 0, 0, null);
    }

}
