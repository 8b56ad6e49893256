package com.alrolix.cmrecordapi;

import com.alrolix.cmrecordapi.RecordData.BattleType;
import com.alrolix.cmrecordapi.RecordData.EntryType;
import com.alrolix.cmrecordapi.RecordData.ForceType;
import com.alrolix.cmrecordapi.RecordData.Game;
import com.alrolix.cmrecordapi.RecordData.Nation;
import com.alrolix.cmrecordapi.RecordData.RecordType;
import com.alrolix.cmrecordapi.RecordData.Result;
import com.alrolix.cmrecordapi.RecordData.SideType;
import com.alrolix.cmrecordapi.RecordData.TimeOfDay;
import com.alrolix.cmrecordapi.RecordData.WeatherType;
import com.alrolix.cmrecordintegration.ConsoleLogger;
import com.alrolix.lcommon.util.Pair;
import com.alrolix.lcommon.util.logging.ILogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Scanner;

import org.apache.poi.hssf.util.CellReference;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Wraps one record workbook: loads and checks it on construction, appends game results to its data
 * sheet, and writes it back to the same file on save().
 */
public class CMRecordObject {
	private File myRecordFile;
	private XSSFWorkbook myWorkbook;
	private RecordType myRecordType;
	private ILogging myLogger;
	private int myLogLevel;

	/**
	 * Throws IllegalStateException when the workbook does not match the expected layout for the
	 * record type, so no instance ever holds an unvalidated workbook.
	 */
	public CMRecordObject(File recordFile, RecordType type, ILogging logger,
			int loggingLevel) throws IOException {
		myRecordFile = recordFile;
		FileInputStream fileInputStream = new FileInputStream(myRecordFile);
		myWorkbook = new XSSFWorkbook(fileInputStream);
		myRecordType = type;

		// Do version checking
		Pair<Boolean, String> validate = validateVersionWithReason(myWorkbook,
				myRecordType);
		if (!validate.left) {
			throw new IllegalStateException("Record File is an invalid version: " + validate.right);
		}

		myLogger = logger;
		myLogLevel = loggingLevel;

		LogDebug("Updating: " + myRecordFile.getAbsolutePath());
	}

	/**
	 * Level 0 keeps debug output off; only LogInfo messages reach the console logger.
	 */
	public CMRecordObject(File recordExcelFile, RecordType type,
			ConsoleLogger consoleLogger) throws IOException {
		this(recordExcelFile, type, consoleLogger, 0);
	}

	/**
	 * Overwrites the file that was opened, replacing its contents with the in-memory workbook
	 * including any rows added since loading.
	 */
	public void save() throws IOException {
		// Write the output to a file
		FileOutputStream fileOut = new FileOutputStream(myRecordFile);
		myWorkbook.write(fileOut);
		fileOut.close();

		LogInfo("Updated: " + myRecordFile.getAbsolutePath());
	}

	/**
	 * Parses tab-separated "column name<TAB>value" lines, in the layout produced by
	 * getTemplateString, and appends them as one row. Every recognized column is tried before
	 * failing, so the exception lists all bad values at once, and nothing is written to the sheet
	 * if any value fails.
	 */
	public void addGameResultToData(String inputStr)
			throws IllegalArgumentException {
		RecordData data = new RecordData();
		Scanner lineScanner = new Scanner(inputStr);

		boolean success = true;
		StringBuilder errors = new StringBuilder();

		try {
			// Start with blue force
			SideType casualtiesAreFor = SideType.BLUE_FORCE;

			while (lineScanner.hasNextLine()) {
				String line = lineScanner.nextLine();
				// The limit of 2 keeps the first tab as the only split point. Template lines use
				// several tabs, so "Opponent\t\t\tBob" gives a value of "\t\tBob", which the trim
				// below reduces to "Bob".
				String[] values = line.trim().split("\\t", 2);

				if (values.length == 0) {
					continue;
				}

				// A line with no tab is a section header such as "Allied" or "Red", never a
				// column/value pair.
				if (values.length == 1) {
					// A blue force/allies section sets the next casualties
					// entered for blue, a red/axis section sets them for red.
					// Anything else leaves the side unchanged.
					String value = values[0].toLowerCase();
					if (value.contains("blue") || value.contains("allies")
							|| value.contains("allied")) {
						casualtiesAreFor = SideType.BLUE_FORCE;
						LogDebug("Next casulties are for blue force");
					} else if (value.contains("red") || value.contains("axis")) {
						casualtiesAreFor = SideType.RED_FORCE;
						LogDebug("Next casulties are for red force");
					}
					continue;
				}

				// Remove leading and trailing white space
				String columnName = values[0].toLowerCase();
				String value = values[1].trim();

				LogDebug("Colum name: '" + columnName + "' with a value of :'"
						+ value + "'");

				try {
					// A name matching none of the tests is ignored without error, so unknown or
					// misspelled columns are silently dropped.
					if (columnName.contains("game played")) {
						Game game = Game.fromString(value);

						data.setGamePlayed(game);
						LogDebug("  processed");
					} else if (columnName.contains("beta")
							|| columnName.contains("test")) {
						// Any answer other than "yes" (case ignored), including an empty one,
						// records the game as not a test.
						if (value.equalsIgnoreCase("yes")) {
							data.setIsTesting(true);
						} else {
							data.setIsTesting(false);
						}

						LogDebug("  processed");
					} else if (columnName.contains("opponent")) {
						// Only set the opponent when a name was given
						if (!value.isEmpty()) {
							data.setOpponentName(value);
						}
						LogDebug("  processed");
					} else if (columnName.startsWith("played a")) {
						EntryType type = EntryType.fromString(value);

						data.setEntryType(type);

						LogDebug("  processed");
					} else if (columnName.contains("real world date")
							|| columnName.equalsIgnoreCase("date")) {
						Date date = fuzzyParseDate(value);
						data.setRealWorldDate(date);
						LogDebug("  processed " + date.toString());
					} else if (columnName.contains("i played")) {
						SideType side = SideType.fromString(value);
						data.setPlayedAs(side);
						LogDebug("  processed");
					} else if (columnName.contains("battle type")) {
						BattleType battleType = BattleType.fromString(value);
						data.setBattleType(battleType);
						LogDebug("  processed");
					} else if (columnName.contains("scenario name")) {
						// The entry type switch depends on line order: it only happens if "Played
						// a" was processed first, which the template order ensures.
						data.setScenCamName(value);

						// A named quick battle is treated as a scenario
						EntryType type = data.getEntryType();
						if (type == EntryType.QUICKBATTLE) {
							data.setEntryType(EntryType.SCENARIO);
						}

						LogDebug("  processed");
					} else if (columnName.contains("battle date")) {
						// Parse and validate date format
						Date date = fuzzyParseDate(value);
						data.setBattleDate(date);
						LogDebug("  processed " + date.toString());
					} else if (columnName.contains("battle location")) {
						data.setBattleLocation(value);
						LogDebug("  processed");
					} else if (columnName.contains("time of day")) {
						TimeOfDay timeOfDay = TimeOfDay.fromString(value);
						data.setTimeOfDay(timeOfDay);
						LogDebug("  processed");
					} else if (columnName.contains("weather")) {
						WeatherType weather = WeatherType.fromString(value);
						data.setWeather(weather);
						LogDebug("  processed");
					} else if (columnName.contains("allied nation")
							|| columnName.contains("blue nation")) {
						Nation nation = Nation.fromString(value);
						data.setBlueNation(nation);
						LogDebug("  processed");
					} else if (columnName.contains("allied formation")
							|| columnName.contains("blue formation")) {
						ForceType formation = ForceType.fromString(value);
						data.setBlueForceType(formation);
						LogDebug("  processed");
					} else if (columnName.contains("axis nation")
							|| columnName.contains("red nation")) {
						Nation nation = Nation.fromString(value);
						data.setRedNation(nation);
						LogDebug("  processed");
					} else if (columnName.contains("axis formation")
							|| columnName.contains("red formation")) {
						ForceType formation = ForceType.fromString(value);
						data.setRedForceType(formation);
						LogDebug("  processed");
					} else if (columnName.contains("battle result")
							|| columnName.contains("result")) {
						Result result = processBattleResult(value);
						data.setGameResult(result);
						LogDebug("  processed");
					} else if (columnName.contains("kia")) {
						// Integer.parseInt throws NumberFormatException, an
						// IllegalArgumentException, for an empty or non-numeric value, so blank
						// casualty fields are reported as errors rather than read as zero.
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueKIA(number);
						} else {
							data.setRedKIA(number);
						}
						LogDebug("  processed");
					} else if (columnName.contains("wia")) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueWIA(number);
						} else {
							data.setRedWIA(number);
						}
						LogDebug("  processed");
					} else if (columnName.contains("mia")) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueMIA(number);
						} else {
							data.setRedMIA(number);
						}
						LogDebug("  processed");
					} else if (columnName.contains("tanks")) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueTanksDestroyed(number);
						} else {
							data.setRedTanksDestroyed(number);
						}
						LogDebug("  processed");
					} else if ((columnName.contains("armo")
							&& columnName.contains("vehicles"))) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueArmouredVehiclesDestroyed(number);
						} else {
							data.setRedArmouredVehiclesDestroyed(number);
						}
						LogDebug("  processed");
					} else if (columnName.contains("other vehicles")) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueOtherVehiclesDestroyed(number);
						} else {
							data.setRedOtherVehiclesDestroyed(number);
						}
						LogDebug("  processed");
					} else if (columnName.contains("aircraft")) {
						Integer number = Integer.parseInt(value);
						if (casualtiesAreFor == SideType.BLUE_FORCE) {
							data.setBlueAircraftDestroyed(number);
						} else {
							data.setRedAircraftDestroyed(number);
						}
						LogDebug("  processed");
					}
				} catch (IllegalArgumentException ex) {
					// Should be thrown if the value isn't recognized (etc)
					LogDebug("  unrecognized value: " + value);

					success = false;
					String details = ex.getMessage();
					errors.append("  "
							+ columnName
							+ " contains and unrecognized value: '"
							+ value
							+ "'"
							+ ((details == null || details.isEmpty()) ? ""
									: "(" + details + ")"));
					errors.append("\r\n");
				} catch (NullPointerException ex) {
					// Should be thrown if null is passed to the various
					// processing functions
					LogDebug("  unrecognized value: " + value);

					success = false;
					String details = ex.getMessage();
					errors.append("  "
							+ columnName
							+ " contains and unrecognized value: '"
							+ value
							+ "'"
							+ ((details == null || details.isEmpty()) ? ""
									: "(" + details + ")"));
					errors.append("\r\n");
				}
			}
		} finally {
			lineScanner.close();
		}

		// Report every recognized column whose value could not be processed
		if (!success) {
			throw new IllegalArgumentException(
					"Some recognized column names did not contain valid values:\r\n"
							+ errors.toString());
		}

		// Write the data to the board.
		addGameResultToData(data);
	}

	/**
	 * Produces a blank form for addGameResultToData(String). Each label must still satisfy the
	 * matching tests there, and the side header lines carry no tab so they act as section
	 * switches. MODERN records use Blue/Red, everything else Allied/Axis.
	 */
	public static String getTemplateString(RecordType type) {
		StringBuilder builder = new StringBuilder();

		// ================ General Data ================
		builder.append("Game Played with\t\r\n");
		builder.append("Beta / Testing\t\t\r\n");
		builder.append("Opponent\t\t\t\r\n");
		builder.append("Played a\u2026\t\t\t\r\n");
		builder.append("Real World Date\t\t\r\n");
		builder.append("I Played as\t\t\t\r\n");
		builder.append("Battle Type\t\t\t\r\n");
		builder.append("Scenario Name\t\t\r\n");
		builder.append("Battle Date\t\t\t\r\n");
		builder.append("Battle Location\t\t\r\n");
		builder.append("Time of day\t\t\t\r\n");
		builder.append("Weather\t\t\t\t\r\n");
		// The blue nation and formation labels must contain "blue" or "allied" to be matched by
		// the parser.
		builder.append((type == RecordType.MODERN) ? "Blue" : "Allied");
		builder.append(" Nation\t\t");
		builder.append("\r\n");
		builder.append((type == RecordType.MODERN) ? "Blue" : "Allied");
		builder.append(" Formation\t");
		builder.append("\r\n");
		builder.append((type == RecordType.MODERN) ? "Red" : "Axis");
		builder.append(" Nation\t\t\t");
		builder.append("\r\n");
		builder.append((type == RecordType.MODERN) ? "Red" : "Axis");
		builder.append(" Formation\t\t");
		builder.append("\r\n");

		// ================ Forces Data ================
		builder.append("\r\n");
		builder.append("Battle Result\t\t\r\n");
		// This header line alone sets the side for the casualty lines that follow it.
		builder.append((type == RecordType.MODERN) ? "Blue" : "Allied");
		builder.append("\r\n");
		builder.append("  KIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  WIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  MIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  Tanks Destroyed\t\t\t\t\t\r\n");
		builder.append("  Armoured Vehicles Destroyed\t\t\r\n");
		builder.append("  Other Vehicles Destroyed\t\t\t\r\n");
		builder.append("  Aircraft Destroyed\t\t\t\t\r\n");
		builder.append("\r\n");
		// Switches the following casualty lines to the red side.
		builder.append((type == RecordType.MODERN) ? "Red" : "Axis");
		builder.append("\r\n");
		builder.append("  KIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  WIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  MIA\t\t\t\t\t\t\t\t\r\n");
		builder.append("  Tanks Destroyed\t\t\t\t\t\r\n");
		builder.append("  Armoured Vehicles Destroyed\t\t\r\n");
		builder.append("  Other Vehicles Destroyed\t\t\t\r\n");
		builder.append("  Aircraft Destroyed\t\t\t\t\r\n");

		return builder.toString();
	}

	private void LogInfo(String entry) {

		if (myLogger == null)
			return;

		myLogger.log(entry);
	}

	/**
	 * Emits only when a logger is present and the level is above 0.
	 */
	private void LogDebug(String entry) {
		if (myLogger == null)
			return;

		if (myLogLevel > 0) {
			myLogger.log(entry);
		}
	}

	/**
	 * Matches on substrings, case ignored, against each result's enum name and display name. Enum
	 * order decides ties, so a value containing two result names yields whichever is declared
	 * first.
	 */
	private Result processBattleResult(String value)
			throws IllegalArgumentException {
		if (value == null) {
			throw new NullPointerException();
		}

		// The first result whose name or display name appears in the value wins
		value = value.toLowerCase();
		for (Result e : Result.values()) {
			if (value.contains(e.name().toLowerCase())
					|| value.contains(e.getDisplayName().toLowerCase())) {
				return e;
			}
		}

		// Because none of the known values was found
		throw new IllegalArgumentException();
	}

	/**
	 * Picks a format list from the position of the first '/', then returns the first format that
	 * parses. For example "1944/06/06" has '/' at index 4 and is read as year/month/day, while
	 * "06/06/44" and "June 1944" use the US list. Throws IllegalArgumentException when no format
	 * fits, and a null value causes a NullPointerException at the indexOf call.
	 */
	private Date fuzzyParseDate(String value) {
		// Tries each of the supported formats in turn until one parses

		DateFormat[] usPossibleDateFormats = { new SimpleDateFormat("MMMM yyyy"), // Full
																					// Month
																					// Text
																					// and
																					// Year
				new SimpleDateFormat("MMM yyyy"), // Abbreriated (3 letter) Month
													// Text and Year
				new SimpleDateFormat("MM/dd/yy"), // US formating, required cause
													// this could be either us
													// or europe style
				new SimpleDateFormat("MM/dd/yyyy"), // US formating with a 4
													// digit year
		};

		DateFormat[] standardPossibleDateFormats = {
				new SimpleDateFormat("MMMM yyyy"), // Full Month Text and Year
				new SimpleDateFormat("MMM yyyy"), // Abbreriated (3 letter) Month
													// Text and Year
				new SimpleDateFormat("yyyy/MM/dd"),
		};

		DateFormat[] possibleFormats;
		if (value.indexOf('/') == 4) {
			// Its a 4 digit year
			possibleFormats = standardPossibleDateFormats;
		} else {
			// Default to us
			possibleFormats = usPossibleDateFormats;
		}

		// Order matters: month-name formats are tried before numeric ones, and the first success
		// wins.
		for (int i = 0; i < possibleFormats.length; i++) {
			try {
				DateFormat dateFormater = possibleFormats[i];
				// Parse the string
				Date date = dateFormater.parse(value);
				// Parse successful, return the date
				return date;
			} catch (ParseException e) {
				// Not this format, try the next one
			}
		}

		// Because none of the date parsers was successful
		throw new IllegalArgumentException();
	}

	/**
	 * Writes one record into the first row, at or after the data start row, whose game column (C)
	 * is blank. The column order below must match the data sheet layout exactly, since each field
	 * is placed by counting columns from A.
	 */
	public void addGameResultToData(RecordData data) {
		// Sheet indexes 5 and 10 are the data sheet positions enforced by
		// validateVersionWithReason.
		XSSFSheet dataSheet = myWorkbook
				.getSheetAt((myRecordType == RecordType.MODERN) ? 5 : 10);

		if (dataSheet == null) {
			LogDebug("Unable to get sheet");
		}

		// These are the 1-based spreadsheet row numbers of the first data row, matching the B88
		// and B91 checks in validation.
		int rowstart = (myRecordType == RecordType.MODERN) ? 88 : 91;

		// Find the first row from the start row with an empty game column
		int rowNumber = 0; // This could easily get more complicated with
								// inserted rows, so calculate this from scratch
								// each time
		Row firstBlankRow = null;
		Iterator<Row> rowIt = dataSheet.iterator();
		while (rowIt.hasNext()) {// Loops until 1 is found
			Row curRow = rowIt.next();
			// The iterator yields only rows that exist in the file, so take the spreadsheet row
			// number from the row itself.
			rowNumber = curRow.getRowNum() + 1;

			// Excel is 1 based, POI is 0 based. manual locations (such as row
			// 87) is the real location, so result is now 0 based
			if (rowNumber < rowstart) {
				continue;
			}

			Cell cellC = curRow.getCell(2); // game column
			// A cell holding an empty string counts as blank, just like a missing cell.
			if (cellC == null || cellC.toString().isEmpty()) {
				firstBlankRow = curRow;
				break;
			} else {
				// Keep going until you hit an empty row
			}
		}

		LogDebug("First blank row is at "
				+ ((firstBlankRow == null) ? "not found" : firstBlankRow
						.getRowNum()));

		// Every row from the start row has a game value, so add a new row after the last one
		if (firstBlankRow == null) {
			firstBlankRow = dataSheet.createRow(dataSheet.getLastRowNum() + 1);
		}

		// Insert the game result data
		// These just move the cell pointer to the right location
		int col = 0;
		Cell cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
		cell.setCellValue(data.getScenCamName());
		// Battle Number needs to stay blank
		// If the game played was just a String we could use data.getGameName(),
		// but since this is an enum we need .toString so that it matches the
		// formating on the board.
		col++;
		col++;
		if (data.getGamePlayed() != null) {

			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getGamePlayed().toString());
		}
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
		cell.setCellValue((data.isTesting()) ? "Yes" : "No");
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
		cell.setCellValue((data.isMultiplayer()) ? "Multiplayer"
				: "Single Player");
		col++;

		if (data.getOpponentName() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getOpponentName());
		}
		col++;

		if (data.getEntryType() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getEntryType().getDisplayName());
		}
		col++;

		// These are easier, cause they just get added, all formatting is already
		// done
		DateFormat dateFormater = new SimpleDateFormat("MMMM yyyy");
		if (data.getRealWorldDate() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(dateFormater.format(data.getRealWorldDate()));
		}
		col++;

		if (data.getPlayedAs() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getPlayedAs().getDisplayName(myRecordType));
		}
		col++;

		if (data.getBattleType() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getBattleType().getDisplayName(myRecordType));
		}
		col++;

		if (data.getBattleDate() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(dateFormater.format(data.getBattleDate()));
		}
		col++;

		// Only WW2 sheets have a battle location column; for MODERN every later field sits one
		// column further left.
		if (myRecordType == RecordType.WW2) {
			if (data.getBattleLocation() != null) {
				cell = firstBlankRow.getCell(col);
				if (cell == null)
					cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
				cell.setCellValue(data.getBattleLocation());
			}
			col++;
		}

		if (data.getTimeOfDay() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getTimeOfDay().getDisplayName());
		}
		col++;

		if (data.getWeather() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getWeather().getDisplayName());
		}
		col++;

		if (data.getBlueNation() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getBlueNation().getDisplayName(myRecordType));
		}
		col++;

		if (data.getBlueForceType() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getBlueForceType().getDisplayName(
					myRecordType));
		}
		col++;

		if (data.getRedNation() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getRedNation().getDisplayName(myRecordType));
		}
		col++;

		if (data.getRedForceType() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getRedForceType().getDisplayName(myRecordType));
		}
		col++;

		if (data.getGameResult() != null) {
			cell = firstBlankRow.getCell(col);
			if (cell == null)
				cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_STRING);
			cell.setCellValue(data.getGameResult().getDisplayName());
		}
		col++;

		// Casualty counts are always written, unlike the text fields above, so each of these
		// columns gets a number for every added row.
		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueKIA());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueWIA());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueMIA());
		col++;
		// The skipped column is a formula over the three counts before it and must not be
		// overwritten.
		col++; // column before is a summation

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueTanksDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueArmouredVehiclesDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueOtherVehiclesDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getBlueAircraftDestroyed());
		col++;
		col++; // column before is a summation

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedKIA());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedWIA());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedMIA());
		col++;
		col++; // column before is a summation

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedTanksDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedArmouredVehiclesDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedOtherVehiclesDestroyed());
		col++;

		cell = firstBlankRow.getCell(col);
		if (cell == null)
			cell = firstBlankRow.createCell(col, Cell.CELL_TYPE_NUMERIC);
		cell.setCellValue(data.getRedAircraftDestroyed());
		col++;
		// ** DONE ** //

		// After we change the data re-calc has to be forced, otherwise the user
		// will have to toggle an existing formula for it to pick up the new
		// changes they just made
		dataSheet.setForceFormulaRecalculation(true);

		// Log what was added (if it was enabled)
		if (myLogLevel > 0) {
			StringBuffer rowString = new StringBuffer();
			Iterator<Cell> cellIt = firstBlankRow.iterator();
			while (cellIt.hasNext()) {
				Cell curCell = cellIt.next();
				rowString.append(curCell.toString() + " ");
			}
			LogDebug(rowString.toString());
		}
	}

	/**
	 * Checks sheet count, named range count, sheet names and positions, and a few fixed cells, to
	 * confirm the file has the layout the hard-coded row and column positions depend on. Returns
	 * the first failed check as the reason.
	 */
	private Pair<Boolean, String> validateVersionWithReason(XSSFWorkbook book,
			RecordType recordType) {
		// We need to make sure this file is matches the record of record file
		// we're expecting - basic checking for number of sheets and cell
		// locations,

		int numNames = book.getNumberOfNames();
		int numSheets = book.getNumberOfSheets();

		if (recordType == RecordType.WW2) {
			// Any added or removed sheet fails here, even when the data sheet itself is intact.
			if (numSheets != 12) {
				// If the number of sheets isn't correct (not including
				// modifications to existing board)
				return new Pair<Boolean, String>(false,
						"unexpected number of sheets");
			}

			if (numNames != 19) {
				// Double check the number of named ranges
				return new Pair<Boolean, String>(false,
						"unexpected number of named ranges");
			}

			XSSFSheet dataSheet = book.getSheet("Data Sheet");
			if (dataSheet == null) {
				// Verify the main data sheet is present with the correct name
				return new Pair<Boolean, String>(false,
						"data sheet not found");
			}

			if (book.getSheetIndex(dataSheet) != 10) {
				// And the main data sheet is in the correct location
				return new Pair<Boolean, String>(false,
						"Data Sheet at the wrong location");
			}

			// Check the value of the battle number in the first row of battle
			// data (row 91 in excel).
			if (!cellContains(dataSheet, "B91", "1.0")) {
				return new Pair<Boolean, String>(false,
						"start row for data is not correct");
			}

			// Make sure the battle number column is empty in the row before
			// where everything starts
			if (!cellIsEmpty(dataSheet, "B90")) {
				return new Pair<Boolean, String>(false,
						"unexpected value in the battle number column");
			}

			// The game column needs to be empty in that row as well
			if (!cellIsEmpty(dataSheet, "C90")) {
				return new Pair<Boolean, String>(false,
						"unexpected value in the game column");
			}

			// Check the lookup values sheet
			XSSFSheet lookupSheet = book.getSheet("DO NOT TOUCH");
			if (lookupSheet == null) {
				return new Pair<Boolean, String>(false,
						"look up values sheet not found");
			}

			if (book.getSheetIndex(lookupSheet) != 11) {
				return new Pair<Boolean, String>(false,
						"look up values sheet not in the expected location");
			}

			// Make sure the header for the game exists
			if (!cellContains(lookupSheet, "H2", "Game")) {
				return new Pair<Boolean, String>(false,
						"expected title cell is incorrect");
			}

			// These names are checked in order; each must sit in its exact cell.
			if (!cellContains(lookupSheet, "H3", "CMBN")) {
				return new Pair<Boolean, String>(false,
						"CMBN game name not found");
			}

			if (!cellContains(lookupSheet, "H4", "CMFI")) {
				return new Pair<Boolean, String>(false,
						"CMFI game name not found");
			}

			if (!cellContains(lookupSheet, "H5", "CMRT")) {
				return new Pair<Boolean, String>(false,
						"CMRT game name not found");
			}

			if (!cellContains(lookupSheet, "H6", "CMFB")) {
				return new Pair<Boolean, String>(false,
						"CMFB game name not found");
			}

			// This one needs to be last cause it ensures no other game names
			// have been added
			if (!cellIsEmpty(lookupSheet, "H7")) {
				return new Pair<Boolean, String>(false,
						"Expected blank game name cell has content");
			}
		} else if (recordType == RecordType.MODERN) {

			// First look for minor stuff
			if (numSheets != 7) {
				// If the number of sheets isn't correct (not including
				// modifications to existing board)
				return new Pair<Boolean, String>(false,
						"unexpected number of sheets");
			}

			if (numNames != 1) {
				// Double check the number of named ranges
				return new Pair<Boolean, String>(false,
						"unexpected number of named ranges");
			}

			// Now check important locations
			XSSFSheet dataSheet = book.getSheet("Data Sheet");
			if (dataSheet == null) {
				// Verify the main data sheet is present with the correct name
				return new Pair<Boolean, String>(false,
						"data sheet not found");
			}

			if (book.getSheetIndex(dataSheet) != 5) {
				// And the main data sheet is in the correct location
				return new Pair<Boolean, String>(false,
						"Data Sheet at the wrong location");
			}

			// Make sure nothing was inserted above the data by checking known
			// battle number values
			if (!cellContains(dataSheet, "B16", "-71.0")) {
				return new Pair<Boolean, String>(false,
						"unexpected value in the battle number column");
			}

			if (!cellContains(dataSheet, "B87", "0.0")) {
				return new Pair<Boolean, String>(false,
						"unexpected value in the battle number column");
			}

			// Check the value of the battle number in the first row of battle
			// data (row 88 in excel).
			if (!cellContains(dataSheet, "B88", "1.0")) {
				return new Pair<Boolean, String>(false,
						"start row for data is not correct");
			}

			// Make sure the game column (c) is empty in the row before where
			// data needs to be entered
			if (!cellIsEmpty(dataSheet, "C87")) {
				return new Pair<Boolean, String>(false,
						"unexpected value in the game column");
			}

			// Check the look up values sheet
			XSSFSheet lookupSheet = book.getSheet("DO NOT TOUCH");
			if (lookupSheet == null) {
				return new Pair<Boolean, String>(false,
						"look up values sheet not found");
			}

			if (book.getSheetIndex(lookupSheet) != 6) {
				return new Pair<Boolean, String>(false,
						"look up values sheet not in the expected location");
			}

			// Make sure the cell before the game names is empty
			if (!cellIsEmpty(lookupSheet, "G2")) {
				return new Pair<Boolean, String>(false,
						"Expected blank game name cell has content");
			}

			if (!cellContains(lookupSheet, "G3", "CMBS")) {
				return new Pair<Boolean, String>(false,
						"CMBS game name not found");
			}

			if (!cellContains(lookupSheet, "G4", "CMSF")) {
				return new Pair<Boolean, String>(false,
						"CMSF game name not found");
			}

			if (!cellContains(lookupSheet, "G5", "CMA")) {
				return new Pair<Boolean, String>(false,
						"CMA game name not found");
			}

			// This one needs to be last cause it ensures no other game names
			// have been added
			if (!cellIsEmpty(lookupSheet, "G6")) {
				return new Pair<Boolean, String>(false,
						"Expected blank game name cell has content");
			}
		} else {
			// It isn't MODERN or WW2, we have no idea what it is
			return new Pair<Boolean, String>(false,
					"no idea what record type this is");
		}

		return new Pair<Boolean, String>(true, "valid");
	}

	/**
	 * Treats a missing row, a missing cell, and a cell whose text is empty as blank.
	 */
	private boolean cellIsEmpty(XSSFSheet sheet, String cellAddress) {
		CellReference cellReference = new CellReference(cellAddress);
		Cell cell = getCellAt(sheet, cellReference);
		// If the cell is null, its blank
		if (cell == null || cell.toString().length() == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Compares the cell's toString text exactly and case-sensitively; a missing cell never
	 * matches.
	 */
	private boolean cellContains(XSSFSheet sheet, String cellAddress,
			String expectedContents) {
		CellReference cellReference = new CellReference(cellAddress);
		Cell cell = getCellAt(sheet, cellReference);
		if (cell != null
				&& cell.toString().equals(expectedContents)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null when either the row or the cell does not exist, so callers never need to create
	 * cells just to read them.
	 */
	private Cell getCellAt(XSSFSheet sheet, CellReference cellReference) {
		XSSFRow row = sheet.getRow(cellReference.getRow());
		if (row == null) {
			return null;
		}

		return row.getCell(cellReference.getCol());
	}
}
