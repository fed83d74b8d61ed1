package de.nordavan.eclipsegui.editor.common.layout.sugiyama;

import de.nordavan.eclipsegui.AutegResourceManager;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiGraph;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiNode;
import de.nordavan.eclipsegui.editor.common.layout.digraph.DiRank;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDComponentBase;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.HashMap;

import org.eclipse.draw2d.geometry.Insets;

/** Assign horizontal coordinate of every vertex*/
public class Horizontalcoordinate extends GraphVisitor {

	// column width of functionblock
	private int columnWidth;

	// current x used for all horizontal layout directions
	private int curX;

	/**
	 * Tracks which nodes of the current rank already have an x. visit enters every node of the
	 * rank as false first, because each lookup is unboxed.
	 */
	private HashMap<DiNode, Boolean> visitNode;

	public Horizontalcoordinate(){
		visitNode = new HashMap<DiNode, Boolean>();
	}


	/**
	 * Places sensor and operating nodes from the last rank entry to the first, with nodeSpacing on
	 * both sides of each. Example: curX 100, spacing 10 and width 50 give x 110 and curX 170.
	 */
	private void SensorPositions(DiRank rank, int nodeSpacing){
		for (int i = rank.size()-1; i >= 0; i--) {

			if(!rank.getNode(i).VirtualNode && !visitNode.get(rank.getNode(i))){
				DiNode node = rank.getNode(i);
				if (node.data instanceof ADComponentBase){
					FunctionBlockType.FunctionBlockKind fb = ((ADComponentBase) node.data).getFunctionBlockInstance().getKind();
					if (fb.equals(FunctionBlockType.FunctionBlockKind.SENSOR) || fb.equals(FunctionBlockType.FunctionBlockKind.OPERATING) ){
						visitNode.put(node, true);
						curX += nodeSpacing;
						node.x = curX;
						curX += node.width + nodeSpacing;
					}
				}
			}
		}

	}

	/**
	 * Places actuator nodes in rank order, spaced the same way as SensorPositions.
	 */
	private void ActorPositions(DiRank rank, int nodespacing){
		for (int i = 0; i < rank.size(); i++) {

			if(!rank.getNode(i).VirtualNode && !visitNode.get(rank.getNode(i))){
				DiNode node = rank.getNode(i);
				if (node.data instanceof ADComponentBase){
					FunctionBlockType.FunctionBlockKind fb = ((ADComponentBase) node.data).getFunctionBlockInstance().getKind();
					if (fb.equals(FunctionBlockType.FunctionBlockKind.ACTUATOR) ){
						visitNode.put(node, true);
						curX += nodespacing;
						node.x = curX;
						curX += node.width + nodespacing;

					}
				}
			}
		}
	}

	/**
	 * Puts every unvisited application node, and every node whose data is not an ADComponentBase,
	 * at one shared x, since appOffset stays 0. Other function block kinds stay unvisited for
	 * SensorPositions.
	 */
	private void ApplicationPositions(DiRank rank, Insets pad){
		columnWidth = 0;
		int appOffset =0;

		for (int i = 0; i < rank.size(); i++) {
			// only non-virtual, not yet visited nodes count for the column width
			if(!rank.getNode(i).VirtualNode && !visitNode.get(rank.getNode(i))){
				DiNode node = rank.getNode(i);
				if (node.data instanceof ADComponentBase){
					FunctionBlockType.FunctionBlockKind fb = ((ADComponentBase) node.data).getFunctionBlockInstance().getKind();
					if (fb.equals(FunctionBlockType.FunctionBlockKind.APPLICATION)){
						columnWidth = Math.max(node.width, columnWidth);
					}
				}
			}
		}

		curX+= pad.left;

		for (int i = 0; i < rank.size(); i++) {

			if(!visitNode.get(rank.getNode(i))){
				DiNode node = rank.getNode(i);

				if (node.data instanceof ADComponentBase){

					FunctionBlockType.FunctionBlockKind fb = ((ADComponentBase) node.data).getFunctionBlockInstance().getKind();
					if (fb.equals(FunctionBlockType.FunctionBlockKind.APPLICATION)) {
				
						visitNode.put(node, true);
						node.x = curX;
						curX += appOffset;
					}
				}else{
					visitNode.put(node, true);
					node.x = curX;					
				}

			}
		}

		// advance past the application column and its right padding
		curX += (columnWidth + pad.right);

	}

	/**
	 * Handles a graph view request as defined by the visitor. Assigns an x
	 * coordinate to every vertex in given horizontal direction.
	 * 
	 * @param digraph
	 *            The directed graph to assign x coordinates to.
	 */
	@Override
	public void visit(DiGraph digraph) {

		int nodeSpacing = 10;

		curX = digraph.getMargin().left;

		// One entry per rank holds its starting x. The extra last entry holds the x after the
		// final rank.
		digraph.rankLocations = new int[digraph.ranks.size() + 1];

		// The style is read once for all ranks. Integer.parseInt throws NumberFormatException if
		// the property is absent or not a whole number.
		AutegResourceManager resourceManager = AutegResourceManager.getInstance();

		// initialize layout style from the application property
		int value =Integer.parseInt(resourceManager.getApplicationProperty("AD_LAYOUT_STYLE_VDI3813_2"));
		for (int column = 0; column < digraph.ranks.size(); column++) {
			digraph.rankLocations[column] = curX;

			// reset visited state for this rank
			visitNode = new HashMap<DiNode, Boolean>();

			DiRank rank = digraph.ranks.getRank(column);


			// a detailed-design node in the rank switches to the default style
			for (int i = 0; i < rank.size(); i++) {
				visitNode.put(rank.getNode(i), false);
				// Once value is set to 0, it stays 0 for every later rank as well.
				if(rank.getNode(i).data instanceof DDComponentBase){
					// choose default style
					value = 0;
				}
			}

			// value 1 places nodes by their function block kind
			if (value != 1) {
				columnWidth = 0;
				int globalcount = 0;
				rank.rightPadding = 0;
				rank.leftPadding = 0;

				for (int i = 0; i < rank.size(); i++) {
					DiNode node = rank.getNode(i);
					Insets pad = digraph.getPadding(node);
					columnWidth = Math.max(node.width, columnWidth);
					rank.leftPadding = Math.max(pad.left, rank.leftPadding);
					rank.rightPadding = Math.max(pad.right, rank.rightPadding);
					globalcount++;


					// Runs once, after the last node, when the widest node and the largest
					// paddings are known. All nodes get the same x and are widened to the column
					// width. Example: widths 40 and 60, left paddings 5 and 8 and curX 100 give x
					// 108 and width 60 for both. An empty rank leaves curX unchanged.
					if ((i == rank.size() - 1) && (globalcount > 0)) {
						curX += rank.leftPadding;
						for (int j = 0; j < globalcount; j++) {
							DiNode node1 = rank.getNode(j);
							node1.x = curX;
							node1.width = columnWidth;
						}
						rank.width = columnWidth;
						curX += rank.width + rank.rightPadding;
					}
				}
			} else {
				// actuators first, then applications and remaining nodes, then sensors
				ActorPositions(rank,nodeSpacing);
				ApplicationPositions(rank,digraph.getDePadding());
				SensorPositions(rank,nodeSpacing);

			}

		}
		digraph.rankLocations[digraph.ranks.size()] = curX;
	}
}
