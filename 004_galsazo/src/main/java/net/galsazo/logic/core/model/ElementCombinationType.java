/*
 * Lists element combination kinds, each paired with a file extension string. toString returns the
 * constant name, for example "FUNCTION", not the extension "groovy".
 */
package net.galsazo.logic.core.model;

public enum ElementCombinationType {
	FUNCTION("groovy"),
	INFO("formula"),
	ADD("add"),
	SUBTRACT("subtract"),
	RESULT("result"),
	BRICK("brick"),
	PYTHON("py");

	private final String fileExtension;

	ElementCombinationType(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	@Override
	public String toString() {
		return name();
	}
}
