package com.alrolix.cmrecordintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs CMRecordIntegration as its users do, in a java process of its own.
 */
public class CMRecordIntegrationTest {

	/** The exit code and console output of one run. */
	static class Run {
		int myExitCode;
		String myOutput;
	}

	/** Starts the program on the test class path with the arguments and waits for it. */
	static Run run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Dstdout.encoding=UTF-8");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(CMRecordIntegration.class.getName());
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		InputStream output = process.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		output.transferTo(bytes);
		Run run = new Run();
		run.myExitCode = process.waitFor();
		run.myOutput = bytes.toString(StandardCharsets.UTF_8);
		return run;
	}

	@Test
	public void templatePrintsTheSectionsOfEachEra() throws Exception {
		Run ww2 = run("-t=ww2");
		assertEquals(ww2.myOutput, 0, ww2.myExitCode);
		assertTrue(ww2.myOutput.startsWith("Game Played with\t"));
		assertTrue(ww2.myOutput.contains("Allied Nation\t"));
		assertTrue(ww2.myOutput.contains("\r\nAllied\r\n  KIA\t"));
		assertTrue(ww2.myOutput.contains("\r\nAxis\r\n  KIA\t"));

		Run modern = run("-t=modern");
		assertEquals(modern.myOutput, 0, modern.myExitCode);
		assertTrue(modern.myOutput.contains("Red Formation\t"));
		assertTrue(modern.myOutput.contains("\r\nBlue\r\n  KIA\t"));
		assertTrue(modern.myOutput.contains("\r\nRed\r\n  KIA\t"));
		assertTrue(!modern.myOutput.contains("Allied"));
	}
}
