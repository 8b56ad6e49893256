package com.alrolix.cmrecordapi;

import com.alrolix.cmrecordapi.RecordData.RecordType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Builds the smallest record workbooks that pass CMRecordObject's layout check.
 */
public class RecordWorkbooks {

	/** Index of the first summation column of a data row, for each era. */
	public static int firstSumColumn(RecordType type) {
		return (type == RecordType.WW2) ? 22 : 21;
	}

	/** Writes a record workbook of the era's layout to the file. */
	public static void write(RecordType type, File file) throws IOException {
		boolean ww2 = type == RecordType.WW2;
		XSSFWorkbook book = new XSSFWorkbook();
		// The data sheet sits at index 10 of 12 sheets for WW2 and 5 of 7 for modern, with "DO NOT
		// TOUCH" right after it. The layout check counts sheets, so a workbook of one era fails
		// the other era's check.
		int dataIndex = ww2 ? 10 : 5;
		for (int index = 0; index < (ww2 ? 12 : 7); index++) {
			book.createSheet(index == dataIndex ? "Data Sheet"
					: index == dataIndex + 1 ? "DO NOT TOUCH" : "Sheet" + index);
		}
		// WW2 needs 19 named ranges and modern needs 1. Each range only has to exist and point
		// into the data sheet.
		for (int index = 0; index < (ww2 ? 19 : 1); index++) {
			Name name = book.createName();
			name.setNameName("Range" + index);
			name.setRefersToFormula("'Data Sheet'!$A$" + (index + 1));
		}

		// Every row exists; the battle numbers start at the era's first data row
		Sheet data = book.getSheet("Data Sheet");
		// Rows are created 1-based at index rowNumber - 1, and every row gets a label. Battle
		// numbers 1 to 10 start at the era's first data row. For example, with a WW2 start of 91,
		// the first numbered row has index 90 and the last row written is 100.
		int start = ww2 ? 91 : 88;
		int sum = firstSumColumn(type);
		for (int rowNumber = 1; rowNumber < start + 10; rowNumber++) {
			Row row = data.createRow(rowNumber - 1);
			row.createCell(0).setCellValue("row " + rowNumber);
			if (rowNumber >= start) {
				row.createCell(1).setCellValue(rowNumber - start + 1);
				// Three formula cells per data row, at offsets 0, 5 and 9 from the first summation
				// column. The recorded row must keep them, so they show up as ROW() in the
				// expected rows.
				for (int column : new int[] { sum, sum + 5, sum + 9 }) {
					row.createCell(column).setCellFormula("ROW()");
				}
			}
		}
		if (!ww2) {
			data.getRow(15).createCell(1).setCellValue(-71);
			data.getRow(86).createCell(1).setCellValue(0);
		}

		Sheet lookup = book.getSheet("DO NOT TOUCH");
		// Game names start at row index 1, in column 7 for WW2 and column 6 for modern.
		String[] games = ww2 ? new String[] { "Game", "CMBN", "CMFI", "CMRT", "CMFB" }
				: new String[] { "", "CMBS", "CMSF", "CMA" };
		for (int index = 0; index < games.length; index++) {
			lookup.createRow(index + 1).createCell(ww2 ? 7 : 6).setCellValue(games[index]);
		}

		FileOutputStream out = new FileOutputStream(file);
		book.write(out);
		out.close();
		book.close();
	}

	/** Reopens a saved workbook. */
	public static XSSFWorkbook read(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return new XSSFWorkbook(in);
		} finally {
			in.close();
		}
	}
}
