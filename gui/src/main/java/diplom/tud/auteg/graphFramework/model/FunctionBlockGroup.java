package diplom.tud.auteg.graphFramework.model;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * A group of function blocks of an abstract design that one functional profile instance may
 * realize together. It is the data of an {@link AbstractVertex}. Two groups are equal when they are
 * of the same class and hold the same function blocks, in whatever order.
 */
public class FunctionBlockGroup {

	/** The function blocks of the group, in the order they were added. */
	private List<FunctionBlock> functionBlockList = new ArrayList<FunctionBlock>();

	/**
	 * The member through which the group's data leaves it; the only member whose outputs may go
	 * to blocks outside the group.
	 */
	private FunctionBlock outgoingFunctionBlock;

	/** Whether the group is a combination that was assigned to a profile beforehand. */
	private boolean pretended = false;

	/**
	 * Creates a group of a single function block, which is also its outgoing block.
	 * 
	 * @param functionBlock
	 *            the function block of the group
	 */
	public FunctionBlockGroup(FunctionBlock functionBlock) {
		this.functionBlockList.add(functionBlock);
		this.outgoingFunctionBlock = functionBlock;
	}

	/**
	 * Creates the group of a combination of function blocks that is assigned to a profile
	 * beforehand. The group is pretended and has no outgoing block.
	 * 
	 * @param functionBlocks
	 *            the function blocks of the combination
	 */
	public FunctionBlockGroup(List<FunctionBlock> functionBlocks) {
		this.functionBlockList.addAll(functionBlocks);
		this.pretended = true;
	}

	/**
	 * Copies a group; adding blocks to the copy leaves the original unchanged.
	 * 
	 * @param group
	 *            the group to copy
	 */
	public FunctionBlockGroup(FunctionBlockGroup group) {
		this.functionBlockList.addAll(group.functionBlockList);
		this.outgoingFunctionBlock = group.outgoingFunctionBlock;
		this.pretended = group.pretended;
	}

	/**
	 * Adds a function block to the group.
	 * 
	 * @param functionBlock
	 *            the block to add
	 * @return true, if the block was not yet in the group
	 */
	public boolean addFunctionBlockToGroup(FunctionBlock functionBlock) {
		if (containFunctionBlock(functionBlock)) {
			return false;
		}
		return functionBlockList.add(functionBlock);
	}

	/**
	 * @param functionBlock
	 *            the block to look for
	 * @return true, if the block is in the group
	 */
	public boolean containFunctionBlock(FunctionBlock functionBlock) {
		return functionBlockList.contains(functionBlock);
	}

	/**
	 * @return the function blocks of the group, read-only
	 */
	public List<FunctionBlock> getFunctionBlockList() {
		return Collections.unmodifiableList(functionBlockList);
	}

	/**
	 * @return the block that was added to the group first
	 */
	public FunctionBlock getFirstFunctionBlock() {
		return functionBlockList.get(0);
	}

	/**
	 * @return the block through which the group's data leaves it, or null if none is set
	 */
	public FunctionBlock getOutgoingFunctionBlock() {
		return outgoingFunctionBlock;
	}

	/**
	 * @param outgoingFunctionBlock
	 *            the block through which the group's data leaves it
	 */
	public void setOutgoingFunctionBlock(FunctionBlock outgoingFunctionBlock) {
		this.outgoingFunctionBlock = outgoingFunctionBlock;
	}

	/**
	 * The kind of the group is that of its outgoing block, as the group hands on the data of that
	 * block; without outgoing block it is the kind of the first block.
	 * 
	 * @return the function block kind of the group
	 */
	public FunctionBlockType.FunctionBlockKind getFbKind() {
		FunctionBlock block = (outgoingFunctionBlock != null) ? outgoingFunctionBlock : getFirstFunctionBlock();
		return block.getKind();
	}

	/**
	 * @return true, if the group is a combination that was assigned to a profile beforehand
	 */
	public boolean isPretended() {
		return pretended;
	}

	/**
	 * The names of the blocks in sorted order, so that equal groups give equal strings.
	 * 
	 * @return e.g. "[Dimmer:Actuator, Switch:Operating]"
	 */
	@Override
	public String toString() {
		List<String> names = new ArrayList<String>();
		for (FunctionBlock block : functionBlockList) {
			names.add(block.toString());
		}
		Collections.sort(names);
		return names.toString();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (obj.getClass() != this.getClass()))
			return false;
		FunctionBlockGroup group = (FunctionBlockGroup) obj;
		return new HashSet<FunctionBlock>(functionBlockList).equals(new HashSet<FunctionBlock>(group.functionBlockList));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return new HashSet<FunctionBlock>(functionBlockList).hashCode();
	}
}
