/*
 * Command-line entry point that either prints a blank record template or adds one game result from
 * a text file to a record spreadsheet. main registers two option sets and accepts the arguments if
 * either set matches. The template set takes priority: when -t is present, main prints and exits
 * before any processing option is read. Otherwise it checks the logging level, record type, record
 * file and the single input file in turn, and exits with status 1 through printCommandUsage on the
 * first failure. The checked values go to CMRecordObject, which is given the input file's text as
 * a string and then saved.
 */
package com.alrolix.cmrecordintegration;

import com.alrolix.cmrecordapi.CMRecordObject;
import com.alrolix.cmrecordapi.RecordData;
import com.alrolix.lcommon.util.file.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ml.options.Options;

public class CMRecordIntegration {

	/**
	 * Each set name labels a group of options, and main checks the arguments against both groups
	 * separately.
	 */
	private final static String PROCESS_OPTION_SET = "CMRecordIntegration Command Line Options";
	private final static String OPTION_MODERN = "modern";
	private final static String OPTION_WW2 = "ww2";
	private final static String OPTION_RECORDFILE = "r";
	private final static String OPTION_LOGGING = "l";
	
	private final static String TEMPLATE_OPTION_SET = "CMRecordIntegration Template Generation";
	private final static String OPTION_TEMPLATE = "t";
	
	public static void main(String[] args) {

		Options commandOptions = new Options(args);
		
		commandOptions.addSet(PROCESS_OPTION_SET, 1);
		commandOptions.getSet(PROCESS_OPTION_SET).addOption(OPTION_LOGGING, Options.Separator.EQUALS, Options.Multiplicity.ZERO_OR_ONE);
		commandOptions.getSet(PROCESS_OPTION_SET).addOption(OPTION_WW2, Options.Multiplicity.ZERO_OR_ONE);
		commandOptions.getSet(PROCESS_OPTION_SET).addOption(OPTION_MODERN, Options.Multiplicity.ZERO_OR_ONE);
		commandOptions.getSet(PROCESS_OPTION_SET).addOption(OPTION_RECORDFILE, Options.Separator.BLANK, Options.Multiplicity.ONCE);
		
		commandOptions.addSet(TEMPLATE_OPTION_SET, 0);
		commandOptions.getSet(TEMPLATE_OPTION_SET).addOption(OPTION_TEMPLATE, Options.Separator.EQUALS, Options.Multiplicity.ONCE);
		

		// Both checks run before either result is used, so arguments that match only the template
		// set still pass here. Only when neither set matches is the usage text printed, together
		// with the library's collected check errors.
		boolean processOptionsCheck = commandOptions.check(PROCESS_OPTION_SET, false, false);
		boolean templateOptionsCheck = commandOptions.check(TEMPLATE_OPTION_SET, false, false);
		
		if(!processOptionsCheck && !templateOptionsCheck) {
			printCommandUsage(commandOptions.getCheckErrors());
			System.exit(1);
		}
		
		// Template mode wins over processing: it prints to standard output and exits with status
		// 0, so no processing option is ever read.
		if(commandOptions.getSet(TEMPLATE_OPTION_SET).isSet(OPTION_TEMPLATE)) {
			
			String templateType = commandOptions.getSet(TEMPLATE_OPTION_SET).getOption(OPTION_TEMPLATE).getResultValue(0);
			
			// Any -t value other than ww2, compared ignoring case, falls back to MODERN; for
			// example -t=Modern and -t=xyz both give the modern template.
			RecordData.RecordType type = RecordData.RecordType.MODERN;
			if( templateType.equalsIgnoreCase("ww2")) {
				type = RecordData.RecordType.WW2;
			}
			
			System.out.println(CMRecordObject.getTemplateString(type));
			System.exit(0);
		}
		
		// 0 means info and is the default when -l is absent. 1 means debug: it enables the
		// Processing message below and is also passed to CMRecordObject.
		int loggingLevel = 0;
		if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_LOGGING)) {
			
			String loggingSetting = commandOptions.getSet(PROCESS_OPTION_SET).getOption(OPTION_LOGGING).getResultValue(0);
			// With -l given but no value the result can be null, which would make the
			// equalsIgnoreCase call below throw, so it is rejected first.
			if(loggingSetting == null) {
				printCommandUsage("Must specify a logging level");
				System.exit(1);
			}
			
			if(loggingSetting.equalsIgnoreCase("info")) {
				loggingLevel = 0;
			} else if(loggingSetting.equalsIgnoreCase("debug")) {
				loggingLevel = 1;
			} else {
				printCommandUsage("Must specify a logging level");
				System.exit(1);
			}
		}
		
		// Exactly one of -ww2 and -modern must be present: with both set the first branch exits,
		// and with neither set the else branch exits. The initial MODERN value is overwritten on
		// every path that continues.
		RecordData.RecordType type = RecordData.RecordType.MODERN;
		if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_WW2)) {
			if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_MODERN)) {
				printCommandUsage("Only one of -ww2 or -modern cant be specified.");
				System.exit(1);
			}
			type = RecordData.RecordType.WW2;
		} else if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_MODERN)) {
			if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_WW2)) {
				printCommandUsage("Only one of -ww2 or -modern cant be specified.");
				System.exit(1);
			}
			type = RecordData.RecordType.MODERN;
		} else {
			printCommandUsage("One of -ww2 or -modern must be specified.");
			System.exit(1);
		}
		
		File recordExcelFile = null;
		if(commandOptions.getSet(PROCESS_OPTION_SET).isSet(OPTION_RECORDFILE)) {
			String recordFileName = commandOptions.getSet(PROCESS_OPTION_SET).getOption(OPTION_RECORDFILE).getResultValue(0);
			recordExcelFile = new File(recordFileName);
			// Only an existing directory is rejected here. A path that does not exist is passed on
			// to CMRecordObject, and recordExcelFile stays null when -r was not given.
			if(recordExcelFile.exists() && recordExcelFile.isDirectory()) {
				printCommandUsage("The CM Record file must be a valid Excel spread sheet.");
				System.exit(1);	
			}
		}
		
		// The data list holds the arguments that are not options. For -ww2 -r rec.xlsx game.txt it
		// is just game.txt, and any count other than one exits.
		ArrayList<String> data = commandOptions.getSet(PROCESS_OPTION_SET).getData();
		if(data.size() != 1) {
			printCommandUsage("Expecting a single file name.");
			System.exit(1);	
		}
		
		String inputFilename = data.get(0);
		File input = new File(inputFilename);
		
		// Unlike the record file, the input must already exist as a regular file, because its
		// whole text is read below.
		if(!input.exists() || input.isDirectory()) {
			printCommandUsage("The file name '" + input.getAbsolutePath() + "' must exist.");
			System.exit(1);	
		}
		
		ConsoleLogger logger = new ConsoleLogger();
		
		if(loggingLevel > 0) {
			logger.log("Processing: " + input.getAbsolutePath());		
		}
		
		try {
			
			// Construction, adding the result and saving run in this order inside one try block. A
			// failure at any step skips the rest, so nothing is saved after a failed add.
			CMRecordObject record = new CMRecordObject(recordExcelFile, type, logger, loggingLevel);
			
			String inputStr = FileHelper.readStringFromFile(input);
			record.addGameResultToData(inputStr);
			
			record.save();
			
		} catch (IllegalArgumentException exception) {
			logger.log(exception.getMessage());
		} catch (IllegalStateException exception) {
			logger.log(exception.getMessage());
		} catch (IOException exception) {
			logger.log(exception);
		}
	}


	/**
	 * Prints the given message, if it is not null, ahead of the fixed usage text. Every caller in
	 * main then exits with status 1.
	 */
	private static void printCommandUsage(String errorMessage) {
	
		if(errorMessage != null) {
			System.out.println(errorMessage);
		}
		
		System.out.println("Parses a text file looking for keywords and values. ");
		System.out.println("Using the values populates a new line in the CM Record ");
		System.out.println("Excel file created by Quorvel.");
		
		System.out.println("Usage: java -jar CMRecordIntegration.jar -l=level -ww2|-modern");
		System.out.println("                  -r recordfilename inputfilename");
		System.out.println("    or java -jar CMRecordIntegration.jar -t=type");
		System.out.println();
		System.out.println("    -l=info|debug        Logging level ");
		System.out.println("                           info - only shows errors (default)");
		System.out.println("                           debug - show diagnstic information");
		System.out.println("    -modern              The specifed recordfilename is a modern ");
		System.out.println("                         era CM Record Excel spread sheet.");
		System.out.println("    -ww2                 The specifed recordfilename is a ww2 ");
		System.out.println("                         CM Record Excel spread sheet.");
		System.out.println("        only one of -modern or -ww2 can be specified");
		System.out.println("    -r recordfilename    CM Record Excel spread sheet ");
		System.out.println("                         file name.");
		System.out.println("    inputfilename        Intput text file.");
		System.out.println();
		System.out.println("    -t=ww2|modern        Output a blank template.");
		System.out.println("                           ww2 - using allies / axis");
		System.out.println("                           modern - using red / blue");

		
	}

}
