/*
 * Holds three publicly mutable values and compares, hashes and prints them field by field,
 * treating null as equal only to null.
 */
package com.alrolix.lcommon.util;

public class Tupple<T1,T2,T3> {
	
	public T1 first;
	public T2 second;
	public T3 thrid;
	
	public Tupple(T1 f, T2 s, T3 t)
	{
		first  = f;
		second = s;
		thrid = t;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
		{
			return true;
		}
		if( !(obj instanceof Tupple))
		{
			return false;
		}
		Tupple<T1, T2, T3> tuppleObj = (Tupple<T1, T2, T3>)obj;

		// Each flag stays false unless both fields are null or this field is non-null and its
		// equals accepts the other's field, so a null here against a non-null there is unequal.
		boolean firstEqual = false;
		if (first == null && tuppleObj.first == null)
		{
			firstEqual = true;
		}
		else if (first != null)
		{
			firstEqual = first.equals(tuppleObj.first);
		}

		boolean secondEqual = false;
		if (second == null && tuppleObj.second == null)
		{
			secondEqual = true;
		}
		else if (second != null)
		{
			secondEqual = second.equals(tuppleObj.second);
		}

		boolean thridEqual = false;
		if (thrid == null && tuppleObj.thrid == null)
		{
			thridEqual = true;
		}
		else if (thrid != null)
		{
			thridEqual = thrid.equals(tuppleObj.thrid);
		}

		if (firstEqual == true && secondEqual == true && thridEqual == true)
		{
			return true;
		}

		return false;
	}
	

	@Override
	public int hashCode() {
		// Null fields are skipped; the first value is weighted by 7 and the others by 3, so hashes
		// 1, 2 and 3 give ((7*29+1)*3+2)*3+3 = 1845.
		int result = 29;
		if (first != null)
		{
			result = 7*result + first.hashCode();
		}
		if (second != null)
		{
			result = 3*result + second.hashCode();
		}
		if (thrid != null)
		{
			result = 3*result + thrid.hashCode();
		}
		
		return result;
	}

	public String toString()
	{
	     StringBuffer str = new StringBuffer();

	     if (first != null)
	     {
	    	 str.append(first.toString());
	     }
	     // A space separates the first and second values only when both are present.
	     if (first != null && second != null)
	     {
	    	 str.append(' ');
	     }
	     if (second != null)
	     {
	    	 str.append(second.toString());
	     }

	     // A space goes before the third part only when a part precedes it.
	     if (thrid != null && (second != null || first != null))
	     {
	    	 str.append(' ');
	     }
	     if (thrid != null)
	     {
	    	 str.append(thrid.toString());
	     }

	     return str.toString();
	}
}
