/*
 * Stand-in for the ml.options command-line option library that CMRecordIntegration was written
 * for; no registry serves that version. Only the members CMRecordIntegration calls are here.
 */
package ml.options;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of options and the number of free arguments it takes.
 */
public class OptionSet {

	private String myName;
	private int myDataCount;
	private Map<String, OptionData> myOptions = new LinkedHashMap<String, OptionData>();
	private ArrayList<String> myData = new ArrayList<String>();

	OptionSet(String name, int dataCount) {
		myName = name;
		myDataCount = dataCount;
	}

	/**
	 * Adds an option that carries a value.
	 */
	public void addOption(String key, Options.Separator separator, Options.Multiplicity multiplicity) {
		myOptions.put(key, new OptionData(key, separator, multiplicity));
	}

	/**
	 * Adds a plain flag.
	 */
	public void addOption(String key, Options.Multiplicity multiplicity) {
		addOption(key, null, multiplicity);
	}

	/**
	 * @return true when the last check found the option
	 */
	public boolean isSet(String key) {
		OptionData option = getOption(key);
		return option != null && option.getResultCount() > 0;
	}

	/**
	 * @return the option with that key, or null when the set has none
	 */
	public OptionData getOption(String key) {
		return myOptions.get(key);
	}

	/**
	 * @return the free arguments found by the last check
	 */
	public ArrayList<String> getData() {
		return myData;
	}

	/**
	 * Matches the arguments against this set and keeps the results.
	 *
	 * @return one line for each fault, or an empty text
	 */
	String match(String[] args, boolean ignoreUnmatched, boolean requireDataLast) {
		StringBuilder errors = new StringBuilder();
		myData.clear();
		for (OptionData option : myOptions.values()) {
			option.clearResults();
		}

		for (int index = 0; index < args.length; index++) {
			String arg = args[index];
			if (!arg.startsWith("-")) {
				myData.add(arg);
				continue;
			}
			if (requireDataLast && !myData.isEmpty()) {
				errors.append(fault("Option " + arg + " follows the data"));
			}

			// The key runs up to an '=' for options written -key=value
			String body = arg.substring(1);
			int equals = body.indexOf('=');
			String key = (equals < 0) ? body : body.substring(0, equals);
			OptionData option = myOptions.get(key);
			if (option == null || (equals >= 0 && option.getSeparator() != Options.Separator.EQUALS)) {
				if (!ignoreUnmatched) {
					errors.append(fault("Unknown option " + arg));
				}
				continue;
			}

			// A value option written without its value counts as set with a null value
			String value = null;
			if (option.getSeparator() == Options.Separator.EQUALS && equals >= 0) {
				value = body.substring(equals + 1);
			} else if (option.getSeparator() == Options.Separator.BLANK && index + 1 < args.length
					&& !args[index + 1].startsWith("-")) {
				index++;
				value = args[index];
			}
			option.addResultValue(value);
		}

		for (OptionData option : myOptions.values()) {
			if (option.getResultCount() > 1) {
				errors.append(fault("Option -" + option.getKey() + " is given more than once"));
			} else if (option.getResultCount() == 0 && option.getMultiplicity() == Options.Multiplicity.ONCE) {
				errors.append(fault("Option -" + option.getKey() + " is missing"));
			}
		}
		if (myData.size() != myDataCount) {
			errors.append(fault("Expected " + myDataCount + " data arguments, found " + myData.size()));
		}
		return errors.toString();
	}

	private String fault(String text) {
		return myName + ": " + text + System.lineSeparator();
	}
}
