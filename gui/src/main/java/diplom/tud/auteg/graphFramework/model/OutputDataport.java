package diplom.tud.auteg.graphFramework.model;

/**
 * The output dataport of a vertex: the side through which the vertex sends data.
 */
public class OutputDataport extends Dataport {

	/**
	 * Creates an output dataport without parent vertex and id; its vertex sets itself as parent.
	 */
	public OutputDataport() {
		super();
	}
}
