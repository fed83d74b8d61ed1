package de.nordavan.componentrepository;

/**
 * The factory for creating with the C-Register
 * 
 * 
 */
public interface IComponentRepositoryFactory {
	/** Creates a client for the CRABoxEclipseGUI web service. */
	public ICRABoxEclipseGUI createCRABoxEclipseGUI() throws ComponentRepositoryException;
}
