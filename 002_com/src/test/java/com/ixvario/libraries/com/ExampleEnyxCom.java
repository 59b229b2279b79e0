/*
 * Prints each board's id and device counts. It then writes a register of board 0's MM device and
 * reads it back, and sends one packet on its PFP TX device.
 */
package com.ixvario.libraries.com;

import com.ixvario.libraries.com.devices.MMDeviceInterface;
import com.ixvario.libraries.com.devices.PfpTxDevice;

import java.io.IOException;
import java.nio.file.Files;

/**
 * 002_com used as a library. On a host with the driver: {@code new EnyxComImpl()} (/proc/enyx,
 * /dev/enyx); here over driver folders made by {@link TestDriver}.
 */
public class ExampleEnyxCom {

    public static void main(String[] args) throws IOException {
        EnyxCom com = TestDriver.open(Files.createTempDirectory("enyx").toFile());
        for (int board = 0; board < com.getBoardsCount(); board++) {
            System.out.printf("board %d: id %012x, %d MM, %d PFP RX, %d PFP TX device(s)%n", board,
                    com.getBoardInfos(board).getId(), com.getMMDevicesCount(board),
                    com.getPfpRxDevicesCount(board), com.getPfpTxDevicesCount(board));
        }
        MMDeviceInterface mm = com.requestMMDevice(0, 0);
        // Register access is done between lock and unlock; close releases the device afterwards.
        mm.lock();
        mm.writel(0x10, 0xCAFE);
        System.out.printf("MM register 0x10: %x%n", mm.readl(0x10));
        mm.unlock();
        mm.close();

        PfpTxDevice tx = com.requestPfpTxDevice(0, 0);
        // Space for 16 packets of PFP_MTU bytes is allocated before sending.
        tx.allocate(16 * EnyxComConstants.PFP_MTU);
        tx.sendPacket("hello".getBytes());
        System.out.println("sent 5 bytes on PFP TX 0");
        tx.close();
    }
}
