package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;

/** Visitor for directed graphs. */
abstract class GraphVisitor {

    /** Called when a graph is visited first . */
	void visit(DiGraph digraph) {}

    /** Called when a graph is revisited. */
	void revisit(DiGraph digraph) {}
}
