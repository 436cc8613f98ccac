// Stand-in for the migration engine (not the real one): the formatter of console output.
package com.ibm.wbiserver.migration.ics.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats a record as one line "LEVEL: message" (the message looked up in the record's bundle and
 * formatted with its parameters), followed by the stack of its exception if any.
 */
public class CommandLineFormatter extends Formatter {
	public String format(LogRecord record) {
		StringBuilder out = new StringBuilder(record.getLevel().getName()).append(": ") //$NON-NLS-1$
				.append(formatMessage(record)).append(System.lineSeparator());
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			record.getThrown().printStackTrace(new PrintWriter(trace));
			out.append(trace);
		}
		return out.toString();
	}
}
