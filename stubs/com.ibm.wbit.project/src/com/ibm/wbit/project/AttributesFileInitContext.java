// Stand-in for the host tool's project API (not the real one): the settings of a new attributes file.
package com.ibm.wbit.project;

/**
 * The settings used when a project's attributes file is created; the defaults serve.
 */
public class AttributesFileInitContext {
	public AttributesFileInitContext() {
	}
}
