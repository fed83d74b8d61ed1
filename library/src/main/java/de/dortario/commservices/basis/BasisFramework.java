package de.dortario.commservices.basis;

import de.dortario.commservices.basis.interfaces.IBasisFramework;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;

/**
 * The variables pool of the program, registered as the IBasisFramework service. Setting a variable
 * posts an OSGi event whose topic is the variable's key and whose property "DATA" is its content,
 * so that event handlers subscribed to a key, or to a key group such as "a/b/*", receive it.
 */
@Component(service = IBasisFramework.class)
public class BasisFramework implements IBasisFramework {

	/** The property of a posted event that holds the variable's content. */
	private static final String DATA = "DATA";

	private final Map<String, Object> variables = Collections.synchronizedMap(new HashMap<String, Object>());

	/** Bound by Declarative Services. */
	@Reference
	private EventAdmin eventAdmin;

	/**
	 * Stores the content under the key and posts it, asynchronously, to the handlers of the key's
	 * topic. No persistence service exists in this program, and no part of it listens for change
	 * events, so persist and ignoreChange change nothing.
	 */
	@Override
	public void setVariable(String key, Object content, boolean persist, boolean ignoreChange) throws Exception {
		variables.put(key, content);
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(DATA, content);
		eventAdmin.postEvent(new Event(key, properties));
	}

	@Override
	public void removeVariable(String key) {
		variables.remove(key);
	}

	@Override
	public Object getVariable(String key) {
		return variables.get(key);
	}

	/**
	 * Returns the variables whose keys start with the given key.
	 */
	@Override
	public HashMap<String, Object> getVariables(String key) {
		HashMap<String, Object> found = new HashMap<String, Object>();
		synchronized (variables) {
			for (Map.Entry<String, Object> variable : variables.entrySet()) {
				if (variable.getKey().startsWith(key)) {
					found.put(variable.getKey(), variable.getValue());
				}
			}
		}
		return found;
	}

	@Override
	public boolean hasVariable(String key) {
		return variables.containsKey(key);
	}
}
