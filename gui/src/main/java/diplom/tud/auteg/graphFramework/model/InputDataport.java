package diplom.tud.auteg.graphFramework.model;

/**
 * The input dataport of a vertex: the side through which the vertex receives data.
 */
public class InputDataport extends Dataport {

	/**
	 * Creates an input dataport without parent vertex and id; its vertex sets itself as parent.
	 */
	public InputDataport() {
		super();
	}
}
