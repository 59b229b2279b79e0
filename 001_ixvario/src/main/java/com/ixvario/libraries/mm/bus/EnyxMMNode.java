/*
 * Represents one core on the memory-mapped bus and gives register-level access to it. The
 * constructor reads two identification words to get version, type, revision and split layout. It
 * then takes a counter-based UID, hashes type and version, and builds one child per extra split
 * slot. Children come from calling back into the bus's buildMMNode with an offset device, so the
 * whole tree builds recursively. Register access turns a description into a byte address (register
 * number times 4) and either writes it directly or does a read-modify-write. Commands combine
 * these steps with polling.
 */
package com.ixvario.libraries.mm.bus;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.mm.EnyxMMConstants;
import com.ixvario.libraries.mm.HwValueUtils;
import com.ixvario.libraries.mm.desc.EnyxCoreDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterDesc;
import com.ixvario.libraries.mm.desc.EnyxRegisterType;
import com.ixvario.libraries.mm.desc.HwDescriptionManager;
import com.ixvario.libraries.mm.exceptions.MMTechnicalException;
import com.ixvario.libraries.mm.internal.OffsetedMMDevice;
import com.ixvario.libraries.mm.model.EnyxCommand;
import com.ixvario.libraries.mm.model.EnyxRegister;
import com.ixvario.libraries.mm.util.Assert;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnyxMMNode {

	private static final Logger LOGGER = LoggerFactory.getLogger(EnyxMMNode.class);
	
	/**
	 * Register numbers are multiplied by this to get byte addresses: register 5 is at byte 20.
	 */
	public static final int BUS_SIZE_IN_BYTES = 4;

	// MM statics registers
	protected final MMDeviceInterface mmDevice;
	
	// static registers value
	private final byte versionMajor;
	private final byte versionMinor;
	private final short revision;
	private final int hwType;
	private final short UID;
	private final List<EnyxMMNode> children;
	private final String hash;
	
	private final EnyxCoreDesc coreDescription;
	
	private final EnyxMMBus bus;
	
	/**
	 * Reads the UID field of R3 only to check it; the returned ID always comes from the shared
	 * counter. It must run after hwType and the version fields are set, because the error log uses
	 * them.
	 */
	protected short computeUID() throws IOException{
		
		int uidWord = mmDevice.readl(EnyxMMConstants.R3_OFFSET);
		
		short hwUid = (short) ((uidWord & EnyxMMConstants.CORE_UID_MASK) >> EnyxMMConstants.CORE_UID_OFFSET);
		
		if(hwUid != 0)
		{
			LOGGER.error("CoreUID of core {}_{} cannot be something else than 0", hwType, getVersionString());
		}
		
		return EnyxMMUtils.getUniqueID() ;
	}
	
    public EnyxMMNode(MMDeviceInterface mmDevice, EnyxMMBus bus, HwDescriptionManager hwDescriptionManager) throws IOException
    {
    	LOGGER.debug("Building MM node");
    	
    	this.bus = bus;
    	
        this.mmDevice = mmDevice;
                
        // read static registers
        int idWord = mmDevice.readl(EnyxMMConstants.R0_OFFSET);
        int splitWord = mmDevice.readl(EnyxMMConstants.R1_OFFSET);
	
        versionMinor = (byte) ((idWord & EnyxMMConstants.VERSION_MINOR_MASK) >> EnyxMMConstants.VERSION_MINOR_OFFSET);
		versionMajor = (byte) ((idWord & EnyxMMConstants.VERSION_MAJOR_MASK) >> EnyxMMConstants.VERSION_MAJOR_OFFSET);
		// Masking with 0xFFFFFFFFL widens the word to an unsigned long, so a set top bit is not
		// sign-extended by the shift.
		hwType = (int) ((idWord & 0xFFFFFFFFL & EnyxMMConstants.HW_TYPE_MASK) >> EnyxMMConstants.HW_TYPE_OFFSET);
		byte splitCount = (byte) ((splitWord & EnyxMMConstants.SPLIT_COUNT_MASK) >> EnyxMMConstants.SPLIT_COUNT_OFFSET);
		byte splitAddrWidth = (byte) ((splitWord & EnyxMMConstants.SPLIT_ADDR_WIDTH_MASK) >> EnyxMMConstants.SPLIT_ADDR_WIDTH_OFFSET);
		revision = (short) ((splitWord & EnyxMMConstants.REVISION_MASK) >> EnyxMMConstants.REVISION_OFFSET);
        
        // Size of one split slot in bytes: a split address width of 10 gives 1024 words of 4
        // bytes, which is 4096 bytes.
        int addrSize = (1 << splitAddrWidth) * BUS_SIZE_IN_BYTES;
                
        //TODO : check why it cannot be 0
    	UID = computeUID();
		
        // Placed after hwType and the version fields are set, because the hash is built from them.
        hash = computeIdHash();
        
                
        if(LOGGER.isDebugEnabled()) {
            StringBuilder nodeInfo = new StringBuilder("Node of HwType %d :");
            nodeInfo.append("\n\tVersion : %s")
                    .append("\n\tSplitCount : %d")
                    .append("\n\tSplitAddrWidth : %d")
                    .append("\n\tAddrSize : %d")
					.append("\n\tCoreUID : %d")
                    .append("\n\tCoreIDHash : %s");
            LOGGER.debug(String.format(nodeInfo.toString(), hwType,
				getVersionString(), splitCount, splitAddrWidth, addrSize, 
				UID, hash));
        }
        
        children = new ArrayList<EnyxMMNode>();
        
        // Slot 0 is this node itself, and slots 1 to splitCount-1 become children at i * addrSize.
        // For example, splitCount 3 with 4096-byte slots puts children at 4096 and 8192, while a
        // count of 0 or 1 gives none.
        for(int i = 1; i < splitCount; i++) {
            
        	// Goes through the bus, so a mock bus builds mock children; each child builds its own
        	// children in its constructor.
        	EnyxMMNode newnode = bus.buildMMNode(new OffsetedMMDevice(mmDevice, i * addrSize)
        			, hwDescriptionManager);
            children.add(newnode);
        }
        
        EnyxCoreDesc coreDescription = hwDescriptionManager.getCoreFromHwType(hwType, versionMajor, versionMinor);
        // A type and version pair the manager does not know gets a placeholder description named
        // "Unknown" instead of null.
        if(coreDescription == null) {
            coreDescription = new EnyxCoreDesc("Unknown", null, hwType, versionMajor, versionMinor, revision);
        }

        this.coreDescription = coreDescription;
    }
    
    
    
    /**
     * SHA-1 of the text type_version, such as "42_2.5-17". Each byte is appended with
     * Integer.toHexString, so bytes below 0x10 give one digit and the length can vary. Returns
     * empty if SHA-1 is unavailable.
     */
    private String computeIdHash(){
    	
    	StringBuilder versionBuilder = new StringBuilder().append(hwType).append("_").append(getVersionString());
		
    	StringBuilder hashBuilder = new StringBuilder();
		
		try {
			MessageDigest md = MessageDigest.getInstance( "SHA-1" );
			md.update(versionBuilder.toString().getBytes());
			byte[] dg = md.digest();
			
			for( byte b : dg )
				hashBuilder.append( Integer.toHexString( b & 0xff ) );
		} catch (NoSuchAlgorithmException e) {
			LOGGER.error("Can't find SHA-1 MessageDigest provider !! Impossible to compute core version string", e);
		}
    	
		return hashBuilder.toString();
    }
	
    public EnyxRegister writeRegister(EnyxRegister register) throws IOException {
    	
    	int writesize = register.getRegisterDesc().getSize();

        // Verify if the asked write is available by hardware
        if( (writesize == 8 || writesize == 16 || writesize == 32 || writesize == 64) &&
            register.getRegisterDesc().isOffsetAligned())
        {
            // Direct path: the byte address is the register number times 4 plus the byte offset,
            // so register 3 at byte offset 2 is written at 14.
            int address = register.getRegisterDesc().getNumber() * BUS_SIZE_IN_BYTES + register.getRegisterDesc().getOffsetInBytes();
            switch(writesize/8)
            {
                case 1:
                        mmDevice.writeb(address, (byte)register.getLongValue());
                        break;
                case 2:
                        mmDevice.writew(address, (short)register.getLongValue());
                        break;
                case 4:
                        mmDevice.writel(address, (int)register.getLongValue());
                        break;
                case 8:
                        mmDevice.writeq(address, register.getLongValue());
                        break;
            }
        } 
        else
        // Otherwise simulate it by multiple read-write
        {
            // Other sizes or offsets: read the whole word (32 bits below size 32, else 64), clear
            // the bits of the register mask, OR in the value shifted left by its bit offset, and
            // write the word back.
            LOGGER.debug("Not a standard Write size : "+writesize+" or unaligned offset :"+ register.getRegisterDesc().getOffset());
            long read=0;
            
            if (writesize<32)
            	read = mmDevice.readl(register.getRegisterDesc().getNumber() * BUS_SIZE_IN_BYTES);
            else
            	read = mmDevice.readq(register.getRegisterDesc().getNumber() * BUS_SIZE_IN_BYTES);
            
            read &= ~(register.getRegisterDesc().getRegisterMask());
            read |= register.getLongValue()<<register.getRegisterDesc().getOffset();
            
            if (writesize<32)
            	mmDevice.writel(register.getRegisterDesc().getNumber() * BUS_SIZE_IN_BYTES, (int)read);
            else
            	mmDevice.writeq(register.getRegisterDesc().getNumber() * BUS_SIZE_IN_BYTES, read);
        }
        return register;
    }
    
    public long readAlignedBits(int regNum) throws IOException {
      return mmDevice.readq(regNum * BUS_SIZE_IN_BYTES);
    }
    
	/**
	 * Reads 64 bits for sizes above 32, else 32, then keeps the masked bits and shifts them down.
	 * For example, mask 0xF0 with offset 4 on a read of 0xAB gives 0xA.
	 */
	public long readValueFromRegisterDesc(EnyxRegisterDesc desc) throws IOException {
        
		long readresult;
    	if (desc.getSize()>32){
        	readresult = mmDevice.readq(desc.getNumber() * BUS_SIZE_IN_BYTES);
    	}
    	else{
    		readresult = mmDevice.readl(desc.getNumber() * BUS_SIZE_IN_BYTES);
    	}
            
        // Shift according to the offset
        return (readresult & desc.getRegisterMask()) >> desc.getOffset();
	}
	
	public EnyxRegister readRegister(EnyxRegister register) throws IOException{
		
    	if (register.getRegisterDesc().getRegisterType() == EnyxRegisterType.STRING_NO_LENGTH){
    		readStringNoLengthRegister(register);
    	} else {
    		register.setValue(readValueFromRegisterDesc(register.getRegisterDesc()));
    	}
		return register;
	}
    
    /**
     * Read a string without length from the chip
     * @param register string register to read, the value will be put back in the register
     * @throws IOException
     */
    private void readStringNoLengthRegister(EnyxRegister register) throws IOException {
        // The register itself works as a page selector: writing page n makes the container show
        // the next chunk of characters, and a container read of 0 ends the string.
        EnyxRegisterDesc strValueContainer = register.getRegisterDesc().getStrValueContainer();
        if(strValueContainer == null)
            throw new IllegalArgumentException("String without length register must have a string value container.");
        
        // Page 0 is selected first, and if it reads 0 the string is empty.
        register.setValue(0L);
        writeRegister(register);
        long value = readValueFromRegisterDesc(strValueContainer);
        
        if(value == 0L) {
        	register.setValue("");
        	return;
        }
        
        String currentStrValue = HwValueUtils.getValueAsString(value, strValueContainer);
        int nextCharPtr = 0;
        
        char currentChar = currentStrValue.charAt(nextCharPtr++);
        StringBuilder sb = new StringBuilder();
        int page=1;
        do {
            sb.append(currentChar);
            // When the current chunk runs out, the next page is selected; a read of 0 stops
            // without looking for a terminator.
            if(currentStrValue.length()<=nextCharPtr)
            {
                register.setValue(page++);
                writeRegister(register);
                value = readValueFromRegisterDesc(strValueContainer);
                if(value == 0L) {
                	break;
                }
                currentStrValue = HwValueUtils.getValueAsString(value, strValueContainer);
                nextCharPtr = 0;
            }
            // Reading also stops at the first NUL character, which is not appended.
            currentChar = currentStrValue.charAt(nextCharPtr++);
        } while (currentChar != '\0');
        // The register's value ends up as the string, replacing the page number written above.
        register.setValue(sb.toString());
    }
	
	/**
	 * Without a done register, the call waits for the control register to clear; with one, it
	 * waits for the done register to become true.
	 */
	public void executeCommand(EnyxCommand command) throws IOException {
        
        // avoid null arg type
        if(command.getDoneRegister() == null) {
            executeCommand(command, command.getControlRegister(), false);
        } else {
            executeCommand(command, command.getDoneRegister(), true);
        }
    }
    
    private void executeCommand(EnyxCommand command, EnyxRegister done, boolean doneTest) throws IOException {
        
        Assert.notNull(command, "Command to execute must not be null.");
        Assert.notNull(done, "'Command is done' register must not be null.");
        
        // A true control value means a previous command is still running, so the call refuses to
        // start.
        EnyxRegister control = readRegister(command.getControlRegister());

        if(HwValueUtils.getBoolean(control)) {
            throw new IllegalStateException("Command is not Ready");
        }
        
        if(command.hasArguments()) {
            for(EnyxRegister argval : command.getArguments()) {
                writeRegister(argval); 
            }
        }
        
        // Arguments are written before control is set, so they are in place when the command
        // starts.
        HwValueUtils.setBoolean(control, true);
        writeRegister(control);
        
        // Each poll sleeps at least 1 ms. After more than 10000 polls, at least about 10 seconds,
        // it throws MMTechnicalException.
        int fuse = 0;
        
        do {
        	fuse++;
        	
        	try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				LOGGER.error("InterruptedException occurs when sleeping.",e);
				// Restores the interrupt flag, so later sleeps throw at once and polling continues
				// without delay until done or timeout.
				Thread.currentThread().interrupt();
			}
        	
            done = readRegister(done);
            
            if(fuse > 10000)
            	throw new MMTechnicalException(String.format("Command Timeout : Not executed after %d ms", 10000));
            
            
        } while(HwValueUtils.getBoolean(done) != doneTest);
        
        if(command.hasReturnArguments()) {
            for(EnyxRegister retArgs : command.getReturnArguments()) {
                readRegister(retArgs);
            }
        }  
        
        if(LOGGER.isDebugEnabled()){
        	String log = "Execute " + command.getName();
            
            log = log + "(";
            
            if(command.hasArguments()) {
                for(EnyxRegister argval : command.getArguments()) {
                	log = log + " " + argval.getName() + ":" + argval.getLongValue();
                }
                log = log + " ";
            }
                
            log = log + ")";
            
            if(command.hasReturnArguments()){
            	log = log + " >";
                for(EnyxRegister retArgs : command.getReturnArguments()) {
                    log = log + " " + retArgs.getName() + ":" + retArgs.getLongValue();
                }
            } 
            LOGGER.debug(log);
            
        }     
    }
	
	/**
	 * Formats the version as major.minor-revision, for example 2.5-17.
	 */
	public String getVersionString() {
		return new StringBuilder().append(versionMajor).append(".").append(versionMinor).append("-").append(revision).toString();
	}

	public void lock() throws IOException {
		mmDevice.lock();
	}

	public void unlock() throws IOException {
		mmDevice.unlock();
	}

	/**
	 * Writes 0x01 to byte 0 of this node's device.
	 */
	public void reset() throws IOException {
		mmDevice.writeb(0, (byte)0x01);
	}
	
	public int getBaseAddress(){
		return mmDevice.getBaseAddress();
	}

	public List<EnyxMMNode> getChildren() {
		return children;
	}
	
	public int getHwType(){
		return hwType;
	}

    public short getUID() {
        return UID;
    }

    public String getHash() {
        return hash;
    }

	public byte getVersionMajor() {
		return versionMajor;
	}

	public byte getVersionMinor() {
		return versionMinor;
	}

	public short getRevision() {
		return revision;
	}

	public EnyxCoreDesc getCoreDescription() {
		return coreDescription;
	}

	public EnyxMMBus getBus() {
		return bus;
	}
}
