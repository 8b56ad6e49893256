package com.alrolix.lcommon.util.collections;

import java.util.AbstractCollection;

public class CompareUtil {

	public static final boolean equalContents(AbstractCollection left, AbstractCollection right) {
		boolean aEqual = false;
		if (left == null) {
			aEqual = (right == null);
		}
		else if (right == null) {
			aEqual = false;
		}
		else if (left.size() == right.size()) {
			// Equal sizes plus containsAll ignore multiplicity, so [a, a, b] and [a, b, b] compare
			// equal.
			aEqual = left.containsAll(right);
		}
		else {
			aEqual = false;
		}

		return aEqual;
	}
	

}
