package com.alrolix.lcommon.util;

/**
 * Utility for comparing two objects for equality.
 */
public final class EqualsUtil
{
	/**
	 * Compare two boolean values.
	 */
	public static boolean areEqual(boolean aThis, boolean aThat)
	{
		return (aThis == aThat) ? true : false;
	}

	/**
	 * Compare two char values.
	 */
	public static boolean areEqual(char aThis, char aThat)
	{
		return (aThis == aThat) ? true : false;
	}

	/**
	 * Compare two long values.
	 */
	public static boolean areEqual(long aThis, long aThat)
	{
		/*
		 * Implementation Note Note that byte, short, and int are handled by this
		 * method, through implicit widening conversion.
		 */
		return (aThis == aThat) ? true : false;
	}

	/**
	 * Compare two float values.
	 */
	public static boolean areEqual(float aThis, float aThat)
	{
		// Comparing bit patterns makes NaN equal to NaN and 0.0f unequal to -0.0f, unlike ==.
		return (Float.floatToIntBits(aThis) == Float.floatToIntBits(aThat)) ? true : false;
	}

	/**
	 * Compare two double values.
	 */
	public static boolean areEqual(double aThis, double aThat)
	{
		/*
		 * Implementation Note Symmetric with respect to floats.
		 */
		return (Double.doubleToLongBits(aThis) == Double.doubleToLongBits(aThat)) ? true : false;
	}

	/**
	 * Possibly-null object field.
	 * Two nulls are equal; otherwise the first object's <code>equals</code> decides.
	 */
	public static boolean areEqual(Object aThis, Object aThat)
	{
		// The result depends on the first argument's equals, so an asymmetric equals can give
		// different answers when the arguments are swapped.
		return aThis == null ? aThat == null : aThis.equals(aThat);
	}

}
