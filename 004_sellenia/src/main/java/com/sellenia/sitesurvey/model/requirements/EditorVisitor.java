/*
 * One callback per editor kind, so code can act on editors without casts.
 */
package com.sellenia.sitesurvey.model.requirements;

public interface EditorVisitor {
	void visitIntegerEditor(IntegerEditor editor);
	void visitDoubleEditor(DoubleEditor editor);
	void visitOptionEditor(OptionEditor editor);
}
