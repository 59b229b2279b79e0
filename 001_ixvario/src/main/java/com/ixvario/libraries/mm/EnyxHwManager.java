package com.ixvario.libraries.mm;

import com.ixvario.libraries.mm.bus.EnyxMMNode;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxCore;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.libraries.mm.model.EnyxPage;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.model.EnyxRegistersContainer;
import com.ixvario.libraries.mm.model.PacketReadEnyxRegisters;

import java.io.IOException;

/**
 * Abstraction of a hardware manager.
 * 
 */
public interface EnyxHwManager {
	
	void reset();
	
	/**
	 * Returns the new hardware tree.
	 * 
	 * @return
	 */
	EnyxHwTree getNewHwTree() throws IOException ;

	/**
	 * Returns the current hardware tree.
	 * 
	 * @return
	 * @throws IOException
	 */
	EnyxHwTree getCurrentHwTree() throws IOException;
	
	/**
	 * Starts a reset on the corresponding core via the M&M core hierarchy
	 * 
	 * @param core core to reset
	 */
	void resetCore(EnyxCore core) throws IOException;

	/**
	 * Starts a reset on the corresponding core via the M&M Core hierarchy
	 * but also resets the core hierarchy as linked in M&M.
	 * 
	 * @param core core to reset
	 * @throws IOException
	 */
	void resetCoreHierarchy(EnyxCore core) throws IOException;
	
	/**
	 * Re-reads the registers of the given core from the hardware.
	 */
	void refreshCore(EnyxCore core) throws IOException;
	
	/**
	 * Refreshes all registers of a single page using only one pkt read on the firmware
	 * 
	 * @param page the page for which to refresh the registers
	 * @throws IOException
	 */
	void refreshPage(EnyxPage page) throws IOException;
	
	/**
	 * Re-reads only the configurable registers of the container from the hardware.
	 */
	void refreshConfigurables(EnyxRegistersContainer container) throws IOException;
	
	/**
	 * Re-reads only the monitorable registers of the container from the hardware.
	 */
	void refreshMonitorables(EnyxRegistersContainer container) throws IOException;
	
	/**
	 * Re-reads a single register from the hardware.
	 */
	void refreshRegister(EnyxRegister register) throws IOException;
	
	/**
	 * Attempts to make a read packet regaining all EnyxRegister referenced by readPacket.
	 * It is only possible if EnyxRegister all belong to the same EnyxPage meaning the same EnyxCore and the same aligned address.
	 * 
	 * @param readPacket containing registers to read.
	 */
	void refreshPacketRegisters(PacketReadEnyxRegisters readPacket) throws IOException;
	
	/**
	 * Reads a monitorable value.
	 * This method must be used for monitorable spanning over multiple pages of different cores.
	 * It is not supported for monitorables in indirect through the board select address nor with string with no length type.
	 *
	 * @param highPage
	 * @param lowPage
	 * @param monitorableName
	 * @throws IOException
	 */
	long[][] readMonitorableFromMultiplePages(EnyxPage highPage, EnyxPage lowPage, String monitorableName) throws IOException;
	
	/**
	 * Writes the container's configurable values to the hardware. Reading them back requires a
	 * separate refreshConfigurables call.
	 */
	void updateConfigurables(EnyxRegistersContainer container) throws IOException;
	
	/**
	 * Writes the given register's value to the hardware.
	 */
	void updateRegister(EnyxRegister register) throws IOException;
	
	/**
	 * Executes a command.
	 * 
	 * @param command
	 * @throws IOException
	 */
	void executeCommand(EnyxCommand command) throws IOException;
	
	/**
	 * See {@link #executeCommand(EnyxCommand)}.
	 * 
	 * @param node
	 * @throws IOException
	 */
	void executeCommandOnLockedNode(EnyxCommand command, EnyxMMNode node) throws IOException;
	
	/**
	 * Used by controller to perform some direct operations. Should not be used in production.
	 * Can be used for test and troubleshooting.
	 * 
	 * @param core
	 * @param register
	 * @param offset
	 * @param size
	 * @param value
	 * @throws IOException
	 */
	void writeRawValue(EnyxCore core, int register, byte offset, int size, long value) throws IOException;
	
	/**
	 * This is the read counterpart of writeRawValue and takes the same addressing arguments. It is
	 * intended for test and troubleshooting use only.
	 */
	long readRawValue(EnyxCore core, int register, byte offset, int size) throws IOException;

	/**
	 * Returns the node for the given hardware. The name indicates it is already locked, and the
	 * result is what executeCommandOnLockedNode and refreshAlreadyLockedPage take.
	 */
	EnyxMMNode getLockedNode(EnyxHw hw) throws IOException;

	/**
	 * If a page is already locked and is not in the page locker, refresh it.
	 *
	 * @param lockedNode
	 * @param page
	 * @throws IOException
	 */
	void refreshAlreadyLockedPage(EnyxMMNode lockedNode, EnyxPage page) throws IOException;

	/**
	 * Retrieve the aligned value of the register.
	 *
	 * @param register
	 * @return
	 * @throws IOException
	 */
	long readAlignedBits(EnyxRegister register) throws IOException;
}
