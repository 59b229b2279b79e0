package com.ixvario.libraries.mm.mock.model;

import com.ixvario.libraries.mm.EnyxMMConstants;
import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.desc.EnyxCommandDesc;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxPageDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.mock.services.CoreTreeDescParser;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the CoreModel interface.
 */
public class DefaultCoreModel implements CoreModel
{
	/** List of the mocked core registers **/
	protected final ArrayList<Integer> registers = Lists.newArrayList();

	/** Registers backup storage associated with key indicating page and occurrence */
	private final Map<String, ArrayList<Integer>> registersPageStorage = Maps.newHashMap();

	/** Current page occurrence, indexed by page name */
	private final Map<String, Long> curPage = Maps.newHashMap();

	/** Map of the strings in the register space of the mocked core (mapped by the name of the string register associated) **/
	@VisibleForTesting
	protected final Map<String, List<Character>> strings = Maps.newHashMap();

	/** The description of the mocked core **/
	private final EnyxCoreDesc coreDesc;

	/**
	 * @return The base registers of the core mock (except pages registers: configurable, monitorable registers + commands registers)
	 */
	private final List<EnyxRegisterDesc> getCoreBaseRegisterDescs()
	{
		final List<EnyxRegisterDesc> baseRegisterDescs = Lists.newArrayList();

		baseRegisterDescs.addAll(coreDesc.getConfigurableRegistersDescs());
		baseRegisterDescs.addAll(coreDesc.getMonitorableRegistersDescs());

		for (final EnyxCommandDesc commandDesc : coreDesc.getCommandsDescs())
		{
			final EnyxRegisterDesc controlRegDesc = commandDesc.getControlRegisterDesc();
			if (controlRegDesc != null)
			{
				baseRegisterDescs.add(controlRegDesc);
			}
			final EnyxRegisterDesc doneRegDesc = commandDesc.getDoneRegisterDesc();
			if (doneRegDesc != null)
			{
				baseRegisterDescs.add(doneRegDesc);
			}
			baseRegisterDescs.addAll(commandDesc.getArgumentsDescs());
			baseRegisterDescs.addAll(commandDesc.getReturnArgumentsDescs());
		}

		return baseRegisterDescs;
	}

	/** The splitAddrWidth of the core **/
	private final int splitAddrWidth;
	
	/** The address of the core **/
	private final int address;

	/**
	 * The default initialization of the mock works like that :
	 * - The CoreID will be '<hwId>.<versionMajor>.<versionMinor>'
	 * - The Interconnect splitAddrWidth will be managed properly
	 * - Paged and base registers are initialized from the mock configuration
	 * The goal of the hwId/versionMajor/versionMinor numbers and the childrenCount number is
	 * to give the ability to a program to distinguish which mocked core it is talking to.
	 *
	 * @param boardModel The board model of this core mock.
	 * @param parent Parent core model of the input core model.
	 * @param coreDesc Core description of the core model
	 * @param hwId The mocked core hwId value (yourCoreID{hwId.versionMajor.versionMinor})
	 * @param versionMajor The mocked core versionMajor value (yourCoreID{hwId.versionMajor.versionMinor})
	 * @param versionMinor The mocked core versionMinor value (yourCoreID{hwId.versionMajor.versionMinor})
	 * @param childrenCount The number of children in the whole tree below the core model given
	 * @param address The address of the core.
	 * @param mockConf The mock configuration holding the initial register values
	 */
	public DefaultCoreModel(final BoardModel boardModel, final CoreModel parent, final EnyxCoreDesc coreDesc, final int hwId, final byte versionMajor, final byte versionMinor, final int childrenCount, final int address,
	                        CoreTreeDescParser.Core mockConf)
	{
		this.coreDesc = coreDesc;
		this.address = address;

		//Init paged registers values
		for (EnyxPageDesc pageDesc : coreDesc.getPagesDescs()) {
			CoreTreeDescParser.HwPage page = mockConf.pages.get(pageDesc.getName());
			// A page left out of the mock configuration keeps its registers at 0, as do a missing
			// count or id.
			if (page == null) {
				continue;
			}

			CoreTreeDescParser.HwValue pageCountDef = page.hwValues.get(pageDesc.getCountRegisterDesc().getName());
			long pageCount = pageCountDef == null ? 0 : getLongValue(pageCountDef.value, pageDesc.getCountRegisterDesc());

			CoreTreeDescParser.HwValue pageIdDef = page.hwValues.get(pageDesc.getIdRegisterDesc().getName());
			long curPageId = pageIdDef == null ? 0 : getLongValue(pageIdDef.value, pageDesc.getIdRegisterDesc());

			// init the occurrences that have configured values
			for (int i = 0; i < pageCount; i++) {
				if (page.pageValues.containsKey(String.valueOf(i))) {
					CoreTreeDescParser.HwPageValues pageValues = page.pageValues.get(String.valueOf(i));
					switchPage(pageDesc, i);
					for (EnyxRegisterDesc regDesc : getPageRegisterDescs(pageDesc)) {
						if (pageValues.hwPageValues.containsKey(regDesc.getName())) {
							writeInitialValue(pageValues.hwPageValues.get(regDesc.getName()), regDesc);
						}
					}
				}
			}

			switchPage(pageDesc, curPageId);

			// init default values
			writeInitialValue(page, pageDesc.getCountRegisterDesc());
			EnyxRegisterDesc readyDesc = pageDesc.getReadyRegisterDesc();
			if (readyDesc != null) {
				writeInitialValue(page, readyDesc);
			}
		}

		// init core values
		writeInitialValues(mockConf, getCoreBaseRegisterDescs());

		final int r0 = (hwId << EnyxMMConstants.HW_TYPE_OFFSET) | ((versionMajor & 0xff) << EnyxMMConstants.VERSION_MAJOR_OFFSET)
				| ((versionMinor & 0xff) << EnyxMMConstants.VERSION_MINOR_OFFSET);
		set(0, r0);

		final byte splitCount = (byte)(childrenCount + 1);
		int r1 = splitCount << EnyxMMConstants.SPLIT_COUNT_OFFSET;
		final int nbBitsToAddressChildren = (int)Math.ceil(Math.log(splitCount)/Math.log(2));
		// Root splitAddrWidth: bus address width minus 1 bit minus the 2 most significant bits
		final int parentSplitAddrWidth = (parent == null) ? (boardModel.getBusAddrWidth() - 1 - 2) : parent.getSplitAddrWidth();
		splitAddrWidth = parentSplitAddrWidth - nbBitsToAddressChildren;
		r1 |= splitAddrWidth << EnyxMMConstants.SPLIT_ADDR_WIDTH_OFFSET;
		set(1, r1);
	}

	private List<EnyxRegisterDesc> getPageRegisterDescs(EnyxPageDesc pageDesc) {
		List<EnyxRegisterDesc> res = Lists.newArrayList();
		res.addAll(pageDesc.getConfigurableRegistersDescs());
		res.addAll(pageDesc.getMonitorableRegistersDescs());
		for (final EnyxCommandDesc commandDesc : pageDesc.getCommandsDescs()) {
			final EnyxRegisterDesc controlRegDesc = commandDesc.getControlRegisterDesc();
			if (controlRegDesc != null) {
				res.add(controlRegDesc);
			}
			final EnyxRegisterDesc doneRegDesc = commandDesc.getDoneRegisterDesc();
			if (doneRegDesc != null) {
				res.add(doneRegDesc);
			}
			res.addAll(commandDesc.getArgumentsDescs());
			res.addAll(commandDesc.getReturnArgumentsDescs());
		}
		return res;
	}

	@Override
	public void switchPage(EnyxPageDesc pageDesc, long pageIndex) {
		Set<Integer> regNumsToBackup = Sets.newHashSet();
		int maxRegNum = 0;
		for (EnyxRegisterDesc regDesc : getPageRegisterDescs(pageDesc)) {
			int registersSpace = Math.floorDiv(regDesc.getSize(), 32) + ((regDesc.getSize() % 32) == 0 ? 0 : 1);
			for (int i = 0; i < registersSpace; i++) {
				regNumsToBackup.add(regDesc.getNumber() + i);
			}
			if ((regDesc.getNumber() + registersSpace - 1) > maxRegNum) {
				maxRegNum = regDesc.getNumber() + registersSpace - 1;
			}
		}

		ensureData(maxRegNum, registers);

		// Backup current page occurrence
		String oldPaginationKey = pageDesc.getName() + "-" + curPage.get(pageDesc.getName()) + ",";
		ArrayList<Integer> oldPageRegisters = registersPageStorage.get(oldPaginationKey);
		if (oldPageRegisters == null) {
			oldPageRegisters = Lists.newArrayList();
			ensureData(maxRegNum, oldPageRegisters);
			registersPageStorage.put(oldPaginationKey, oldPageRegisters);
		}
		// Switch to desired page occurrence
		String newPaginationKey = pageDesc.getName() + "-" + pageIndex + ",";
		ArrayList<Integer> newPageRegisters = registersPageStorage.get(newPaginationKey);
		if (newPageRegisters == null) {
			newPageRegisters = Lists.newArrayList();
			ensureData(maxRegNum, newPageRegisters);
			registersPageStorage.put(newPaginationKey, newPageRegisters);
		}
		for (Integer regNum : regNumsToBackup) {
			// Backup regs of current page occurrence
			int oldVal = registers.get(regNum);
			oldPageRegisters.set(regNum, oldVal);
			// write regs of next page occurrence (initial values)
			int newVal = newPageRegisters.get(regNum);
			registers.set(regNum, newVal);
		}

		// page index init in default registers page
		curPage.put(pageDesc.getName(), pageIndex);
		writeInitialValue(String.valueOf(pageIndex), pageDesc.getIdRegisterDesc());
	}

	private long getLongValue(String value, EnyxRegisterDesc regDesc) {
		return HwValueUtils.getValueFromString(value, regDesc);
	}

	private void writeInitialValue(final CoreTreeDescParser.RegistersContainer mockRegistersContainer, final EnyxRegisterDesc regDesc)
	{
		final CoreTreeDescParser.HwValue hwValue = mockRegistersContainer.hwValues.get(regDesc.getName());
		if (hwValue != null) {
			writeInitialValue(hwValue.value, regDesc);
		}
	}

	private void writeInitialValue(String value, EnyxRegisterDesc regDesc) {
		if (value != null) {
			if (regDesc.getRegisterType() == EnyxRegisterType.STRING || regDesc.getRegisterType() == EnyxRegisterType.STRING_NO_LENGTH) {
				// If the register is a string, we have to initialize the associated string in the register space
				setString(regDesc.getName(), value);

			} else {
				final long newVal = getLongValue(value, regDesc);
				// Keep the bits outside the register mask and write the new value at the register offset
				int curVal = this.get(regDesc.getNumber());
				int maskVal = (int) (curVal & ~regDesc.getRegisterMask());
				this.set(regDesc.getNumber(), maskVal | ((int) newVal << regDesc.getOffset()));
			}
		}
	}

	private void writeInitialValues(final CoreTreeDescParser.Core mockConf, final Collection<EnyxRegisterDesc> regDescs)
	{
		for (final EnyxRegisterDesc regDesc : regDescs) {
			writeInitialValue(mockConf, regDesc);
		}
	}

	public DefaultCoreModel(final CoreModel coreModel)
	{
		registers.add(coreModel.get(0));
		registers.add(coreModel.get(1));
		coreDesc = coreModel.getCoreDescription();
		splitAddrWidth = coreModel.getSplitAddrWidth();
		address = coreModel.getAddress();
	}

	/**
	 * Read the first register of the core part of the address and apply the mask onto its value
	 * @param addr The address of the register to read (without core offset)
	 * @param mask The mask to apply to the register value
	 * @return The value of the register masked with the mask value
	 */
	@Override
	public int read(final int addr, final int mask) {
		return this.get(addr) & mask;
	}

	/**
	 * Write to a register of the core part of the specified address if the register bits are specified to 1 in the mask.
	 * To write 0 to the register bits specified in the mask, use UsharedAccess.write(0xFFFFFFFF, 0, register)
	 * @param addr The address of the partial register to write (without core offset)
	 * @param mask The mask of the register to write (if 0, the corresponding register bit will not be changed, if 1 the bit will be overwritten)
	 * @param value The value of the register to write to the mask bits
	 */
	@Override
	public void write(final int addr, final int mask, int value) {
		int registerValue = this.get(addr);
		registerValue = registerValue & ~mask;
		value = value & mask;
		registerValue = registerValue | value;
		this.set(addr, registerValue);
	}

	/**
	 * Execute a command from the core
	 * @param commandName The command name to execute
	 */
	@Override
	public void execute(final String commandName)
	{
		final EnyxCommandDesc commandDesc = coreDesc.findCommandDescByName(commandName);

		//Write 0 to command.control
		this.writeBit(commandDesc.getControlRegisterDesc(), false);
		//Set command.done
		if (commandDesc.getDoneRegisterDesc() != null)
		{
			this.writeBit(commandDesc.getDoneRegisterDesc(), true);
		}
	}

	/**
	 * Writes the bit of the specified value to the register desc specified
	 * @param registerDesc the register desc with a size of 1
	 * @param value the value to write
	 */
	protected void writeBit(final EnyxRegisterDesc registerDesc, final boolean value)
	{
		if(registerDesc.getSize() != 1)
		{
			throw new IllegalArgumentException("Register size should be 1");
		}
		final int valToWrite = (value ? 1 : 0) << registerDesc.getOffset();
		this.write(registerDesc.getNumber(), 1 << registerDesc.getOffset(), valToWrite);
	}

	/**
	 * @param addr Register address (without core address)
	 * @return Value of the mocked register
	 */
	@Override
	public int get(int addr)
	{
		ensureData(addr, registers);
		return registers.get(addr);
	}

	/**
	 * Overrides value of the mocked register
	 * @param addr Register address (without core address)
	 * @param value Value to be written to the mocked register
	 */
	@Override
	public void set(int addr, int value)
	{
		ensureData(addr, registers);
		registers.set(addr, value);
	}

	/**
	 * @return Description of the core the mock is simulating
	 */
	@Override
	public EnyxCoreDesc getCoreDescription() { return coreDesc; }

	/**
	 * @return The splitAddrWidth of the mocked core (value in bits).
	 */
	@Override
	public int getSplitAddrWidth() {
		return splitAddrWidth;
	}

	@Override
	public void prepareString(EnyxRegisterDesc registerDesc)
	{
		int regValue = get(registerDesc.getNumber());
		int index = (regValue & ((int) registerDesc.getBitMask() << registerDesc.getOffset())) >> registerDesc.getOffset();
		List<Character> characters = strings.get(registerDesc.getName());
		if(characters != null)
		{
			int size = characters.size();
			final int nbChar = (registerDesc.getStrValueContainer().getSize() / 8);
			int newVal = 0;
			for(int i = 0; i < nbChar; i++)
			{
				char newChar;
				if(size > index * nbChar + i)
				{
					newChar = characters.get(index * nbChar + i);
				} else
				{
					newChar = 0;
				}
				newVal |= (newChar << (8 * (i % 2)));
				if (i % 2 == 1) {
					newVal = newVal << 16;
					write(registerDesc.getNumber(), 0xFFFF0000, newVal);
					newVal = 0;
				}
			}
		}
	}

	/**
	 * @return The address of the mocked core
	 */
	@Override
	public int getAddress() { return address; }

	/**
	 * Sets a mocked string
	 * @param regName The register name associated with the string
	 * @param value The string value
	 */
	@Override
	public void setString(String regName, String value)
	{
		List<Character> chars = Lists.newArrayList();
		for(char c : value.toCharArray())
		{
			chars.add(c);
		}
		chars.add('\u0000');
		strings.put(regName, chars);
	}

	private void ensureData(int addr, ArrayList<Integer> list) {
		if (addr >= list.size()) {
			list.ensureCapacity(addr + 1);
			while (addr >= list.size()) {
				list.add(0);
			}
		}
	}
}
