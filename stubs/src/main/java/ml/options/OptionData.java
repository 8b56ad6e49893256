/*
 * Stand-in for the ml.options command-line option library that CMRecordIntegration was written
 * for; no registry serves that version. Only the members CMRecordIntegration calls are here.
 */
package ml.options;

import java.util.ArrayList;

/**
 * One option of a set, with the values found for it by the last check.
 */
public class OptionData {

	private String myKey;
	private Options.Separator mySeparator;
	private Options.Multiplicity myMultiplicity;
	private ArrayList<String> myResultValues = new ArrayList<String>();

	OptionData(String key, Options.Separator separator, Options.Multiplicity multiplicity) {
		myKey = key;
		mySeparator = separator;
		myMultiplicity = multiplicity;
	}

	/**
	 * @return the value of the given occurrence, null for a value option given without its value
	 */
	public String getResultValue(int index) {
		return myResultValues.get(index);
	}

	String getKey() {
		return myKey;
	}

	Options.Separator getSeparator() {
		return mySeparator;
	}

	Options.Multiplicity getMultiplicity() {
		return myMultiplicity;
	}

	int getResultCount() {
		return myResultValues.size();
	}

	void addResultValue(String value) {
		myResultValues.add(value);
	}

	void clearResults() {
		myResultValues.clear();
	}
}
