/*
 * Command that always reports it can execute and hands execute to the GEF base class.
 */
package de.nordavan.eclipsegui.modelcomparison;

import org.eclipse.gef.commands.Command;

public class CompareCommand extends Command {


	@Override
	public boolean canExecute() {
		return true;
	}

	@Override
	public void execute() {
		
		super.execute();
	}

}
