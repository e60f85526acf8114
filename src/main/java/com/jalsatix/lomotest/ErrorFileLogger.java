/*
 * Writes a throwable's stack trace to a fixed file on external storage, opened without append so
 * each call replaces the previous trace; a failure to write is only printed.
 */
package com.jalsatix.lomotest;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Handles errors. Stores a log in a file.
 *
 */
public class ErrorFileLogger {
	
	private static final String logFile = "/sdcard/logs_exception.log";
	
	public static void LogError(Throwable ex) {
		File file = new File(logFile);
		FileWriter outFile;
		try {
			outFile = new FileWriter(file);
			PrintWriter out = new PrintWriter(outFile);
			ex.printStackTrace(out);
			out.flush();
			out.close();
			outFile.flush();
			outFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
