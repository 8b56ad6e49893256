/*
 * Holds two publicly mutable values and compares, hashes and prints them by value, with null
 * allowed on either side.
 */
package com.alrolix.lcommon.util;

public class Pair<T1,T2> {
	
	public T1 left;
	public T2 right;
	
	public Pair(T1 l, T2 r)
	{
		left  = l;
		right = r;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj)
	{
		if(obj == this)
		{
			return true;
		}
		if( !(obj instanceof Pair))
		{
			return false;
		}
		Pair<T1, T2> pairObj = (Pair<T1, T2>)obj;
		// A null field matches only a null field in the other pair, and non-null fields decide
		// through their own equals.
		if(left == null && right == null)
		{
			return (pairObj.left == null && pairObj.right == null) ? true : false;
		}
		else if(left == null)
		{
			return (pairObj.left == null && right.equals(pairObj.right)) ? true : false;			
		}
		else if(right == null)
		{
			return (pairObj.right == null && left.equals(pairObj.left)) ? true : false;			
		}
		else
		{
			return (left.equals(pairObj.left) && right.equals(pairObj.right)) ? true : false;
		}
	}
	

	@Override
	public int hashCode() {
		// Null fields are skipped, so a pair of two nulls hashes to 29; with a left hash of 97 and
		// a null right, the result is 7*29+97 = 300.
		int result = 29;
		if (left != null)
		{
			result = 7*result + left.hashCode();
		}
		if (right != null)
		{
			result = 3*result + right.hashCode();
		}
		
		return result;
	}

	public String toString()
	{
	     StringBuffer str = new StringBuffer();

	     if (left != null)
	     {
	    	 str.append(left.toString());
	     }
	     // The space is added only when both values are present.
	     if (left != null && right != null)
	     {
	    	 str.append(' ');
	     }
	     if (right != null)
	     {
	    	 str.append(right.toString());
	     }

	     return str.toString();
	}
}
