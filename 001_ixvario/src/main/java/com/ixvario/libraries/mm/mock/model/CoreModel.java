package com.ixvario.libraries.mm.mock.model;

import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxPageDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;

/**
 * Model of an FPGA core.
 * It holds the data of the registers of the core and several data related to core configuration.
 */
public interface CoreModel
{
	/**
	 * Read the first register of the core part of the address and apply the mask onto its value
	 * @param addr The address of the register to read (without core offset)
	 * @param mask The mask to apply to the register value
	 * @return The value of the register masked with the mask value
	 */
	public int read(int addr, int mask);

	/**
	 * Write to a register of the core part of the specified address if the register bits are specified to 1 in the mask.
	 * To write 0 to the register bits specified in the mask, use UsharedAccess.write(0xFFFFFFFF, 0, register)
	 * @param addr The address of the partial register to write (without core offset)
	 * @param mask The mask of the register to write (if 0, the corresponding register bit will not be changed, if 1 the bit will be overwritten)
	 * @param value The value of the register to write to the mask bits
	 */
	public void write(int addr, int mask, int value);

	/**
	 * Execute a command from the core
	 * @param commandName The command name to execute
	 */
	public void execute(String commandName);

	/**
	 * @param addr Register address (without core address)
	 * @return Value of the mocked register
	 */
	public int get(int addr);

	/**
	 * Overrides value of the mocked register
	 * @param addr Register address (without core address)
	 * @param value Value to be written to the mocked register
	 */
	public void set(int addr, int value);

	/**
	 * Sets a mocked string
	 * @param regName The name of the string register associated with the string
	 * @param value The string value
	 */
	public void setString(String regName, String value);

	/**
	 * @return Description of the core the mock is simulating
	 */
	public EnyxCoreDesc getCoreDescription();

	/**
	 * @return The address of the mocked core
	 */
	public int getAddress();

	/**
	 * @return The splitAddrWidth of the mocked core (value in bits)
	 */
	public int getSplitAddrWidth();

	/**
	 * Treat internal data if necessary to handle strings (particularly STRING).
	 * A call of this method is not necessary for the user for STRING_NO_LENGTH.
	 * @param registerDesc The description of the STRING register.
	 */
	public void prepareString(EnyxRegisterDesc registerDesc);

	/**
	 * Change current page, so that registers associated to this page correspond to the page index requested
	 * @param pageDesc the page description to switch
	 * @param pageIndex the page index to switch to
	 */
	void switchPage(EnyxPageDesc pageDesc, long pageIndex);
}
