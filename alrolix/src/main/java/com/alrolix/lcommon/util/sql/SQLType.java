/*
 * Tells whether a java.sql.Types code is one of ten numeric JDBC types; BIT counts as numeric,
 * BOOLEAN does not.
 */
package com.alrolix.lcommon.util.sql;

import java.sql.Types;

public class SQLType {

	public static boolean isNumeric(int type) {
		return 
			(type == Types.BIGINT) ||
			(type == Types.BIT) ||
			(type == Types.DECIMAL) ||
			(type == Types.DOUBLE) ||
			(type == Types.FLOAT) ||
			(type == Types.INTEGER) ||
			(type == Types.NUMERIC) ||
			(type == Types.REAL) ||
			(type == Types.SMALLINT) ||
			(type == Types.TINYINT);
	}

}
