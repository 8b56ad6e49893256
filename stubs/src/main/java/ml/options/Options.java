/*
 * Stand-in for the ml.options command-line option library that CMRecordIntegration was written
 * for; no registry serves that version. Only the members CMRecordIntegration calls are here.
 */
package ml.options;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the command line and the named option sets it is checked against.
 */
public class Options {

	/**
	 * How an option's value follows its key: -key=value or -key value.
	 */
	public enum Separator { EQUALS, BLANK }

	/**
	 * How often an option may be given.
	 */
	public enum Multiplicity { ONCE, ZERO_OR_ONE }

	private String[] myArgs;
	private Map<String, OptionSet> mySets = new LinkedHashMap<String, OptionSet>();
	private StringBuilder myCheckErrors = new StringBuilder();

	/**
	 * @param args the command line arguments to check
	 */
	public Options(String[] args) {
		myArgs = args;
	}

	/**
	 * Adds a set of options that takes exactly <code>data</code> free arguments.
	 */
	public void addSet(String name, int data) {
		mySets.put(name, new OptionSet(name, data));
	}

	/**
	 * @return the named set, or null when there is none
	 */
	public OptionSet getSet(String name) {
		return mySets.get(name);
	}

	/**
	 * Matches every argument against the named set. Afterwards the set answers for these
	 * arguments; each fault found is added to the check errors.
	 *
	 * @param ignoreUnmatched when true, an unknown option is passed over instead of being a fault
	 * @param requireDataLast when true, an option after a free argument is a fault
	 * @return true when the arguments fit the set
	 */
	public boolean check(String setName, boolean ignoreUnmatched, boolean requireDataLast) {
		String errors = getSet(setName).match(myArgs, ignoreUnmatched, requireDataLast);
		myCheckErrors.append(errors);
		return errors.isEmpty();
	}

	/**
	 * @return one line for each fault found by the checks made so far
	 */
	public String getCheckErrors() {
		return myCheckErrors.toString();
	}
}
