package de.nordavan.model.detaileddesign;

import de.nordavan.model.abstractdesign.AbstractDesignTemplateBase;
import de.nordavan.model.abstractdesign.FunctionBlock;
import de.nordavan.model.abstractdesign.FunctionBlockInstance;
import de.nordavan.model.abstractdesign.FunctionBlockReference;
import de.nordavan.model.location.PhysicalObjectPlaceholder;
import de.nordavan.model.location.Project;
import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.basont.OwlTransient;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;
import de.nordavan.model.util.jaxb.FunctionalProfileAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.log4j.Logger;

/**
 * This class represents a local instance of a functional profile.
 */
@XmlRootElement(name = "fpi")
@XmlAccessorType( XmlAccessType.NONE )
@OwlEquivalent( "bodd:DetailedDesignFunctionalProfileInstanceLocal" )
public class LocalFunctionalProfileInstance extends FunctionalProfileInstance implements Cloneable, Serializable {
    protected static final Logger logger = Logger.getLogger( LocalFunctionalProfileInstance.class );

    /**
     * Set only by the public constructors, so each copy-constructed instance gets a fresh UUID
     * while clone keeps the original's id. It is not marshalled, so instances read from XML have a
     * null id.
     */
    private String id;

    private static final long serialVersionUID = -6657456820420971302L;

    @XmlElement( name = "functionalprofile" )
    @XmlJavaTypeAdapter( FunctionalProfileAdapter.class )
    @OwlProperty( "bodi:isInstanceOf" )
    private FunctionalProfile functionalProfile;

    /**
     * Written as the device instance's XML ID, so the device instance must be in the same document
     * for the reference to resolve on reading.
     */
    @XmlAttribute( name = "deviceinstance" )
    @XmlIDREF
    @OwlProperty( "bodd:runsOn" )
    private DeviceInstance deviceInstance;

    /**
     * Read from XML as is and then checked again by setOperationMode in afterCompleteUnmarshal,
     * which clears it if the profile does not support it.
     */
    @XmlAttribute( name = "opmode" )
    @OwlProperty( "bodd:opmode" )
    private String opModeURI = null;

    /**
     * Holds the functions of the current operation mode. It is not persisted and is rebuilt by
     * setOperationMode after unmarshalling.
     */
    @XmlTransient
    @OwlTransient
    private Set<String> functions;

    /**
     * Not marshalled, so the segment number is lost on an XML round trip. Clone keeps it.
     */
    @XmlTransient
    private int segmentNumber;

    @XmlAttribute( name = "external" )
    @OwlProperty( "bodd:external" )
    private boolean isExternal = false;

    // this is used to pick the semantic type names in the current
    // language
    private String currentLanguage = Locale.getDefault().getLanguage();

    /**
     * A concrete set class with a no-argument constructor gives JAXB a type it can instantiate for
     * the placeholder collection. The XmlType annotation fixes its schema type name.
     */
    @XmlType( name = "LocalFunctionalProfileInstancePhysicalObjectPlaceholderSet" )
    private static class PhysicalObjectPlaceholderSet
        extends HashSet<PhysicalObjectPlaceholder<DetailedDesignTemplate>>
        implements Serializable {
        public PhysicalObjectPlaceholderSet() {
            super();
        }
    }

    /**
     * Placeholders are written as ID references, so they must carry IDs elsewhere in the same
     * document.
     */
    @XmlElement( name = "physicalobjectplaceholder" )
    @XmlIDREF
    @OwlProperty( "bodd:containedPhysicalObjectPlaceholder" )
    protected PhysicalObjectPlaceholderSet containedPhysicalObjectPlaceholders =
                                                                new PhysicalObjectPlaceholderSet();

    /**
     * Empty constructor for JAXB
     */
    private LocalFunctionalProfileInstance() {
    }

    /**
     * Constructor for the FunctionalProfileInstance
     *
     * @param localName Name
     * @param functionalProfile Functional Profile
     */
    public LocalFunctionalProfileInstance( String localName, FunctionalProfile functionalProfile ) {
        super( localName, functionalProfile );
        this.functionalProfile = functionalProfile;
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Constructor for the FunctionalProfileInstance
     *
     * @param localName Name
     * @param functionalProfile Functional Profile
     * @param fbCombination Function Block Combination
     */
    public LocalFunctionalProfileInstance( String localName, FunctionalProfile functionalProfile, FBCombination fbCombination ) {
        this( localName, functionalProfile );
        this.fbCombination = fbCombination;

        // Copies physical object placeholder of FBI(Rs) of the FBC
        PhysicalObjectPlaceholder<AbstractDesignTemplateBase> pholder = null;
        // Every block that is not a FunctionBlockReference is cast to FunctionBlockInstance, so
        // the combination may hold only these two kinds. A reference contributes its referent's
        // placeholder.
        for ( FunctionBlock fb : this.fbCombination.getFunctionBlocks() ) {
            pholder = null;  // reset pholder
            if ( fb instanceof FunctionBlockReference ) {
                pholder = ((FunctionBlockReference)fb).getReferent().getPhysicalObjectPlaceholder();
            } else { // FunctionBlockInstance
                pholder = ((FunctionBlockInstance)fb).getPhysicalObjectPlaceholder();
            }
            if ( pholder != null ) {
                // A new placeholder with the same local id and type is created for the detailed
                // design instead of sharing the abstract-design object. Blocks without a
                // placeholder add nothing.
                PhysicalObjectPlaceholder<DetailedDesignTemplate> copiedPholder = new PhysicalObjectPlaceholder<DetailedDesignTemplate>( pholder.getLocalId(), pholder.getType() );
                addContainedPhysicalObjectPlaceholder( copiedPholder );
            }
        } // rof

    }

    /**
     * Copy Constructor for FunctionalProfileInstance
     *
     * @param lFPI Local Functional Profile Instance to copy
     */
    public LocalFunctionalProfileInstance( LocalFunctionalProfileInstance lFPI ) {
        // Delegating gives the copy a fresh id. The device instance, segment number, external flag
        // and parameterizations are not copied.
        this( lFPI.localName, lFPI.functionalProfile );
        this.fbCombination = lFPI.fbCombination;

        // A null or unsupported mode on the source leaves this copy with no mode and all
        // datapoints unused.
        this.setOperationMode( lFPI.getOpModeURI() );

        // Copies physical object placeholder of FBI(Rs) of the FBC
        for ( PhysicalObjectPlaceholder<DetailedDesignTemplate> pholder : lFPI.getContainedPhysicalObjectPlaceholders() ) {
            PhysicalObjectPlaceholder<DetailedDesignTemplate> copiedPholder = new PhysicalObjectPlaceholder<DetailedDesignTemplate>( pholder.getLocalId(), pholder.getType() );
            addContainedPhysicalObjectPlaceholder( copiedPholder );
        }
    }

    /**
     * clone local functional profile instance. All fields will only be 
     * referenced except Datapoint instances which will be cloned with cloned Datapoint instance links to this
     * local functional profile instance
     *
     * @param mapDPIOriginal2Cloned receives each original datapoint instance mapped to its clone
     * @return object reference to cloned instance
     */
    public Object clone( Map<DatapointInstance, DatapointInstance> mapDPIOriginal2Cloned ) {
        LocalFunctionalProfileInstance cloned = null;
        try {
            cloned =
                (LocalFunctionalProfileInstance)super.clone();
        } catch ( CloneNotSupportedException e ) {
            e.printStackTrace();
        }

        // super.clone is a shallow copy that already carries id, external flag and language. The
        // assignments below keep the same shared references.
        cloned.deviceInstance = this.deviceInstance;
        cloned.fbCombination = this.fbCombination;
        cloned.functionalProfile = this.functionalProfile;
        cloned.functions = this.functions;
        cloned.opModeURI =
            this.opModeURI;
        cloned.segmentNumber = this.segmentNumber;
        cloned.localName = this.localName;
        // The clone gets its own map, empty if the original had none, but the Byte[] values stay
        // shared with the original.
        cloned.parameterizationMap = new HashMap<String, Byte[]>();
        if ( this.parameterizationMap != null ) {
            cloned.parameterizationMap.putAll( this.parameterizationMap );
        }

        // clone contained datapoint instance objects
        cloned.inputDatapointInstanceList = new ArrayList<InputDatapointInstance>();
        // Each datapoint instance is cloned with the new instance as owner. The caller's map
        // receives every original-to-clone pair so the caller can relate them.
        for ( InputDatapointInstance inputDPI : this.inputDatapointInstanceList ) {
            InputDatapointInstance clonedInputDPI = (InputDatapointInstance)inputDPI.clone( cloned );
            cloned.inputDatapointInstanceList.add( clonedInputDPI );
            mapDPIOriginal2Cloned.put( inputDPI, clonedInputDPI );
        }
        cloned.outputDatapointInstanceList = new ArrayList<OutputDatapointInstance>();
        for ( OutputDatapointInstance outputDPI : this.outputDatapointInstanceList ) {
            OutputDatapointInstance clonedOutputDPI =
                (OutputDatapointInstance)outputDPI.clone( cloned );
            cloned.outputDatapointInstanceList.add( clonedOutputDPI );
            mapDPIOriginal2Cloned.put( outputDPI, clonedOutputDPI );
        }

        // super.clone left the clone pointing at the original's placeholder set. Replacing it
        // first keeps placeholders added to the clone out of the original.
        cloned.clearContainedPhysicalObjectPlaceholders();
        for ( PhysicalObjectPlaceholder<DetailedDesignTemplate> placeHolder : this.containedPhysicalObjectPlaceholders ) {
            PhysicalObjectPlaceholder<DetailedDesignTemplate> pholder =
                new PhysicalObjectPlaceholder<DetailedDesignTemplate>( placeHolder.getLocalId(), placeHolder.getType() );
            cloned.addContainedPhysicalObjectPlaceholder( pholder );
        }

        return cloned;
    }

    /**
     * Gets segment number
     *
     * @return segment number
     */
    public int getSegmentNumber() {
        return this.segmentNumber;
    }

    /**
     * Sets segment number
     *
     * @param segmentNumber Segment number to set
     */
    public void setSegmentNumber( int segmentNumber ) {
        this.segmentNumber = segmentNumber;
    }

    /**
     * @see FunctionalProfileInstance#getDeviceInstance()
     */
    @Override
    public DeviceInstance getDeviceInstance() {
        return this.deviceInstance;
    }

    /**
     * @param deviceInstance Deviceinstance that runs the instance of the functionalprofile
     */
    public void setDeviceInstance( DeviceInstance deviceInstance ) {
        this.deviceInstance = deviceInstance;
    }

    /**
     * @param opModeURI Operation mode of the functionalprofile
     * @return true if the operation mode is supported and was set
     */
    public boolean setOperationMode( String opModeURI ) {
        // If the profile defines no opmodes, this returns false and leaves the current mode,
        // functions and datapoint states unchanged.
        FunctionalProfile fp = getFunctionalProfile();
        if ( fp.getOpModes() == null ) {
            System.out.println( "setOperationMode() unsuccesfull because the FP has no opmodes!" );
            return false;
        }
        // A null or unknown mode falls through to the else branch, which clears mode and functions
        // and marks every datapoint unused.
        if ( opModeURI != null && fp.getOpModes().contains( opModeURI ) ) {

            // OPmode setzen
            this.opModeURI = opModeURI;

            // Each per-mode lookup may return null. A null set leaves the matching datapoints
            // unused.
            Set<String> mandatoryInputs = fp.getMandatoryInputs().get( opModeURI );
            Set<String> optionalInputs = fp.getOptionalInputs().get( opModeURI );
            Set<String> relevantOutputs = fp.getRelevantOutputs().get( opModeURI );
            Set<String> functions = fp.getOpModesWithFunctions().get( opModeURI );
            Map<String, Map<String, String>> portDatatypesMap = fp.getPortDatatypes();
            Map<String, Map<String, Set<String>>> portSemanticTypesMap = fp.getPortSemanticTypes();
            Map<String, Map<String, Set<String>>> portSemanticTypeUriMap = fp.getPortSemanticTypeUris();

            this.setFunctions( functions );

            // Liste der aktiven DP: Ein- und Ausgaenge
            Set<DatapointInstance> activeDatapoints = new HashSet<DatapointInstance>();

            for ( InputDatapointInstance inputInstance : this.getInputDatapointInstanceList() ) {

                // Mandatory is tested first, so a URI listed as both mandatory and optional ends
                // up mandatory.
                if ( mandatoryInputs != null && mandatoryInputs.contains( inputInstance.getDatapoint().getUri() ) ) {
                    inputInstance.setDatapointIsMandatory();
                    // datapoint is active!
                    activeDatapoints.add( inputInstance );
                } else if ( optionalInputs != null && optionalInputs.contains( inputInstance.getDatapoint().getUri() ) ) {
                    inputInstance.setDatapointIsOptional();
                    // datapoint is active!
                    activeDatapoints.add( inputInstance );
                } else {
                    inputInstance.setDatapointIsUnused();
                }
            }

            for ( OutputDatapointInstance outputInstance : this.getOutputDatapointInstanceList() ) {
                if ( relevantOutputs != null && relevantOutputs.contains( outputInstance.getDatapoint().getUri() ) ) {
                    // Outputs are never mandatory. Relevant outputs become optional and the rest
                    // become unused.
                    outputInstance.setDatapointIsOptional(); // not mandatory!
                    // datapoint is active!
                    activeDatapoints.add( outputInstance );
                } else {
                    outputInstance.setDatapointIsUnused();
                }
            }

            // Hier wird haben je nach OPmode die DP dataytypes, semantictypeNames,
            // semantictypeUris zugewiesen
            String datatypeNames;
            Set<String> semanticTypeUris;
            Set<String> semanticTypeNamesMultilingual;
            Set<String> semanticTypeNamesCurrentLanguage;

            // Only active datapoints are typed. Unused ones keep any datatype and semantic types
            // set earlier. The three port maps must hold an entry for this mode, or the chained
            // get throws NullPointerException.
            for ( DatapointInstance dp : activeDatapoints ) { // all activ DP
                // get datatype
                datatypeNames = portDatatypesMap.get(
                                                     opModeURI )
                            .get(
                                 dp.getDatapoint().getUri() );
                // Datatypename setzen
                dp.setDatatypeNames( datatypeNames );

                // Semantic URIs and names are set only when present, so a missing entry keeps the
                // previous value.
                semanticTypeUris = portSemanticTypeUriMap.get( opModeURI ).get( dp.getDatapoint().getUri() );

                // set semanticType URIs if available
                if ( semanticTypeUris != null ) {
                    dp.setSemanticTypeUris( semanticTypeUris );
                }
                semanticTypeNamesMultilingual = portSemanticTypesMap.get( opModeURI ).get( dp.getDatapoint().getUri() );

                // semanticTypes (names) setzen
                if ( semanticTypeNamesMultilingual != null ) {
                    // Extract only the correct languages
                    semanticTypeNamesCurrentLanguage = new TreeSet<String>();
                    for ( String semanticTypeName : semanticTypeNamesMultilingual ) {
                        // Names come as runs like "|de=Licht|en=Light|". For "en" the start is the
                        // index of "|en=" plus 4, which gives "Light|", cut at the next "|" to
                        // "Light". The offset 4 fits a two-letter language code, and each name
                        // must be followed by "|". The language is the default locale's at
                        // construction time.
                        if ( semanticTypeName.indexOf( ( "|" + currentLanguage + "=" ) ) >= 0 ) {
                            semanticTypeName =
                                    semanticTypeName.substring( semanticTypeName.indexOf(
                                                                                         ( "|" + currentLanguage + "=" ) ) + 4 );
                            semanticTypeName = semanticTypeName.substring( 0, semanticTypeName.indexOf( "|" ) );
                            semanticTypeNamesCurrentLanguage.add( semanticTypeName );
                        }
                    }
                    // TreeSet keeps the names sorted. If no name matches the language, the result
                    // is an empty set, not null.
                    dp.setSemanticTypeNames( semanticTypeNamesCurrentLanguage );
                }
            }

            return true;

        } // end if

        else {
            System.err.println( "setOperationMode() unsuccesfull because the OPMode entered is NOT SUPPORTED!" );
            this.setFunctions( null );
            this.opModeURI = null;
            for ( InputDatapointInstance inputInstance : this.getInputDatapointInstanceList() ) {
                inputInstance.setDatapointIsUnused();
            }
            for ( OutputDatapointInstance outputInstance : this.getOutputDatapointInstanceList() ) {
                outputInstance.setDatapointIsUnused();
            }
            return false;
        }

    }

    /**
     * Adds a parameterization (Binary)
     *
     * @param parameterName Name of the parameter
     * @param value Value, as a byte-field
     */
    public void addParameterization( String parameterName, Byte[] value ) {
        // The map is created lazily because resetParameterizations sets it to null rather than
        // empty.
        if ( parameterizationMap == null ) {
            parameterizationMap = new HashMap<String, Byte[]>();
        }
        parameterizationMap.put( parameterName, value );
    }

    /**
     * Resets parameterizations
     */
    public void resetParameterizations() {
        this.parameterizationMap = null;
    }

    /**
     * Setter for functionalprofile
     *
     * @param functionalProfile functionalProfile to set
     */
    public void setFunctionalProfile( FunctionalProfile functionalProfile ) {
        this.functionalProfile = functionalProfile;
    }

    /**
     * Sets functions
     *
     * @param functions to set
     */
    public void setFunctions( Set<String> functions ) {
        this.functions = functions;
    }

    /*
     * @see FunctionalProfileInstance#getOpModeURI()
     */
    @Override
    public String getOpModeURI() {
        return this.opModeURI;
    }

    /**
     * Setter for isExternal
     *
     * @param isExternal flag, true if this instance is external
     */
    public void setExternal( boolean isExternal ) {
        this.isExternal = isExternal;
    }

    /**
     * Getter for external
     *
     * @return external
     */
    public boolean getExternal() {
        return this.isExternal;
    }

    /**
     * Overriden getFunctionalProfile
     *
     * @see FunctionalProfileInstance#getFunctionalProfile()
     */
    @Override
    public FunctionalProfile getFunctionalProfile() {
        return this.functionalProfile;
    }

    /*
     * @see FunctionalProfileInstance#getFunctions()
     */
    @Override
    public Set<String> getFunctions() {
        return this.functions;
    }

    /*
     * @see FunctionalProfileInstance#isReference()
     */
    @Override
    public boolean isReference() {
        return false;
    }

    /**
     * @return the isExternal
     */
    public boolean isExternal() {
        return isExternal;
    }

    @XmlTransient
    public FunctionBlockInstance.PhysicalLocationType getPhysicalLocationType() {
        if ( ( this.fbCombination != null ) && ( this.fbCombination.getFunctionBlocks() != null ) &&
            !this.fbCombination.getFunctionBlocks().isEmpty() ) {
            // Only the first block of the combination decides the location type. A reference
            // contributes its referent's type. Returns null when there is no combination or it
            // has no blocks.
            FunctionBlock fb = this.fbCombination.getFunctionBlocks().iterator().next();
            if ( fb instanceof FunctionBlockReference ) {
                fb = ((FunctionBlockReference)fb).getReferent();
            }
            FunctionBlockInstance fbi = (FunctionBlockInstance)fb;
            FunctionBlockInstance.PhysicalLocationType physicalLocationType = fbi.getPhysicalLocationType();
            return physicalLocationType;
        }
        return null;
    }


    /**
     * @param project project whose detailed design templates are searched
     * @return all references which have this local FPI as referent
     */
    public Set<FunctionalProfileInstanceReference> getAllReferences( Project project ) {

        Set<FunctionalProfileInstanceReference> foundReferenceSet = new HashSet<FunctionalProfileInstanceReference>();

        for ( DetailedDesignTemplate template : project.getAvailableDetailedDesignTemplates() ) {
            for ( FunctionalProfileInstanceReference reference :
                  template.getFunctionalProfileInstanceReferences() ) {
                // Identity comparison: only references to this very object count, not to copies or
                // clones.
                if ( reference.getLocalFunctionalProfileInstance() ==
                    this ) {
                    foundReferenceSet.add( reference );
                }
            }
        }
        return foundReferenceSet;
    }


    public void clearContainedPhysicalObjectPlaceholders() {
        // Replaces the set instead of clearing it, so a set obtained earlier from the getter keeps
        // its old contents.
        this.containedPhysicalObjectPlaceholders = new PhysicalObjectPlaceholderSet();
    }


    public Set<PhysicalObjectPlaceholder<DetailedDesignTemplate>> getContainedPhysicalObjectPlaceholders() {
        // Returns the live set, so changes made through it affect this instance.
        return this.containedPhysicalObjectPlaceholders;
    }


    /**
     * @param containedPhysicalObjectPlaceholder the containedPhysicalObjectPlaceholder to add
     *
     * @return if this PHolder not already existed in the collection
     * see Set.add()
     */
    public boolean addContainedPhysicalObjectPlaceholder( PhysicalObjectPlaceholder<DetailedDesignTemplate> containedPhysicalObjectPlaceholder ) {
        return this.containedPhysicalObjectPlaceholders.add( containedPhysicalObjectPlaceholder );
    }

    /**
     * @param containedPhysicalObjectPlaceholder the containedPhysicalObjectPlaceholder to remove
     *
     * @return if this PHolder was in the collection and could be removed
     * see Set.remove()
     */
    public boolean removeContainedPhysicalObjectPlaceholder( PhysicalObjectPlaceholder<DetailedDesignTemplate> containedPhysicalObjectPlaceholder ) {
        return this.containedPhysicalObjectPlaceholders.remove( containedPhysicalObjectPlaceholder );
    }


    /**
     * Prints general information about the LocalFunctionalProfileInstance
     * <p>
     * See also {@link java.lang.Object#toString()}
     *
     * @return string described above.
     */
    @Override
    public String toString() {
        String s = "";

        s += "Local Name: " + this.getLocalName() + "\n";
        s += this.getFunctionalProfile() + "|" + "Function block combination: " + this.getFBCombination() + "|";

        s += "Operation mode: " + this.getOpModeURI() + "\n";

        s += "\tInput Datapoint instances:" + "\n";
        for ( InputDatapointInstance inputDatapointInstance : this.getInputDatapointInstanceList() ) {
            s += "\t" + inputDatapointInstance.toString();
        }
        s += "\n";

        s += "\tOutput Datapoint instances:" + "\n";
        for ( OutputDatapointInstance outputDatapointInstance : this.getOutputDatapointInstanceList() ) {
            s += "\t" + outputDatapointInstance.toString();
        }

        return s;
    }

    /* ****************************************************************
     * Callback methods
     * **************************************************************** */
    @Override
    protected void afterUnmarshal( Unmarshaller unmarshaller, Object parent ) {
        super.afterUnmarshal( unmarshaller, parent );

        // This instance is registered with AfterCompleteUnmarshalCallbackLister for this
        // unmarshaller instead of building datapoints here, while ID references in the document
        // may still be unresolved.
        AfterCompleteUnmarshalCallbackLister.getInstance().addCallbackTarget( unmarshaller, this, parent );
    }


    /**
     * Datapoint instances must exist before setOperationMode runs, since it only marks and types
     * instances already in the lists. A null or unsupported opmode from XML leaves all of them
     * unused.
     */
    private void afterCompleteUnmarshal( Unmarshaller unmarshaller, Object parent ) {
        // create DPIs
        this.createDatapointInstanceObjects( this.functionalProfile );

        // set the opMode again so that it is applied to the newly created DP instances
        this.setOperationMode( this.opModeURI );
    }

    /**
     * Null for instances read from XML, since id is neither marshalled nor set by the JAXB
     * constructor.
     */
    public String getId() {
        return this.id;
    }
}
