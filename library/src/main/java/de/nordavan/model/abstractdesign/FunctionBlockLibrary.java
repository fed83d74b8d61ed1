package de.nordavan.model.abstractdesign;

import de.nordavan.model.componentrepository.CRSearch;

import java.io.Serializable;
import java.util.SortedSet;

/**
 * <p>
 * Library for Function Block Types to retrieve and manage the types
 *
 */
public interface FunctionBlockLibrary
	extends Serializable
{
	/**
	 * <p>
	 * Get all function block type names
	 * <p>
	 * The ordering is done alphabetically by the names (to allow comparing different libraries).
	 * 
	 * @return Alphabetically sorted function block type names
	 */
	public SortedSet <String> getAllFunctionBlockTypeNames ();
	
	/**
	 * <p>
	 * Get function block type names for the specified {@link FunctionBlockType.FunctionBlockKind}
	 * <p>
	 * The ordering is done alphabetically by the names (to allow comparing different libraries).
	 * 
	 * @param kind Function block kind
	 * @return Alphabetically sorted function block type names
	 */
	public SortedSet <String> getFunctionBlockTypeNames (FunctionBlockType.FunctionBlockKind kind);
	
	/**
	 * Get function block type at specified index (can only be used for persistency!)
	 * 
	 * @param id ID of function block type
	 * @return Function block type
	 */
	public FunctionBlockType getFunctionBlockType (int id);
	
	/**
	 * Get function block type by its name
	 * 
	 * @param name Name of function block type
	 * @return Function block type
	 */
	public FunctionBlockType getFunctionBlockType (String name);
	
	/**
	 * Get (first) matching function block type for function block properties
	 * 
	 * @param name Name of the function block type
	 * @param fbKind Function block kind
	 * 
	 * @return Matching function block type
	 */
	public FunctionBlockType getFunctionBlockType (String name, FunctionBlockType.FunctionBlockKind fbKind);
	
	/**
	 * Return a PoT-type-name (e.g. "Switch") that is needed by this FBI to be functional.
	 * 
	 * @param fbType the {@link FunctionBlockType} to be checked for IO requirements.
	 * @return a parsable String naming PoT-type,<br>
	 *         null if the FP needs no other IO device
	 */
	public String getNeededPhysicalObjectType(FunctionBlockType fbType);
	
	/**
	 * Initialize the {@link CRSearch}es for base device component model and FP, so both can be searched
	 * in the CR by setting them in the return value of {@link FunctionBlockInstance#getBaseDeviceSearch()}.
	 * 
	 * @param fbInstance The {@link FunctionBlockInstance} where the base device component model
	 *   and FP searches should be set
	 */
	public void initBaseDeviceAndFPSearch (FunctionBlockInstance fbInstance);
	
	/**
	 * <p>
	 * Reconstruct the allowed values and ranges of a given {@link CRSearch} containing a FP.
	 * 
	 * @param search The {@link CRSearch} to be updated
	 */
	public void reconstructCRSearchAllowedValuesAndRanges (CRSearch search);
}
