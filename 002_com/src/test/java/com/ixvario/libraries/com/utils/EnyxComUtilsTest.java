package com.ixvario.libraries.com.utils;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EnyxComUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsProcEntries() throws IOException {
		Files.write(folder.newFile("nb_boards").toPath(), "12\n".getBytes());
		Files.write(folder.newFile("name").toPath(), "enyx board\n".getBytes());
		String root = folder.getRoot().getPath();

		assertEquals(12, EnyxComUtils.readIntValueFromProcEntry(root, "/nb_boards"));
		assertEquals("enyx board", EnyxComUtils.readValueFromProcEntry(root, "/name"));
	}

	@Test(expected = NumberFormatException.class)
	public void refusesANonNumber() throws IOException {
		Files.write(folder.newFile("name").toPath(), "enyx board\n".getBytes());
		EnyxComUtils.readIntValueFromProcEntry(folder.getRoot().getPath(), "/name");
	}
}
