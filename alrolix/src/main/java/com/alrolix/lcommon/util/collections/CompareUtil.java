package com.alrolix.lcommon.util.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;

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
			// Each element of left takes one matching element out of a copy of right, so
			// [a, a, b] and [a, b, b] differ.
			ArrayList remaining = new ArrayList(right);
			aEqual = true;
			for (Object element : left) {
				aEqual = aEqual && remaining.remove(element);
			}
		}
		else {
			aEqual = false;
		}

		return aEqual;
	}
	

}
