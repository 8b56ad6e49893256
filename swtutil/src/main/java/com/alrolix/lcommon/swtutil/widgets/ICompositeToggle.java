/*
 * Declares what a swap between two composites needs: a create and dispose step for each, a button
 * label for each state, and the toggle itself.
 */
package com.alrolix.lcommon.swtutil.widgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public interface ICompositeToggle {

	Shell getShell();
	Composite getParent();
	Composite getLayoutComposite();
	void performToggle();
	String getButtonLabelShowMainComposite();
	void disposeMainComposite();
	void createMainComposite();
	String getButtonLableShowAlternateComposite();
	void disposeAlternateComposite();
	void createAlternateComposite();

}
