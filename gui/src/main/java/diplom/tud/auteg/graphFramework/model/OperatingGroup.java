package diplom.tud.auteg.graphFramework.model;

import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockType;

import java.util.List;

/**
 * A group of function blocks that an operating unit profile realizes together. Its blocks need
 * not be connected by data, and the group counts as an operating block whatever its members are.
 */
public class OperatingGroup extends FunctionBlockGroup {

	/**
	 * @param functionBlock
	 *            the function block of the group
	 * @see FunctionBlockGroup#FunctionBlockGroup(FunctionBlock)
	 */
	public OperatingGroup(FunctionBlock functionBlock) {
		super(functionBlock);
	}

	/**
	 * @param functionBlocks
	 *            the function blocks of the combination
	 * @see FunctionBlockGroup#FunctionBlockGroup(List)
	 */
	public OperatingGroup(List<FunctionBlock> functionBlocks) {
		super(functionBlocks);
	}

	/**
	 * @param group
	 *            the group to copy
	 * @see FunctionBlockGroup#FunctionBlockGroup(FunctionBlockGroup)
	 */
	public OperatingGroup(FunctionBlockGroup group) {
		super(group);
	}

	/**
	 * @return {@link FunctionBlockType.FunctionBlockKind#OPERATING}
	 */
	@Override
	public FunctionBlockType.FunctionBlockKind getFbKind() {
		return FunctionBlockType.FunctionBlockKind.OPERATING;
	}
}
