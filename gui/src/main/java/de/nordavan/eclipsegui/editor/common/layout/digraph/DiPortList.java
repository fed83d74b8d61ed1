/*
 * Stores ports in an untyped list with a typed getter.
 */
package de.nordavan.eclipsegui.editor.common.layout.digraph;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class DiPortList extends ArrayList<Object> {

	public DiPortList() {}

	public DiPortList(DiPortList list) {
		super(list);
	}

	public DiPort getPort(int index) {
		return (DiPort) super.get(index);
	}
}
