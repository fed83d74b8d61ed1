/*
 * Holds the GUI's display, dialog, progress and log texts as public static String fields that
 * Eclipse's NLS fills from the messages properties bundle. The field name is the key looked up in
 * the bundle. The static initializer calls NLS.initializeMessages once, when the class is first
 * initialized, and that call assigns every matching value to its field by reflection. Other
 * classes read the fields directly, so the first read of any field triggers the load, and the JVM
 * finishes it before that read returns. The class has no other state and no methods apart from the
 * private constructor.
 */
package de.nordavan.eclipsegui;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS puts static helpers such as NLS.bind in scope for code in this class.
 * NLS.initializeMessages itself is handed the class object explicitly, so the subclass relation is
 * not what lets it find the fields.
 */
public class Messages extends NLS {
	/**
	 * NLS turns this dotted name into a resource path and tries locale variants before the plain
	 * file. With a default locale of German in Germany, it looks for
	 * de/nordavan/eclipsegui/messages_de_DE.properties, then messages_de.properties, then
	 * messages.properties. All of these sit in the same package folder as this class and are found
	 * through its class loader. The $NON-NLS-1$ marker tells the Eclipse string externalization
	 * check that the first literal on this line is not user text, so the bundle name itself is
	 * never moved into a translation file.
	 */
	private static final String BUNDLE_NAME = "de.nordavan.eclipsegui.messages"; //$NON-NLS-1$

	/**
	 * Every field from here down is public, static and not final, which is the modifier set NLS
	 * assigns; BUNDLE_NAME is private and final and so is never taken as a key. The key is
	 * compared with the field name case-sensitively, so this field receives the value of a line
	 * written as AutegActionBarAdvisor_AboutText=... in the bundle. Because the fields are not
	 * final, the compiler cannot fold their values into callers, so each read goes through this
	 * class and sees what NLS stored.
	 */
	public static String AutegActionBarAdvisor_AboutText;
	public static String AutegActionBarAdvisor_AboutToolTip;
	/**
	 * A command's text and its tooltip are two separate keys. If the tooltip key is absent from
	 * all bundle files, the tooltip field does not borrow the text field's value; NLS gives it its
	 * missing-message text instead, which names the field and the bundle.
	 */
	public static String AutegActionBarAdvisor_CopyText;
	public static String AutegActionBarAdvisor_CopyToolTip;
	public static String AutegActionBarAdvisor_CutText;
	public static String AutegActionBarAdvisor_CutToolTip;
	public static String AutegActionBarAdvisor_RenameText;
	public static String AutegActionBarAdvisor_RenameToolTip;
	public static String AutegActionBarAdvisor_DeleteText;
	public static String AutegActionBarAdvisor_DeleteToolTip;
	/**
	 * Key matching keeps case, so the lowercase "edit" must appear in the same case in the
	 * properties file. A line such as AutegActionBarAdvisor_EditMenuText=... would match no field,
	 * and this field would keep the missing-message text.
	 */
	public static String AutegActionBarAdvisor_editMenuText;
	public static String AutegActionBarAdvisor_ExitText;
	public static String AutegActionBarAdvisor_ExitToolTip;
	public static String AutegActionBarAdvisor_fileMenuText;
	public static String AutegActionBarAdvisor_helpMenuText;
	public static String AutegActionBarAdvisor_imexportMenuText;
	/**
	 * A menu label is stored exactly as written in the file, including any mnemonic marker it
	 * contains, because NLS copies the value without interpreting it.
	 */
	public static String AutegActionBarAdvisor_NewMenuText;
	public static String AutegActionBarAdvisor_PasteText;
	public static String AutegActionBarAdvisor_PasteToolTip;
	public static String AutegActionBarAdvisor_RedoText;
	public static String AutegActionBarAdvisor_RedoToolTip;
	public static String AutegActionBarAdvisor_UndoText;
	public static String AutegActionBarAdvisor_UndoToolTip;
	/**
	 * The mixed naming styles in this group, such as showViewText and ResetPerspective with no
	 * Text suffix, carry no meaning for NLS; only the exact spelling matters. Renaming any of
	 * these fields means renaming its key in the plain file and in every locale file in the same
	 * step.
	 */
	public static String AutegActionBarAdvisor_showViewText;
	public static String AutegActionBarAdvisor_OpenPerspectiveText;
	public static String AutegActionBarAdvisor_SavePerspectiveText;
	public static String AutegActionBarAdvisor_ResetPerspective;
	public static String AutegActionBarAdvisor_windowMenuText;
	/**
	 * Locale fallback works key by key. Suppose a German file defines
	 * AutegActionBarAdvisor_HelpBrowserText but not AutegActionBarAdvisor_HelpBrowserToolTip.
	 * Under a German default locale the text is German and the tooltip comes from the plain file,
	 * because NLS keeps the first value it finds for a key while walking from the most specific
	 * file down to messages.properties.
	 */
	public static String AutegActionBarAdvisor_HelpBrowserText;
	public static String AutegActionBarAdvisor_HelpBrowserToolTip;
	public static String AutegActionBarAdvisor_DynamicHelpText;
	public static String AutegActionBarAdvisor_DynamicHelpToolTip;
	/**
	 * The order in which the fields are declared has no effect on loading. Fields are matched to
	 * keys by name alone, so the lines in the properties file may be in any order.
	 */
	public static String AutegActionBarAdvisor_CheatSheetText;
	public static String AutegActionBarAdvisor_CheatSheetToolTip;

	/**
	 * Dialog texts and titles are loaded as raw strings. NLS.initializeMessages performs no
	 * argument substitution, so if a value contains {0}-style slots, the caller must fill them
	 * with NLS.bind before showing the text. A caller that shows the field directly shows the
	 * braces exactly as written in the file.
	 */
	public static String AutegWorkbenchAdvisor_UNSAVED_CHANGES_DIALOG_TEXT;
	public static String AutegWorkbenchAdvisor_UNSAVED_CHANGES_DIALOG_TITLE;

	/**
	 * A title and its text are separate keys, so a locale file may translate one and leave the
	 * other to the plain file; the dialog then mixes two languages rather than failing.
	 */
	public static String AutegWorkbenchAdvisor_CONFIG_ERROR_DIALOG_TITLE;
	public static String AutegWorkbenchAdvisor_MISSING_CONFIG_DIALOG_TEXT;


	/**
	 * These values are fixed when the class is initialized. NLS does not reload them if the
	 * default locale changes later, because the static initializer runs only once for this class
	 * in its class loader.
	 */
	public static String AutegWorkbenchWindowAdvisor_LOADED_OR_SAVED_PROJECT_TITLE;
	public static String AutegWorkbenchWindowAdvisor_NEW_PROJECT_TITLE;
	public static String AutegWorkbenchWindowAdvisor_NO_FILE_LOADED_TITLE;

	/**
	 * Blank lines between groups of fields only aid reading. NLS has no notion of a group: a key
	 * missing from one group affects that single field and leaves its neighbours untouched.
	 */
	public static String ExportToLNSProjectAction_ERROR_DIALOG_TEXT;
	public static String ExportToLNSProjectAction_ERROR_DIALOG_TITLE;
	public static String ExportToLNSProjectAction_OPERATION_LABEL;

	/**
	 * A job name is read like any other field. If its key is missing, the job shows the
	 * missing-message text rather than failing, because NLS fills every unmatched field instead of
	 * throwing.
	 */
	public static String GenerateDetailedDesignProjectAction_EvolutionJobName;
	public static String GenerateDetailedDesignProjectAction_OPERATION_LABEL;

	/**
	 * An error message used for several contexts is still a single key; all readers share one
	 * string and one translation.
	 */
	public static String RunOperationOnContextAction_ErrorMessage;

	/**
	 * A single-word key works like the others; the suffix after the underscore is part of the name
	 * and has no special meaning to NLS.
	 */
	public static String SetCRSearchOperation_TEXT;

	public static String SetRequirementsADTemplateAction_OPERATION_LABEL;

	/**
	 * The trailing whitespace after the semicolon is outside the field name and has no effect on
	 * the key.
	 */
	public static String SetRequirementsProjectAction_OPERATION_LABEL; 

	/**
	 * Job names for the compare and evolution work are independent keys, even where the wording in
	 * the file is the same.
	 */
	public static String StartCompareAlgorithmAction_CompareJobName;

	public static String StartEvolutionAlgorithmAction_EvolutionJobName;
	/**
	 * Two fields under the same prefix may hold identical wording, but they stay separate keys;
	 * each must be present in the file to avoid the missing-message text.
	 */
	public static String StartEvolutionAlgorithmAction_StartEvolutionAlgorithmActionText;

	/**
	 * Exception texts come from the same bundle as screen texts, so an exception built from this
	 * field carries the wording of the locale that was active at class initialization.
	 */
	public static String AutegObservable_RuntimeExceptionMessage;

	/**
	 * The field holds only the stored text; supplying any name or detail to it is up to the
	 * caller, for example through NLS.bind.
	 */
	public static String DuplicateNameException_Text;

	/**
	 * Fields whose names end in ExceptionMessage are loaded exactly like dialog text. NLS makes no
	 * distinction between strings meant for users and strings meant for logs.
	 */
	public static String ADModelProvider_projectFilePathCanNotBeNullExceptionMessage;

	/**
	 * In a properties line the spaces right after the = or : separator are dropped, while trailing
	 * spaces are kept. A progress text meant to end with a space therefore keeps it, but one meant
	 * to start with a space needs the escape "\ " in the file.
	 */
	public static String AutegWorkbenchModelProvider_ABSTRACT_TEMPLATE_OPENING_PROGRESS_TEXT;
	public static String AutegWorkbenchModelProvider_DETAILED_TEMPLATE_OPENING_PROGRESS_TEXT;
	public static String AutegWorkbenchModelProvider_EditorIsNotDetailedOrNullSysOutMessage;
	public static String AutegWorkbenchModelProvider_EditorIsNullFromAbstractDesignTemplateSysOutMessage;
	public static String AutegWorkbenchModelProvider_ErrorOpeningDetailedDesignEditorSysOutMessage;
	/**
	 * The file dialog title is one string for all platforms; NLS offers no per-platform variant of
	 * a key.
	 */
	public static String AutegWorkbenchModelProvider_FILE_DIALOG_TITLE;
	public static String AutegWorkbenchModelProvider_NewFileCanNotBeNullExceptionMessage;
	public static String AutegWorkbenchModelProvider_NoFileForSavingTheProjectCanBeFoundExceptionMessage;
	public static String AutegWorkbenchModelProvider_pathToFileCanNotBeNullExceptionMessage;
	public static String AutegWorkbenchModelProvider_projectNameCanNotBeNullExceptionMessage;
	/**
	 * The field name is used as written; the bundle key must carry exactly the same letters for
	 * the field to be filled.
	 */
	public static String AutegWorkbenchModelProvider_UnkownTemplateTypeExceptionMessage;
	/**
	 * A title and message pair for one dialog. The two keys are resolved separately, so each can
	 * come from a different locale file.
	 */
	public static String AutegWorkbenchModelProvider_WebserviceCallFailedDialogTitle;
	public static String AutegWorkbenchModelProvider_WebserviceCallFailedDialogMessage;

	/**
	 * A value may span several lines of the file only when each line but the last ends with a
	 * backslash. Properties joins such lines and drops the leading spaces of each continuation
	 * line, so a long connection error text loads as one string.
	 */
	public static String WebServiceExceptionHandler_CANNOT_CONNECT_TEXT;
	public static String WebServiceExceptionHandler_INVALID_ACCESS_TEXT;
	public static String WebServiceExceptionHandler_SERVER_ERROR_TEXT;

	/**
	 * Long keys are fine: properties keys have no length limit, and the only requirement is exact
	 * equality with the field name.
	 */
	public static String WorkbenchObjectBuilder_ProjectInconsistencyExceptionNonExistingDetectedMessage;
	public static String WorkbenchObjectBuilder_ProjectInconsistencyExceptionReferenceNonExistingMessage;

	/**
	 * A line with the key and nothing after the separator yields an empty string, which NLS stores
	 * like any other value. That differs from a key that is absent altogether, which leaves the
	 * field with the missing-message text.
	 */
	public static String AddLocationOperation_InitialValulePrefix;
	public static String AddLocationOperation_INPUT_DIALOG_MESSAGE;
	public static String AddLocationOperation_INPUT_DIALOG_TITLE;
	public static String AddLocationOperation_OPERATION_BASE_LABEL;

	/**
	 * In a properties file, # and ! start a comment only as the first non-blank character of a
	 * line. Inside a value they are kept, so a name expander or default value may contain them.
	 */
	public static String AddSegmentArrayOperation_BASE_NAME_EXPANDER;
	public static String AddSegmentArrayOperation_BASE_NAME_INPUT_DIALOG_CAPTION;
	public static String AddSegmentArrayOperation_BASE_NAME_INPUT_DIALOG_TEXT;
	public static String AddSegmentArrayOperation_newBaseNameInputDialogDefaultValue;
	/**
	 * An operation label is read like any other field and copied as stored; the file decides its
	 * wording.
	 */
	public static String AddSegmentArrayOperation_OPERATION_LABEL;

	public static String AssignSegmentTemplatesOperation_OPERATION_LABEL;

	public static String AssignTemplateToLocationOperation_OPERATION_TEXT;

	public static String CheckADTemplateOperation_OPERATION_LABEL;

	/**
	 * Eleven keys share this prefix. The prefix is just part of each name, so a misspelled key in
	 * the file affects only its own field.
	 */
	public static String CreateNewADTemplateOperation_AD_TEMPLATE_NAME_DIALOG_TITLE;
	public static String CreateNewADTemplateOperation_ADTemplateOnlyExceptionMessage;
	public static String CreateNewADTemplateOperation_BASE_OPERATION_LABEL;
	/**
	 * The three initial values for the abstract design, room and segment templates are independent
	 * keys; a locale file may override any subset of them.
	 */
	public static String CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_DESIGN_TEMPLATE;
	public static String CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_ROOM_TEMPLATE;
	public static String CreateNewADTemplateOperation_INITIAL_VALUE_ABSTRACT_SEGEMENT_TEMPLATE;
	public static String CreateNewADTemplateOperation_INITIAL_VALUE_PREFIX;
	public static String CreateNewADTemplateOperation_NotApplicableMethodExceptionMessage;
	public static String CreateNewADTemplateOperation_ROOM_TEMPLATE_NAME_DIALOG_TITLE;
	public static String CreateNewADTemplateOperation_SEGMENT_TEMPLATE_NAME_DIALOG_TITLE;
	public static String CreateNewADTemplateOperation_UnkownTemplateTypeExceptionMessage;

	/**
	 * Whatever string the bundle supplies becomes this field, and a locale file may replace it
	 * like any other key. NLS treats text meant for display and values such as an extension the
	 * same way.
	 */
	public static String CreateNewDDTemplateOperation_DEFAULT_DETAILED_DESIGN_TEMPLATE_EXTENSION;
	public static String CreateNewDDTemplateOperation_OPERATION_LABEL;
	public static String CreateNewDDTemplateOperation_TEMPLATE_NAME_DIALOG_TITLE;

	/**
	 * Texts for a confirmation dialog; the confirm text and title each need their own line in the
	 * file.
	 */
	public static String DeleteTemplateFromListViewerOperation_CONFIRM_DIALOG_TEXT;
	public static String DeleteTemplateFromListViewerOperation_CONFIRM_DIALOG_TITLE;
	public static String DeleteTemplateFromListViewerOperation_OPERATION_LABEL;

	/**
	 * A field whose name ends in Text with no other suffix follows the same rule as the rest: the
	 * full field name is the key.
	 */
	public static String MoveRoomOperation_MoveRoomOperationText;

	/**
	 * Caption and tooltip of the copy action are loaded separately; an empty tooltip value in the
	 * file gives an empty string, not a fallback.
	 */
	public static String MultipleComponentsCopyAction_ACTION_CAPTION;
	public static String MultipleComponentsCopyAction_ACTION_TOOLTIP;

	public static String RemoveLocationOperation_OPERATION_BASE_LABEL;

	/**
	 * A confirmation text and title used when several navigator objects are removed. Whether the
	 * text counts the objects depends on the value and on the caller using NLS.bind.
	 */
	public static String RemoveMultipleObjectsFromNavigatorOperation_CONFIRMATION_DIALOG_TEXT;
	public static String RemoveMultipleObjectsFromNavigatorOperation_CONFIRMATION_DIALOG_TITLE;
	public static String RemoveMultipleObjectsFromNavigatorOperation_LABEL;

	public static String RemoveSegmentTemplateInstance_OPERATION_LABEL;

	public static String RenameLocationDialog_DIALOG_MESSAGE;
	public static String RenameLocationDialog_DIALOG_TITLE;

	/**
	 * Rename operation label and error box texts; the error caption and text form two keys, each
	 * resolved on its own through the locale variants.
	 */
	public static String RenameLocationOperation_BASE_OPERATION_LABEL;
	public static String RenameLocationOperation_ERROR_MESSAGE_BOX_CAPTION;
	public static String RenameLocationOperation_ERROR_MESSAGE_BOX_TEXT;

	public static String RenameTemplateOperation_RENAME_OPERATION_CAPTION;

	/**
	 * The name is used as it stands; a changed spelling on either side breaks the match between
	 * field and key.
	 */
	public static String SetInstallationLocationOperation_IncalidInstallationLocationExceptionMessage;
	public static String SetInstallationLocationOperation_OP_LABEL;

	/**
	 * The rename dialog has its own title and message keys, distinct from the
	 * RenameComponentAction_RENAME_ACTION_TEXT key further down.
	 */
	public static String RenameComponentAction_DIALOG_TITLE;
	public static String RenameComponentAction_DIALOG_MESSAGE;

	/**
	 * One exception text. NLS leaves it unformatted, so any window count or other detail must be
	 * added by the caller.
	 */
	public static String AutegWorkbenchHelper_TheAutegWorkbenchHasMoreThanOneWindowExceptionMessage;
	
	/**
	 * Five tree labels with the same suffix and five separate keys. A locale file that defines
	 * only some of them leaves the rest to the plain file.
	 */
	public static String ActuatorTreeEditPart_Text;
	public static String ApplicationTreeEditPart_Text;
	public static String IndoorSensorTreeEditPart_Text;
	public static String OperatingTreeEditPart_Text;
	public static String OutdoorSensorTreeEditPart_Text;

	/**
	 * A name prefix is stored exactly as the file gives it, including trailing spaces, which
	 * Properties keeps.
	 */
	public static String ADComponentCopyCreationFactory_NEW_FUNCTION_BLOCK_NAME_PREFIX;

	/**
	 * Palette labels and descriptions. Each marquee behaviour description is its own key, and the
	 * DD palette group further down has keys of the same shape that are wholly independent of
	 * these.
	 */
	public static String ADEditorPaletteFactory_CombinedTemplateCreationEntryMessage;
	public static String ADEditorPaletteFactory_ConnectionCreationToolEntryMessage;
	public static String ADEditorPaletteFactory_ConnectionCreationToolEntryText;
	public static String ADEditorPaletteFactory_MarqueeTool_Connections_Contained_Desc;
	public static String ADEditorPaletteFactory_MarqueeTool_Connections_Touched_Desc;
	public static String ADEditorPaletteFactory_MarqueeTool_Nodes_Contained_And_Related_Connections_Desc;
	public static String ADEditorPaletteFactory_MarqueeTool_Nodes_Contained_Desc;
	public static String ADEditorPaletteFactory_MarqueeTool_Nodes_Touched_And_Related_Connections_Desc;
	public static String ADEditorPaletteFactory_MarqueeTool_Nodes_Touched_Desc;
	public static String ADEditorPaletteFactory_MarqueeToolLabel;
	public static String ADEditorPaletteFactory_SelectionToolDescription;
	public static String ADEditorPaletteFactory_SelectionToolLabel;
	public static String ADEditorPaletteFactory_toolGroupText;
	/**
	 * Even a text used only when a behaviour is unknown must have a key, or the field holds the
	 * missing-message text.
	 */
	public static String ADEditorPaletteFactory_UnknownMarqueeBehavior;

	/**
	 * The edit part factories for the AD editor and its outline have separate exception texts, one
	 * key each.
	 */
	public static String ADEEditPartFactory_CannotCreatePartForModelElementExceptionMessage;

	public static String ADEOutlineEditPartFactory_UnkownModelElementExceptionMessage;

	/**
	 * Property sheet names and categories. Two fields may share wording in the file yet remain
	 * separate keys, so changing one translation does not change the other.
	 */
	public static String ADComponentBase_ASSEMBLY_SECTION_PROPERTY_NAME;
	public static String ADComponentBase_DETAILED_DESIGN_REQUIREMENTS_CATEGORY;
	public static String ADComponentBase_FUNCTION_BLOCK_CATEGORY;
	public static String ADComponentBase_GROUPLABEL_PROPERTY_NAME;
	public static String ADComponentBase_IMAGE_PROPERTY_NAME;
	public static String ADComponentBase_IS_REFERENCE_PROPERTY_NAME;
	public static String ADComponentBase_KIND_PROPERTY_NAME;
	public static String ADComponentBase_LOCATION_PROPERTY_NAME;
	public static String ADComponentBase_OUTDOOR_PROPERTY_NAME;
	public static String ADComponentBase_REQUESTED_PLATFORM_PROPERTY_NAME;
	/**
	 * Text shown for an undefined platform; an empty value in the file gives an empty string here.
	 */
	public static String ADComponentBase_UndefinedPlatformText;

	/**
	 * A container type label, a single key under its own prefix.
	 */
	public static String ADComponentContainer_ContainerType;

	/**
	 * Caption and headline for the delete error dialog, kept separate from the DD and device
	 * delete texts below.
	 */
	public static String ADComponentDeleteCommand_ERROR_DIALOG_CAPTION;
	public static String ADComponentDeleteCommand_ERROR_DIALOG_HEADLINE;

	/**
	 * A text for an empty template name is still a required key: without it the field is filled
	 * with the missing-message text, which is not empty.
	 */
	public static String ADComponentReference_EmptyTemplateName;
	public static String ADComponentReference_REF_INS_LOC_CATEGORY;
	public static String ADComponentReference_REF_INS_LOC_NAME;

	/**
	 * Statistics names for the AD diagram property sheet. A key spelled as the field is, including
	 * PPOPERTY, is what NLS looks for.
	 */
	public static String ADDiagramDomain_AD_DIAGRAM_STATISTICS_CATEGORY;
	public static String ADDiagramDomain_SystemContainerTitle;
	public static String ADDiagramDomain_Default_Location_Name;
	public static String ADDiagramDomain_FunctionContainerTitle;
	public static String ADDiagramDomain_PPOPERTY_NUMBER_OF_CONNECTIONS;
	public static String ADDiagramDomain_PROPERTY_NUMBER_OF_DIFFERENT_FUNCTIONS;
	public static String ADDiagramDomain_PROPERTY_NUMBER_OF_FUNCTION_BLOCK_INSTANCES;
	public static String ADDiagramDomain_PROPERTY_NUMBER_OF_FUNCTION_BLOCK_REFERENCES;
	public static String ADDiagramDomain_PROPERTY_TOTAL_NUMBER_OF_FUNCTION_BLOCKS;
	public static String ADDiagramDomain_ToolTipText;

	/**
	 * Resource error texts. They are loaded when the class is initialized, before any image lookup
	 * runs, so the text is ready even if image loading fails.
	 */
	public static String ComponentImageProvider_COMPONENT_IMAGES_XML_NOT_FOUND_MSG;
	public static String ComponentImageProvider_IMAGE_FILE_NOT_FOUND;

	/**
	 * Action text and tooltip for inserting a copied AD component, and its error box; four
	 * independent keys.
	 */
	public static String InsertCopiedADComponentAction_ACTION_TEXT;
	public static String InsertCopiedADComponentAction_ACTION_TOOLTIP;
	public static String InsertCopiedADComponentAction_ERROR_MESSAGE_BOX_MSG;
	public static String InsertCopiedADComponentAction_ERROR_MESSAGE_BOX_TITLE;

	/**
	 * Editor texts for undo, redo, dirty-close and save-error dialogs. Undo and redo text here is
	 * separate from the action bar's undo and redo keys above, even when the wording matches.
	 */
	public static String AutegEditor_ArgumentPositionContraintsCannotBeNullOrEmtpyExceptionMessage;
	public static String AutegEditor_CannotFindEditPartForGivenObjectExceptionMessage;
	public static String AutegEditor_CLOSE_DIRTY_EDITOR_DIALOG_CAPTION;
	public static String AutegEditor_CLOSE_DIRTY_EDITOR_DIALOG_TEXT;
	public static String AutegEditor_ERROR_SAVING_CHANGES_DIALOG_CAPTION;
	public static String AutegEditor_ERROR_SAVING_CHANGES_DIALOG_TEXT;
	public static String AutegEditor_NoOutlineAvailableExceptionMessage;
	public static String AutegEditor_RedoActionText;
	public static String AutegEditor_RedoActionToolTip;
	public static String AutegEditor_SetPropertyCommandLabel;
	public static String AutegEditor_UndoActionText;
	public static String AutegEditor_UndoActionToolTip;

	/**
	 * Property labels shared by editors; each read returns the same string instance that NLS
	 * assigned, unless some code assigns the field.
	 */
	public static String CommonEditorProperties_PropertyTextComponentName;
	public static String CommonEditorProperties_PropertyTextComponentType;
	public static String CommonEditorProperties_PropertyTextConnectorName;

	/**
	 * A separate key from the RenameComponentAction dialog keys above; the three share a prefix
	 * but nothing else.
	 */
	public static String RenameComponentAction_RENAME_ACTION_TEXT;

	/**
	 * Command labels, one key per command. A command label appears wherever its reader places it,
	 * always with the value loaded at class initialization.
	 */
	public static String ComponentConnectCommand_Label;

	public static String ComponentCreateCommand_Label;

	public static String ComponentRenameCommand_LABEL;

	public static String ComponentDeleteCommand_Label;

	/**
	 * Validator messages for empty and duplicate names; any name inserted into the text must come
	 * through NLS.bind by the caller.
	 */
	public static String ComponentNameCellEditorValidator_EMPTY_NAME_TEXT;
	public static String ComponentNameCellEditorValidator_NAME_ALREADY_USED_TEXT;

	public static String ComponentSetConstraintCommand_Label;

	public static String ConnectionDeleteCommand_Label;

	/**
	 * Start and end point labels for reconnecting, plus an exception text, each resolved on its
	 * own.
	 */
	public static String ConnectionReconnectCommand_EndPointLabel;
	public static String ConnectionReconnectCommand_ShouldNotHappenExceptionMessage;
	public static String ConnectionReconnectCommand_StartPointLabel;

	public static String ConnectorConnectCommand_Label;

	/**
	 * A prefix for reference names; trailing spaces written in the file are kept in the value.
	 */
	public static String IComponentCopyCreationFactory_REFERENCE_NAME_PREFIX;

	/**
	 * Tooltip texts for input and output; any port detail is added by the caller, since NLS stores
	 * the pattern unchanged.
	 */
	public static String AbstractComponentFigure_ToolTipTextInput;
	public static String AbstractComponentFigure_ToolTipTextOutput;
	
	/**
	 * Messages named as SysOut texts are still localized through the bundle, so their wording
	 * follows the default locale at class initialization.
	 */
	public static String HtAlgorithm_BothContextsBecameDeadendsSysOutMessage;
	public static String HtAlgorithm_EndInsideOfObstacleSysOutMessage;
	public static String HtAlgorithm_EndOutOfLimitsSysOutMessage;
	public static String HtAlgorithm_GaveUpSysOutMessage;
	public static String HtAlgorithm_StartInsideOfObstacleSysOutMessage;
	public static String HtAlgorithm_StartOutOfLimitsSysOutMessage;

	/**
	 * Exception texts for the layer assignment; three keys with no shared value between them.
	 */
	public static String LayerAssignment_GivenEnterEdgeIsATreeEdgeAlreadyExceptionMessage;
	public static String LayerAssignment_GivenLeaveEdgeIsNoTreeEdgeExceptionMessage;
	public static String LayerAssignment_TheInputEdgeIsNotATreeEdgeExceptionMessage;

	/**
	 * Names for the position, size and variation properties. Width, height and the two coordinates
	 * are four separate keys.
	 */
	public static String AbstractComponent_FeaturedNotSupportedExceptionMessage;
	public static String AbstractComponent_HEIGHT_PROPERTY_NAME;
	public static String AbstractComponent_POS_SIZE_CATEGORY;
	public static String AbstractComponent_VARIANT_CONDITION_NAME;
	public static String AbstractComponent_VARIATION_CATEGORY;
	public static String AbstractComponent_WIDTH_PROPERTY_NAME;
	public static String AbstractComponent_XPOS_PROPERTY_NAME;
	public static String AbstractComponent_YPOS_PROPERTY_NAME;

	/**
	 * One category label under its own prefix.
	 */
	public static String AbstractComponentContainer_ContainerCategory;

	/**
	 * Domain category, property name and exception text; only exact key spelling links them to the
	 * file.
	 */
	public static String AbstractDiagramDomain_DOMAIN_CATEGORY;
	public static String AbstractDiagramDomain_GRAPHIC_ADD_PROPERTY_NAME;
	public static String AbstractDiagramDomain_UnkownContainerExceptionMessage;

	/**
	 * Two input connector categories and one output category, each a separate key.
	 */
	public static String AbstractInputConnector_Basic_Category;
	public static String AbstractInputConnector_Category;

	public static String AbstractOutputConnector_Category;

	/**
	 * Fourteen connection keys. The valid and invalid texts are distinct fields, so both must be
	 * present in the file.
	 */
	public static String AConnection_CONNECTION_STATUS_NAME;
	public static String AConnection_ConnectionCategory;
	public static String AConnection_connectionType;
	public static String AConnection_invalidText;
	public static String AConnection_NullArgumentExceptionMessage;
	public static String AConnection_SOURCE_COMPONENT_NAME;
	public static String AConnection_SOURCE_OUTPORT_NAME;
	public static String AConnection_SOURCE_OUTPORT_TYPE_NAME;
	public static String AConnection_TARGET_COMPONENT_NAME;
	public static String AConnection_TARGET_INPORT_NAME;
	public static String AConnection_TARGET_INPORT_TYPE_NAME;
	public static String AConnection_validText;
	public static String AConnection_VARIANT_CONDITION_NAME;
	public static String AConnection_VARIATION_CATEGORY;

	/**
	 * Connector texts. The quantity text may hold a {0} slot that the caller fills with
	 * NLS.bind(String, Object); the field itself keeps the pattern.
	 */
	public static String Connector_GatewayShouldNotBeAtachedToAnotherSysOutMessage;
	public static String Connector_ParentContainerCannotBeSetExceptionMessage;
	public static String Connector_QuantityOfConnectionsText;

	/**
	 * A single exception text for values that are not allowed.
	 */
	public static String DiagramElement_NotAllowedValueExceptionMessage;

	/**
	 * Property names shared through the named element keys, one key each.
	 */
	public static String NamedElement_NAME_PROPERTY_NAME;
	public static String NamedElement_TYPE_PROPERTY_NAME;

	public static String NamedStatusElement_STATUS_PROPERTY_NAME;

	/**
	 * Collapse and expand actions for the navigator, with separate text and tooltip keys. The
	 * order view has its own keys at the end of the class.
	 */
	public static String NavigatorViewCollapseAction_ACTION_TEXT;
	public static String NavigatorViewCollapseAction_ACTION_TOOLTIP;
	
	public static String NavigatorViewExpandAction_ACTION_TEXT;
	public static String NavigatorViewExpandAction_ACTION_TOOLTIP;

	/**
	 * A validator message; its wording, and whether it expects a bound argument, is set by the
	 * file alone.
	 */
	public static String VariantConditionCellEditorValidator_isValidMessage;

	public static String AutoLayoutComponentsAction_AutoLayoutComponentsActionText;

	/**
	 * Three auto-connect texts for all components, one component and one port; each needs its own
	 * line in the file.
	 */
	public static String ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectAllComponents;
	public static String ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectComponent;
	public static String ConnectWithDiagramAction_ConnectWithDiagramActionAutoConnectPort;

	/**
	 * Caption and tooltip for copying a component as a reference.
	 */
	public static String CopyComponentAsReferenceAction_ACTION_CAPTION;
	public static String CopyComponentAsReferenceAction_ACTION_TOOLTIP;

	/**
	 * The action text and the dialog texts for editor properties are separate keys under separate
	 * prefixes.
	 */
	public static String EditorPropertiesChangeAction_EditorPropertiesChangeActionText;

	public static String EditorPropertiesChangeDialog_distanceSpinnerToolTipText;
	public static String EditorPropertiesChangeDialog_EditorPropertiesChangeDialogMessage;
	public static String EditorPropertiesChangeDialog_EditorPropertiesChangeDialogTitle;

	/**
	 * Copy and cut action texts plus an exception text; seven keys that NLS fills independently.
	 */
	public static String GenericComponentCopyAction_COPY_FBLOCK_ACTION_CAPTION;
	public static String GenericComponentCopyAction_COPY_FBLOCK_ACTION_TOOLTIP;
	public static String GenericComponentCopyAction_COPY_REFERENCE_ACTION_CAPTION;
	public static String GenericComponentCopyAction_COPY_REFERENCE_ACTION_TOOLTIP;
	public static String GenericComponentCopyAction_CUT_EXTERNAL_FPROFILE_ACTION_CAPTION;
	public static String GenericComponentCopyAction_CUT_EXTERNAL_FPROFILE_ACTION_TOOLTIP;
	public static String GenericComponentCopyAction_TheActionTypeIsUnknownExceptionMessage;

	public static String GenericInsertCopiedComponentAction_DEFAULT_ERROR_MESSAGE_BOX_TITLE;

	/**
	 * Insert reference texts. NLS.bind also has forms for two arguments and for an Object array,
	 * so a value with {0} and {1} needs the caller to pass both.
	 */
	public static String InsertComponentReferenceAction_ACTION_CAPTION;
	public static String InsertComponentReferenceAction_ACTION_TOOLTIP;
	public static String InsertComponentReferenceAction_ERROR_MESSAGE_BOX_TEXT;
	public static String InsertComponentReferenceAction_ERROR_MESSAGE_BOX_TITLE;
	public static String InsertComponentReferenceAction_ERROR_MSG_REFERENCE_ALREADY_EXSITS;

	/**
	 * Select-all text and tooltip; the tab after the semicolon has no effect.
	 */
	public static String SelectAllComponentsAction_SelectAllComponentsActionText;
	public static String SelectAllComponentsAction_SelectAllComponentsActionToolTip;	

	/**
	 * The action text and the dialog's five texts live under two prefixes but load the same way.
	 */
	public static String SetEditorBackgroundImageAction_SetEditorBackgroundImageActionText;

	public static String SetEditorBackgroundImageDialog_BROWSE_BTN_CAPTION;
	public static String SetEditorBackgroundImageDialog_CLEAR_BTN_CAPTION;
	public static String SetEditorBackgroundImageDialog_selectImageGroupText;
	public static String SetEditorBackgroundImageDialog_SetEditorBackgroundImageDialogMessage;
	public static String SetEditorBackgroundImageDialog_SetEditorBackgroundImageDialogTitle;

	/**
	 * Operation labels for setting requirements on function blocks and gateway connections.
	 */
	public static String SetRequirementsFunctionBlockAction_OPERATION_LABEL;

	public static String SetRequirementsGatewayConnectionAction_OPERATION_LABEL;

	/**
	 * Action text and tooltip for showing the AD template.
	 */
	public static String ShowADTemplateAction_ACTION_TEXT;
	public static String ShowADTemplateAction_ACTION_TOOLTIP;

	/**
	 * The field name is used as it stands; the key in the file must match it letter for letter.
	 */
	public static String ShowReferentAction_MESSAGE_DIAGLOG_TEXT;
	public static String ShowReferentAction_MESSAGE_DIAGLOG_TITLE;

	/**
	 * Context menu texts for the DD editor, four keys.
	 */
	public static String DDEMenuProvider_compareActionText;
	public static String DDEMenuProvider_completionActionText;
	public static String DDEMenuProvider_resetActionText;
	public static String DDEMenuProvider_setOPModeActionText;

	/**
	 * Text and title shown when no more function blocks are available, loaded separately.
	 */
	public static String DetailedDesignEditor_NoMoreFunctionBlocksText;
	public static String DetailedDesignEditor_NoMoreFunctionBlocksTitle;

	/**
	 * Delete command dialogs for DD components and device instances have parallel keys with no
	 * sharing between the two groups.
	 */
	public static String DDComponentDeleteCommand_ERROR_DIALOG_CAPTION;
	public static String DDComponentDeleteCommand_ERROR_DIALOG_EXTERNAL_PROFILE_MSG;
	public static String DDComponentDeleteCommand_ERROR_DIALOG_REFERENCES_FOUND_MSG;
	public static String DDComponentDeleteCommand_WARNING_DIALOG_CAPTION;

	public static String DeviceInstanceDeleteCommand_ERROR_DIALOG_CAPTION;
	public static String DeviceInstanceDeleteCommand_ERROR_DIALOG_EXTERNAL_PROFILE_MSG;
	public static String DeviceInstanceDeleteCommand_ERROR_DIALOG_HEADLINE;
	public static String DeviceInstanceDeleteCommand_ERROR_DIALOG_REFERENCES_FOUND_MSG;

	/**
	 * Property names and category for device instances in the tree.
	 */
	public static String DeviceInstanceTreeEditPart_DEV_LOCALNAME_PROPERTY_NAME;
	public static String DeviceInstanceTreeEditPart_DEV_TEMPLATE_PROPERTY_NAME;
	public static String DeviceInstanceTreeEditPart_DEV_URI_NAME;
	public static String DeviceInstanceTreeEditPart_DEVICE_CATEGORY;

	/**
	 * Tree labels for external, local and reference functional profiles, plus the profile property
	 * names; one key per field.
	 */
	public static String ExternalFunctionalProfileTreeEditPart_EDIT_PART_TEXT;

	public static String FPTreeEditPart_FP_URI_NAME;
	public static String FPTreeEditPart_FUNCTION_PROFILE_CATEGORY;

	public static String LocalFunctionalProfileTreeEditPart_EDIT_PART_TEXT;

	public static String ReferenceFunctionalProfileTreeEditPart_Text;

	/**
	 * Referent location dialog texts. The unset text is a required key like the others.
	 */
	public static String ReferentLocationPropertyDescriptor_ReferentChangeMessage;
	public static String ReferentLocationPropertyDescriptor_ReferentLocationDialogErrorMessage;
	public static String ReferentLocationPropertyDescriptor_ReferentLocationDialogMessage;
	public static String ReferentLocationPropertyDescriptor_ReferentLocationDialogTitle;
	public static String ReferentLocationPropertyDescriptor_SameTemplateMessage;
	public static String ReferentLocationPropertyDescriptor_UNSET_REFERENT;

	/**
	 * Thirty-one DD palette keys, matching the AD palette keys only in shape. Each Text and Title
	 * pair is two keys, so every entry needs both lines in the file.
	 */
	public static String DDEditorPaletteFactory_ConnectionCreationToolEntryText;
	public static String DDEditorPaletteFactory_ConnectionCreationToolEntryTitle;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanDeviceText;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanDeviceTitle;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanLONGatewayDeviceText;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanLONGatewayDeviceTitle;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanRepeaterText;
	public static String DDEditorPaletteFactory_createDeviceEntryEnOceanRepeaterTitle;
	public static String DDEditorPaletteFactory_createDeviceEntryLONDeviceText;
	public static String DDEditorPaletteFactory_createDeviceEntryLONDeviceTitle;
	public static String DDEditorPaletteFactory_createFPEntryEnOceanFunctionalProfileText;
	public static String DDEditorPaletteFactory_createFPEntryEnOceanFunctionalProfileTitle;
	public static String DDEditorPaletteFactory_createFPEntryEnOceanLONGatewayFPText;
	public static String DDEditorPaletteFactory_createFPEntryEnOceanLONGatewayFPTitle;
	public static String DDEditorPaletteFactory_createFPEntryLONEnOceanGatewayFPText;
	public static String DDEditorPaletteFactory_createFPEntryLONEnOceanGatewayFPTitle;
	public static String DDEditorPaletteFactory_createFPEntryLONFunctionalProfileText;
	public static String DDEditorPaletteFactory_createFPEntryLONFunctionalProfileTitle;
	public static String DDEditorPaletteFactory_ENTRY_ADD_COMPONENTS;
	public static String DDEditorPaletteFactory_ENTRY_NOT_ASSIGNED;
	public static String DDEditorPaletteFactory_MarqueeTool_Connections_Contained_Desc;
	public static String DDEditorPaletteFactory_MarqueeTool_Connections_Touched_Desc;
	public static String DDEditorPaletteFactory_MarqueeTool_Nodes_Contained_And_Related_Connections_Desc;
	public static String DDEditorPaletteFactory_MarqueeTool_Nodes_Contained_Desc;
	public static String DDEditorPaletteFactory_MarqueeTool_Nodes_Touched_And_Related_Connections_Desc;
	public static String DDEditorPaletteFactory_MarqueeTool_Nodes_Touched_Desc;
	public static String DDEditorPaletteFactory_MarqueeToolLabel;
	public static String DDEditorPaletteFactory_PaletteDrawerToolLabel;
	public static String DDEditorPaletteFactory_SelectionToolDescription;
	public static String DDEditorPaletteFactory_SelectionToolLabel;
	public static String DDEditorPaletteFactory_UnknownMarqueeBehavior;

	/**
	 * Exception text for the DD edit part factory, separate from the AD one above.
	 */
	public static String DDEEditPartFactory_CannotCreatePartForModelElementExceptionMessage;

	/**
	 * A name prefix; as with other prefixes, trailing spaces from the file are kept.
	 */
	public static String DDExternalComponentFactory_EXTERNAL_LPFI_NAME_PREFIX;

	/**
	 * Property names for DD components, references and the schematic label.
	 */
	public static String DDComponentBase_FP_URI_NAME;
	public static String DDComponentBase_FUNCTION_PROFILE_INS_CATEGORY;
	public static String DDComponentBase_OPERATION_MODE_FUNCTIONS_PROP_NAME;
	public static String DDComponentBase_OPERATION_MODE_URI_PROP_NAME;
	public static String DDComponentBase_TEMPLATE_PROP_NAME;

	public static String DDComponentReference_REF_INS_LOC_CATEGORY;
	public static String DDComponentReference_REF_INS_LOC_NONE_ELEMENT;

	public static String DDComponentSchematicFigure_FP_LABEL_REALIZED_SEMANTIC_FUNCTIONS;

	/**
	 * Connection category and the three interoperability texts; each state text is a separate key.
	 */
	public static String DDConnection_CONNECTION_CATEGORY;
	public static String DDConnection_INCOMPATIBLE_TEXT;
	public static String DDConnection_SEMANTIC_SYNTACTIC_INTEROPERABLE_TEXT;
	public static String DDConnection_SYNTACTIC_INTEROPERABLE_TEXT;

	/**
	 * Tooltip and undefined-type texts for DD connectors.
	 */
	public static String DDConnectorSchematicFigure_TOOLTIP_SEMANTICS_TEXT;
	public static String DDConnectorSchematicFigure_UndefinedSemanticTypeName;

	/**
	 * Diagram statistics property names. The tab after one semicolon has no effect on the key.
	 */
	public static String DDDiagramDomain_ContainerType;
	public static String DDDiagramDomain_DD_COST_PROPERTY_NAME;
	public static String DDDiagramDomain_DD_DIAGRAM_CATEGORY;
	public static String DDDiagramDomain_DD_NROFBINDINGS_PROPERTY_NAME;
	public static String DDDiagramDomain_DD_NROFDEVICE_PROPERTY_NAME;
	public static String DDDiagramDomain_DD_NROFDEVICEINTERNALBINDINGS_PROPERTY_NAME;	
	public static String DDDiagramDomain_DD_NROFDIFFERENTMANUFACTURERS_PROPERTY_NAME;
	public static String DDDiagramDomain_DD_NROFFUNCTIONALPROFILE_PROPERTY_NAME;
	public static String DDDiagramDomain_ToolTipText;

	/**
	 * Input connector texts. TrueText and FalseText are ordinary keys; NLS does not turn them into
	 * boolean values.
	 */
	public static String DDInputConnector_FalseText;
	public static String DDInputConnector_IC_MANDATORY_PROP_NAME;
	public static String DDInputConnector_IC_ACTIVE_PROP_NAME;
	public static String DDInputConnector_IC_DATATYPE_PROP_NAME;
	public static String DDInputConnector_IC_INACTIVE_TEXT;
	public static String DDInputConnector_IC_SEMANTIC_PROP_NAME;
	public static String DDInputConnector_INPUT_CONNECTOR_CATEGORY;
	public static String DDInputConnector_PORT_URI_NAME;
	public static String DDInputConnector_TrueText;

	/**
	 * Output connector keys mirror the input connector keys but load independently, so their
	 * translations can differ.
	 */
	public static String DDOutputConnector_FalseText;
	public static String DDOutputConnector_OC_MANDATORY_PROP_NAME;
	public static String DDOutputConnector_OC_ACTIVE_PROP_NAME;
	public static String DDOutputConnector_OC_DATATYPE_PROP_NAME;
	public static String DDOutputConnector_OC_INACTIVE_TEXT;
	public static String DDOutputConnector_OC_SEMANTIC_PROP_NAME;
	public static String DDOutputConnector_OUTPUT_CONNECTOR_CATEGORY;
	public static String DDOutputConnector_PORT_URI_NAME;
	public static String DDOutputConnector_TrueText;

	/**
	 * One general category label.
	 */
	public static String GenericMultiPropertiesInformationObject_CATEGORY_GENERAL;

	/**
	 * A title and message pair for a failed web service call, separate from the model provider's
	 * keys of the same shape.
	 */
	public static String DeviceTool_WebserviceCallFailedDialogTitle;
	public static String DeviceTool_WebserviceCallFailedDialogMessage;

	/**
	 * Action texts for adding interoperable profiles and inserting external components; the error
	 * keys stay separate.
	 */
	public static String AddInteroperableProfileAction_Text;
	public static String AddInteroperableProfileAction_ToolTipText;

	public static String InsertExternalComponentAction_ACTION_TEXT;
	public static String InsertExternalComponentAction_ACTION_TOOLTIP;
	public static String InsertExternalComponentAction_ERROR_BOX_TITLE;
	public static String InsertExternalComponentAction_ERROR_MSG_MAX_INSTANCES_REACHED;
	public static String InsertExternalComponentAction_ERROR_MSG_WRONG_COPIED_COMPONENT;

	/**
	 * Four keys for inserting several copied AD components.
	 */
	public static String InsertMultipleCopiedADComponentsAction_CAPTION;
	public static String InsertMultipleCopiedADComponentsAction_ERROR_TEXT;
	public static String InsertMultipleCopiedADComponentsAction_ERROR_TITLE;
	public static String InsertMultipleCopiedADComponentsAction_TOOLTIP;

	/**
	 * Thirteen inspection texts. The in and out default names are two keys, each copied as stored.
	 */
	public static String InspectAllDDModelsAction_AdditionalComponentText;
	public static String InspectAllDDModelsAction_AdditionalComponentToolTip;
	public static String InspectAllDDModelsAction_IncompatibleConnectionText;
	public static String InspectAllDDModelsAction_IncompatibleConnectionToolTip;
	public static String InspectAllDDModelsAction_inNameDefault;
	public static String InspectAllDDModelsAction_MissingConnectionText;
	public static String InspectAllDDModelsAction_MissingConnectionToolTip;
	public static String InspectAllDDModelsAction_MissingFunctionText;
	public static String InspectAllDDModelsAction_NoAbstractDesignTemplateText;
	public static String InspectAllDDModelsAction_NoAbstractDesignTemplateToolTip;
	public static String InspectAllDDModelsAction_outNameDefault;
	public static String InspectAllDDModelsAction_UnusedConnectorText;
	public static String InspectAllDDModelsAction_UnusedConnectorToolTip;

	/**
	 * The base error message is kept unformatted; any part added to it comes from the caller.
	 */
	public static String SetOperationModeAction_ERROR_DIALOG_BASE_MSG;
	public static String SetOperationModeAction_ERROR_DIALOG_TITLE;
	public static String SetOperationModeAction_TemplateText;

	/**
	 * Command label for setting the operation mode.
	 */
	public static String SetOperationModeCommand_Label;

	/**
	 * The field name is used as written; the key must carry the same letters.
	 */
	public static String ShowExternalDeviceAction_ERRO_DIALOG_MESSAGE;
	public static String ShowExternalDeviceAction_ERROR_DIALOG_CAPTION;

	/**
	 * Text and tooltip for showing function blocks.
	 */
	public static String ShowFunctionBlocksAction_ACTION_TEXT;
	public static String ShowFunctionBlocksAction_ACTION_TOOLTIP;

	/**
	 * Listener texts, including a progress text loaded like the rest.
	 */
	public static String DetailedDesignEclipseListener_AssignTemplateSysOutMessage;
	public static String DetailedDesignEclipseListener_PREVIEW_OPENING_PROGRESS_TEXT;

	/**
	 * Job end and no-project messages; the tab and spaces after the semicolon do not matter.
	 */
	public static String EvolutionJob_JobEndedSysOutMessage;
	public static String EvolutionJob_NoProjectFoundSysOutMessage; 

	/**
	 * Task names and a mapping message for the diagram compare job.
	 */
	public static String DiagramCompareJob_ComparingTaskName;
	public static String DiagramCompareJob_FinalMappingSysOutMessage;
	public static String DiagramCompareJob_VisualizeTaskName;

	/**
	 * The largest group, with fifty-one keys. Labels for the default, NIM, SIM and BIM4EEB stores
	 * are separate pairs of keys, so adding another store means adding both a text field and a
	 * tooltip field and their lines in every bundle file that should translate them.
	 */
	public static String AutegActionFactory_CLOSE_ACTION;
	public static String AutegActionFactory_CLOSE_ACTION_TOOLTIP;
	public static String AutegActionFactory_CREATING_NEW_PROJECT_PROGRESS_MESSAGE;
	public static String AutegActionFactory_DEFAULT_NEW_PROJECTNAME;
	public static String AutegActionFactory_DEVICE_CANNOT_BE_CREATED;
	public static String AutegActionFactory_ERROR_TITLE;
	public static String AutegActionFactory_IMPORT_REQUIREMENTS_ACTION;
	public static String AutegActionFactory_IMPORT_REQUIREMENTS_ACTION_TOOLTIP;
	public static String AutegActionFactory_INVAILD_FILE_MESSAGE;
	public static String AutegActionFactory_NEW_PROJECT_ACTION_TEXT;
	public static String AutegActionFactory_NEW_PROJECT_ACTION_TOOLTIP;
	public static String AutegActionFactory_NEW_PROJECT_DIALOG_MSG;
	public static String AutegActionFactory_NEW_PROJECT_DIALOG_TITLE;
	public static String AutegActionFactory_NEW_PROJECT_ERROR_DIALOG_TEXT;
	public static String AutegActionFactory_NEW_PROJECT_ERROR_DIALOG_TITLE;
	public static String AutegActionFactory_NEW_PROJECT_ERROR_MSG;
	public static String AutegActionFactory_OPEN_PROJECT_FILE_TEXT;
	public static String AutegActionFactory_OPEN_PROJECT_FILE_TOOLTIP;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TEXT_DEFAULT;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TOOLTIP_DEFAULT;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TEXT_NIM;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TOOLTIP_NIM;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TEXT_SIM;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TOOLTIP_SIM;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TEXT_BIM4EEB;
	public static String AutegActionFactory_LOAD_PROJECT_FROM_STORE_TOOLTIP_BIM4EEB;
	public static String AutegActionFactory_OPENING_PROJECT_PROGRESS_MONITOR_MESSAGE;
	/**
	 * File dialog descriptions are plain strings; any file pattern text inside them is copied
	 * unchanged.
	 */
	public static String AutegActionFactory_PNGGraphicFileDescription;
	public static String AutegActionFactory_PRINT_ACTION;
	public static String AutegActionFactory_PRINT_ACTION_TOOLTIP;
	public static String AutegActionFactory_PROJECT_CLOSE_ACTION_DIALOG_CAPTION;
	public static String AutegActionFactory_PROJECT_CLOSE_ACTION_DIALOG_TEXT;
	public static String AutegActionFactory_SAVE_ACTION;
	public static String AutegActionFactory_SAVE_ACTION_TOOLTIP;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_DEFAULT;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_TOOLTIP_DEFAULT;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_NIM;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_TOOLTIP_NIM;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_SIM;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_TOOLTIP_SIM;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_BIM4EEB;
	public static String AutegActionFactory_SAVE_TO_STORE_ACTION_TOOLTIP_BIM4EEB;
	public static String AutegActionFactory_SAVEAS_ACTION;
	public static String AutegActionFactory_SAVEAS_ACTION_TOOLTIP;
	public static String AutegActionFactory_SCREENSHOT_ACTION;
	public static String AutegActionFactory_SCREENSHOT_ACTION_TOOLTIP;
	public static String AutegActionFactory_UNSAVED_CHANGES_BEFORE_OPEN_TEXT;
	public static String AutegActionFactory_UNSAVED_CHANGES_BEFORE_OPEN_TITLE;
	public static String AutegActionFactory_XMAllFilesDescription;
	public static String AutegActionFactory_XMProjectFileDescription;
	public static String AutegActionFactory_XMRequirementFileDescription;

	/**
	 * Default text shown in the content outline view.
	 */
	public static String AutegContentOutlineView_defaultText;

	/**
	 * One exception text under its own prefix.
	 */
	public static String CloseEditorAction_NotSuchEditorClassExceptionMessage;

	/**
	 * Fourteen dialog keys for adding an interoperable profile, including four missing-item error
	 * texts.
	 */
	public static String AddInteroperableProfileDialog_AddInteroperableProfileDialogShellTitle;
	public static String AddInteroperableProfileDialog_AddInteroperableProfileDialogText;
	public static String AddInteroperableProfileDialog_AddInteroperableProfileDialogTitle;
	public static String AddInteroperableProfileDialog_AllConnectionsText;
	public static String AddInteroperableProfileDialog_connectorCombo;
	public static String AddInteroperableProfileDialog_createTreeInputNullMap;
	public static String AddInteroperableProfileDialog_ERROR_CONNECTOR_MISSING;
	public static String AddInteroperableProfileDialog_ERROR_DEVICE_MISSING;
	public static String AddInteroperableProfileDialog_ERROR_OPMODE_MISSING;
	public static String AddInteroperableProfileDialog_ERROR_PROFILE_MISSING;
	public static String AddInteroperableProfileDialog_FunctionalProfilesTaskName;
	public static String AddInteroperableProfileDialog_opModeText;
	public static String AddInteroperableProfileDialog_portText;
	public static String AddInteroperableProfileDialog_ReusedText;

	/**
	 * Spinner and preview labels; the trailing space after the semicolon plays no part.
	 */
	public static String AddSegmentArrayDialog_COLUMN_SPINNER_LABEL_TEXT; 
	public static String AddSegmentArrayDialog_PREVIEW_GROUP_CAPTION;
	public static String AddSegmentArrayDialog_ROW_SPINNER_LABEL_TEXT;

	/**
	 * Feasibility check texts: three outcome texts and a title, each its own key.
	 */
	public static String CheckFeasibilityDialog_CheckFeasibilityDialogTextNoReferent;
	public static String CheckFeasibilityDialog_CheckFeasibilityDialogTextNoDevice;
	public static String CheckFeasibilityDialog_CheckFeasibilityDialogTextOK;
	public static String CheckFeasibilityDialog_CheckFeasibilityDialogTitle;

	/**
	 * A single dialog message.
	 */
	public static String EnterTemplateNameDialog_EnterTemplateNameDialogMessage;

	/**
	 * LNS export dialog texts. The too-long and empty name errors are separate keys, and any limit
	 * shown must come from the value or from NLS.bind.
	 */
	public static String ExportToLNSProjectDialog_DIALOG_ERRORMSG_EXISTS_ALREADY;
	public static String ExportToLNSProjectDialog_DIALOG_ERRORMSG_LNS_COULD_NOT_OPENED;
	public static String ExportToLNSProjectDialog_DIALOG_ERRORMSG_NAME_EMPTY;
	public static String ExportToLNSProjectDialog_DIALOG_ERRORMSG_NAME_TOO_LONG;
	public static String ExportToLNSProjectDialog_DIALOG_TITLE;
	public static String ExportToLNSProjectDialog_DIALOG_WELCOME_MESSAGE;
	public static String ExportToLNSProjectDialog_ExportToLNSJobName;
	public static String ExportToLNSProjectDialog_GENERATE_BTN_CAPTION;
	public static String ExportToLNSProjectDialog_LOG_GROUP_CAPTION;
	public static String ExportToLNSProjectDialog_OUTPUT_FILE_GROUP_CAPTION;
	public static String ExportToLNSProjectDialog_OUTPUT_FILE_LABEL_CAPTION;
	public static String ExportToLNSProjectDialog_PROCESS_LABEL_CAPTION;
	public static String ExportToLNSProjectDialog_STOP_BTN_CAPTION;

	/**
	 * Sixteen requirement import texts, including captions, a log message and a job name.
	 */
	public static String ImportRequirementsDialog_ADD_TO_EXISTING_PROJECT_CAPTION;
	public static String ImportRequirementsDialog_BROWSE_BTN_CAPTION;
	public static String ImportRequirementsDialog_CannotReadFileLogMessage;
	public static String ImportRequirementsDialog_DIALOG_TITLE;
	public static String ImportRequirementsDialog_DIALOG_WELCOME_MESSAGE;
	public static String ImportRequirementsDialog_GENERATE_BTN_CAPTION;
	public static String ImportRequirementsDialog_GenerateRequirementsJobName;
	public static String ImportRequirementsDialog_INPUT_FROM_FILE_CAPTION;
	public static String ImportRequirementsDialog_INPUT_FROM_REQTOOL_CAPTION;
	public static String ImportRequirementsDialog_INPUT_GROUP_CAPTION;
	public static String ImportRequirementsDialog_PROCESS_LABEL_CAPTION;
	public static String ImportRequirementsDialog_PROCESSING_GROUP_CAPTION;
	public static String ImportRequirementsDialog_START_REQTOOL_CAPTION;
	public static String ImportRequirementsDialog_STOP_BTN_CAPTION;
	public static String ImportRequirementsDialog_UnsavedChangesDialogContents;
	public static String ImportRequirementsDialog_UnsavedChangesDialogTitle;

	/**
	 * Twenty-six installation location test texts. The Yes and No labels are ordinary keys, and a
	 * locale file can change them freely.
	 */
	public static String InstallationLocationTestDialog_ADLabelText;
	public static String InstallationLocationTestDialog_BTN_AUTO_FIX_CAPTION;
	public static String InstallationLocationTestDialog_DDLabelText;
	public static String InstallationLocationTestDialog_DIALOG_CAPTION;
	public static String InstallationLocationTestDialog_DIALOG_MESSAGE_NO_ERRORS;
	public static String InstallationLocationTestDialog_DIALOG_MESSAGE_PROJECT_CONTAIN_ERRORS;
	public static String InstallationLocationTestDialog_DIALOG_MESSAGE_WELCOME;
	public static String InstallationLocationTestDialog_ERROR_TABLE_COLUMN_AUTO_FIX;
	public static String InstallationLocationTestDialog_ERROR_TABLE_COLUMN_REFERENCES;
	public static String InstallationLocationTestDialog_ERROR_TABLE_COLUMN_TEMPLATE;
	public static String InstallationLocationTestDialog_ERROR_TABLE_COLUMN_TEMPLATE_TYPE;
	public static String InstallationLocationTestDialog_ERROR_TABLE_COLUMN_UNASSIGNED_LOCATIONS;
	public static String InstallationLocationTestDialog_NoLabelText;
	public static String InstallationLocationTestDialog_TABLE_LABEL_CAPTION;
	public static String InstallationLocationTestDialog_TEMPLATE_EMPTY_TEXT;
	public static String InstallationLocationTestDialog_TEMPLATE_EMPTY_TITLE;
	public static String InstallationLocationTestDialog_TEMPLATE_NOT_ASSIGNED_TEXT;
	public static String InstallationLocationTestDialog_TEMPLATE_NOT_ASSIGNED_TITLE;
	public static String InstallationLocationTestDialog_TEMPLATE_NOT_ASSIGNED_STILL_POSSIBLE_TEXT;
	public static String InstallationLocationTestDialog_TEMPLATE_NOT_ASSIGNED_WARNING_TITLE;
	public static String InstallationLocationTestDialog_YesLabelText;
	/**
	 * The problem type labels are four separate keys, resolved one by one.
	 */
	public static String InstallationLocationTestDialog_REFERENCES_NOT_ASSIGNED_TEXT;
	public static String InstallationLocationTestDialog_PROBLEM_TYPE_UNASSIGNED_LOCATION;
	public static String InstallationLocationTestDialog_PROBLEM_TYPE_EMPTY_TEMPLATE;
	public static String InstallationLocationTestDialog_PROBLEM_TYPE_UNASSIGNED_REFERENT;
	public static String InstallationLocationTestDialog_PROBLEM_TYPE_MISCELLANEOUS;

	/**
	 * Titles, group names and labels of the error dialog for several elements.
	 */
	public static String MultipleElementErrorDialog_TITLE_ERROR;
	public static String MultipleElementErrorDialog_TITLE_WARNING;
	public static String MultipleElementErrorDialog_GROUP_FAULTY_ELEMENTS;
	public static String MultipleElementErrorDialog_LABEL_PROBLEM_TYPES;
	public static String MultipleElementErrorDialog_GROUP_VALID_ELEMENTS;
	public static String MultipleElementErrorDialog_LABEL_EXECUTE_ACTION;
	public static String MultipleElementErrorDialog_LABEL_CANCEL_ACTION;
	
	/**
	 * Button captions. A file value may hold a mnemonic marker, which NLS keeps unchanged.
	 */
	public static String MultipleElementErrorDialog_BUTTON_CONTINUE;
	public static String MultipleElementErrorDialog_BUTTON_CANCEL;

	/**
	 * Exception text for wrong matrix sizes in the segment array preview.
	 */
	public static String SegmentArrayPreview_MatrixWidthHeightWrongExceptionMessage;

	/**
	 * Combo tooltip, message and shell title for the operation mode dialog.
	 */
	public static String SetOperationModeDialog_SetOperationModeDialogComboTooltip;
	public static String SetOperationModeDialog_SetOperationModeDialogMessage;
	public static String SetOperationModeDialog_SetOperationModeDialogShellTitle;

	/**
	 * Default message of the overview page book view.
	 */
	public static String AutegEditorOverviewPageBookView_DEFAULT_MESSAGE;

	/**
	 * Location name validator texts, parallel to the template name validator keys below but
	 * independent of them.
	 */
	public static String LocationNameValidator_EMPTY_NAME_TEXT;
	public static String LocationNameValidator_NAME_ALREADY_EXIST_TEXT;
	public static String LocationNameValidator_UNKNOWN_VALUE_TYPE_TEXT;

	/**
	 * Ten location type names; a missing key shows the missing-message text for that type only.
	 */
	public static String LocationType_AREA_NAME;
	public static String LocationType_BUILDING_NAME;
	public static String LocationType_BUILDING_SECTION_NAME;
	public static String LocationType_BUILDING_STOREY_NAME;
	public static String LocationType_FACADE_NAME;
	public static String LocationType_PROJECT_NAME;
	public static String LocationType_SEGMENT_NAME;
	public static String LocationType_SITE_NAME;
	public static String LocationType_SPACE_NAME;
	public static String LocationType_UNKNOWN_NAME;

	/**
	 * Property name for the associated AD template.
	 */
	public static String ViewDDTemplateObject_ASSOCIATEDADTEMPLATE_NAME;

	/**
	 * Categories and property names for location view objects.
	 */
	public static String ViewLocationObject_CATEGORY_DOORS;
	public static String ViewLocationObject_CATEGORY_GENERAL;
	public static String ViewLocationObject_CATEGORY_WINDOWS;
	public static String ViewLocationObject_FACADE_PROPERTY_NAME;
	public static String ViewLocationObject_INSTALL_LOCATION_PROPERTY_NAME;

	/**
	 * General category, name and type labels plus an exception text for view objects.
	 */
	public static String ViewObject_CATEGORY_GENERAL;
	public static String ViewObject_NAME_PROPERTY_NAME;
	public static String ViewObject_TYPE_PROPERTY_NAME;
	public static String ViewObject_UnsupportedOperationExceptionMessage;

	/**
	 * One placeholder category label.
	 */
	public static String ViewTemplateInstanceObject_CATEGORY_PLACEHOLDERS;

	/**
	 * General category and location property for template view objects; a separate key from the
	 * other general category fields.
	 */
	public static String ViewTemplateObject_CATEGORY_GENERAL;
	public static String ViewTemplateObject_LOC_PROPERTY_NAME;

	/**
	 * Navigator action texts, eight keys.
	 */
	public static String AutegNavigatorView_AddSegmentArrayText;
	public static String AutegNavigatorView_LOAD_TEMPLATE_ACTION_CAPTION;
	public static String AutegNavigatorView_NewLocationText;
	public static String AutegNavigatorView_REMOVE_ALL_TEXT;
	public static String AutegNavigatorView_REMOVE_TEMPLATE_ACTION_CAPTION;
	public static String AutegNavigatorView_REMOVE_TEMPLATE_ACTION_TOOLTIP;
	public static String AutegNavigatorView_RemoveLocationText;
	public static String AutegNavigatorView_RenameLocationText;

	/**
	 * The prefix is used as it stands; text and title are separate keys.
	 */
	public static String AutegRequestedPlatfromPropertyDescriptor_TEXT;
	public static String AutegRequestedPlatfromPropertyDescriptor_TITLE;

	/**
	 * Installation location dialog texts and the unset label.
	 */
	public static String InstallationLocationPropertyDescriptor_DIALOG_CAPTION;
	public static String InstallationLocationPropertyDescriptor_DIALOG_MSG;
	public static String InstallationLocationPropertyDescriptor_InstallationLocationDialogCellEditorBtnText;
	public static String InstallationLocationPropertyDescriptor_SAME_LOCATION_AS_INSTALLLOCATION_ERROR_MSG;
	public static String InstallationLocationPropertyDescriptor_UNSET_INSTALLATION_LOCATION;

	/**
	 * Sixteen texts for the abstract design template view, including progress text for the
	 * feasibility check.
	 */
	public static String AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_TEXT;
	public static String AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_TOOLTIP;
	public static String AbstractDesignTemplateView_CHECK_FEASIBILITY_ACTION_PROGRESS_MESSAGE;
	public static String AbstractDesignTemplateView_CloseEditorActionLabel;
	public static String AbstractDesignTemplateView_NEW_ROOM_TEMPLATE_ACTION_TEXT;
	public static String AbstractDesignTemplateView_NEW_ROOM_TEMPLATE_ACTION_TOOLTIP;
	public static String AbstractDesignTemplateView_NEW_SEGMENT_TEMPLATE_ACTION_TEXT;
	public static String AbstractDesignTemplateView_NEW_SEGMENT_TEMPLATE_ACTION_TOOLTIP;
	public static String AbstractDesignTemplateView_NEW_TEMPLATE_ACTION_TEXT;
	public static String AbstractDesignTemplateView_NEW_TEMPLATE_ACTION_TOOLTIP;
	public static String AbstractDesignTemplateView_NotAbleToRemoveTemplateExceptionMessage;
	public static String AbstractDesignTemplateView_REMOVE_SEGMENT_TEMPLATE_INSTANCE_TEXT;
	public static String AbstractDesignTemplateView_REMOVE_SEGMENT_TEMPLATE_INSTANCE_TOOLTIP;
	public static String AbstractDesignTemplateView_RENAME_ACTION_TEXT;
	public static String AbstractDesignTemplateView_roomTemplatesGroupText;
	public static String AbstractDesignTemplateView_segmentTemplatesGrouptext;

	/**
	 * The DD template view has its own close, rename and group keys, separate from the abstract
	 * view's.
	 */
	public static String DetailedDesignTemplateView_CloseEditorActionLabel;
	public static String DetailedDesignTemplateView_RENAME_ACTION_TEXT;
	public static String DetailedDesignTemplateView_TemplatesGroupText;

	/**
	 * Template name validator texts.
	 */
	public static String TemplateNameValidator_EMPTY_NAME_TEXT;
	public static String TemplateNameValidator_NAME_ALREADY_EXIST_TEXT;
	public static String TemplateNameValidator_UNKNOWN_VALUE_TYPE_TEXT;

	/**
	 * Add and delete action texts and tooltips for the template view.
	 */
	public static String TemplateView_ADD_DD_TEMPLATE_ACTION_TEXT;
	public static String TemplateView_ADD_DD_TEMPLATE_ACTION_TOOLTIP;
	public static String TemplateView_DELETE_TEMPLATE_ACTION_TEXT;
	public static String TemplateView_DELETE_TEMPLATE_ACTION_TOOLTIP;

	/**
	 * Texts for the compare results, success and error.
	 */
	public static String TroubleshootingMessages_ERROR_COMPARED;
	public static String TroubleshootingMessages_SUCCESSFULLY_COMPARED;

	/**
	 * Trouble item property labels, four keys.
	 */
	public static String TroubleshootingProvider_troubleItemPropertysComponent;
	public static String TroubleshootingProvider_troubleItemPropertysDescription;
	public static String TroubleshootingProvider_troubleItemPropertysDomain;
	public static String TroubleshootingProvider_troubleItemPropertysType;

	/**
	 * Refresh, remove and inspect actions of the troubleshooting view, each with text and tooltip.
	 */
	public static String TroubleshootingView_refreshActionText;
	public static String TroubleshootingView_refreshActionTooltip;
	public static String TroubleshootingView_removeMessageActionText;
	public static String TroubleshootingView_removeMessageActionTooltip;
	public static String TroubleshootingView_inspectActionText;
	public static String TroubleshootingView_inspectActionTooltip;

	/**
	 * Template export wizard texts. The error texts for creating, selecting and writing files are
	 * three keys.
	 */
	public static String ExportTemplateWizard_createErrorDialogTitle;
	public static String ExportTemplateWizard_ERROR_FILE_CREATING;
	public static String ExportTemplateWizard_ERROR_FILE_SELECTION;
	public static String ExportTemplateWizard_ERROR_FILE_WRITING;
	public static String ExportTemplateWizard_MainPageName;

	/**
	 * Ten texts for the export main page, including an overwrite warning.
	 */
	public static String ExportTemplateWizardMainPage_browsePathBtnText;
	public static String ExportTemplateWizardMainPage_ERROR_PATH_NOT_VAILD;
	public static String ExportTemplateWizardMainPage_ERROR_SELECT_FUB_FILE;
	public static String ExportTemplateWizardMainPage_ERROR_SELECT_TEMPLATE;
	public static String ExportTemplateWizardMainPage_exportPathLabelText;
	public static String ExportTemplateWizardMainPage_PAGE_TITLE;
	public static String ExportTemplateWizardMainPage_PAGE_VAILD;
	public static String ExportTemplateWizardMainPage_selectTemplateLabelText;
	public static String ExportTemplateWizardMainPage_SHELL_TITLE;
	public static String ExportTemplateWizardMainPage_WARNING_OVERWRITE_FILE;

	/**
	 * Page name for the FUB import wizard.
	 */
	public static String ImportFubFileWizard_ImportFubFileMainPageName;

	/**
	 * Eleven texts for the FUB import main page, including table column headers.
	 */
	public static String ImportFubFileWizardMainPage_BROWSE_BTN_CAPTION;
	public static String ImportFubFileWizardMainPage_ERROR_NAME_COLLISONS;
	public static String ImportFubFileWizardMainPage_FUB_FILES_LABEL_CAPTION;
	public static String ImportFubFileWizardMainPage_FUB_TABLE_CONTEXT_MENU_RENAME_CAPTION;
	public static String ImportFubFileWizardMainPage_FUB_TABLE_FILE_NAME_COLUMN;
	public static String ImportFubFileWizardMainPage_FUB_TABLE_PATH_COLUMN;
	public static String ImportFubFileWizardMainPage_GROUP_CAPTION;
	public static String ImportFubFileWizardMainPage_HINT_ADD_FUB_FILES;
	public static String ImportFubFileWizardMainPage_PAGE_TITLE;
	public static String ImportFubFileWizardMainPage_PAGE_VAILD;
	public static String ImportFubFileWizardMainPage_SHELL_TITLE;

	/**
	 * Page name and window title for adding functional profiles.
	 */
	public static String AddFunctionalProfileWizard_AddFunctionalProfilePageName;
	public static String AddFunctionalProfileWizard_WINDOW_TITLE;

	/**
	 * Eleven texts for the finish page; the normal and automatic titles and messages are separate
	 * keys.
	 */
	public static String FinishPage_ComputingProfilesTaskName;
	public static String FinishPage_label_automation_text;
	public static String FinishPage_NotFoundErrorMessage;
	public static String FinishPage_PAGE_MESSAGE;
	public static String FinishPage_PAGE_MESSAGE_AUTO;
	public static String FinishPage_PAGE_TITLE;
	public static String FinishPage_PAGE_TITLE_AUTO;
	public static String FinishPage_propertiesGroupText;
	public static String FinishPage_ReusedText;
	public static String FinishPage_setPropertiesTextDeviceLabel;
	public static String FinishPage_setPropertiesTextProfileLabel;

	/**
	 * Twenty-one function block page texts. The two "not found" error messages are separate keys
	 * that a caller may combine.
	 */
	public static String FunctionBlockPage_DetermineInteroperableProfilesTaskName;
	public static String FunctionBlockPage_FinishPageTitle;
	public static String FunctionBlockPage_FunctionBlockPageMessage;
	public static String FunctionBlockPage_FunctionBlockPageName;
	public static String FunctionBlockPage_label_selection_text;
	public static String FunctionBlockPage_multiItemText;
	public static String FunctionBlockPage_NewDevicesTaskName;
	public static String FunctionBlockPage_newDevItemText;
	public static String FunctionBlockPage_NoFunctionProfileFoundErrorMessage1;
	public static String FunctionBlockPage_NoFunctionProfileFoundErrorMessage2;
	public static String FunctionBlockPage_NoSelectionText;
	public static String FunctionBlockPage_NotFoundText;
	public static String FunctionBlockPage_NotInteroperableText;
	public static String FunctionBlockPage_PAGE_MESSAGE;
	public static String FunctionBlockPage_PAGE_TITLE;
	public static String FunctionBlockPage_propertiesGroupText;
	public static String FunctionBlockPage_RetrieveDevicesAndFunctionblocksTaskName;
	public static String FunctionBlockPage_ReuseDevicesTaskName;
	public static String FunctionBlockPage_SearchingTaskName;
	public static String FunctionBlockPage_setPropertiesTextDeviceLabel;
	public static String FunctionBlockPage_setPropertiesTextProfileLabel;

	/**
	 * Fourteen texts for the properties page buttons and groups.
	 */
	public static String PropertiesPage_btn_actuator_start_text;
	public static String PropertiesPage_btn_automatic_first_text;
	public static String PropertiesPage_btn_best_price_text;
	public static String PropertiesPage_btn_enable_auto_text;
	public static String PropertiesPage_btn_multiple_fps_text;
	public static String PropertiesPage_btn_no_automation_text;
	public static String PropertiesPage_btn_sensor_start_text;
	public static String PropertiesPage_btn_sensor_start_tooltip;
	public static String PropertiesPage_FinishPageName;
	public static String PropertiesPage_FunctionBlockPagePrefix;
	public static String PropertiesPage_group_automatic_text;
	public static String PropertiesPage_group_workflow_text;
	public static String PropertiesPage_PAGE_MESSAGE;
	public static String PropertiesPage_PAGE_TITLE;

	/**
	 * Semi-automatic completion wizard texts: a sysout message, a page name and a window title.
	 */
	public static String SemiAutomaticCompletionWizard_EstimateBindingsMapSysOutMessage;
	public static String SemiAutomaticCompletionWizard_OptionsPageName;
	public static String SemiAutomaticCompletionWizard_WINDOW_TITLE;

	/**
	 * Session error texts; title and messages are separate keys.
	 */
	public static String SessionErrorHandler_notConnectedMessage;
	public static String SessionErrorHandler_serverNotRespondingMessage;
	public static String SessionErrorHandler_notConnectedTitle;


	/**
	 * The field name is used as it stands; it is a key like any other and is filled the same way.
	 */
	public static String No_Prefix;
	/**
	 * Two texts for counting combinations; any count they show has to be supplied by the caller
	 * through NLS.bind.
	 */
	public static String Optimization_Created_Combinations;
	public static String Optimization_Combinations_for;
	
	/**
	 * Optimization state errors and a dialog title, each a separate key.
	 */
	public static String Optimization_StateErrorNoProject;
	public static String Optimization_StateErrorNotStarted;
	public static String Optimization_ErrorDialogTitle;
	public static String Optimization_StateErrorNotInitialized;
	public static String Optimization_Initalizing;
	public static String Optimization_Order;
	/**
	 * NLS does not check this value, so a locale file can supply a different pattern, and readers
	 * receive whatever string is stored.
	 */
	public static String Optimization_DateFormat;
	public static String Optimization_StateErrorNoAbstractDesigns;
	public static String Optimization_Setup;
	public static String Optimization_Postprocessing;
	public static String Optimization_Preparing;
	/**
	 * Status and progress texts for orders; any number they display comes from the caller.
	 */
	public static String Optimization_OrderStatus;
	public static String Optimization_OrderProgress;
	public static String Optimization_DeviceSelection;
	/**
	 * Caption and button texts for individual selection, preview and apply.
	 */
	public static String Optimization_IndividualCaption;
	public static String Optimization_ButtonPreview;
	public static String Optimization_ButtonApply;
	/**
	 * Labels for interoperability, costs, manufacturers and devices; the field names are used
	 * exactly as written.
	 */
	public static String Optimization_Interoperability;
	public static String Optimization_Costs;
	public static String Optimization_Manufactores;
	public static String Optimization_Devices;
	/**
	 * Remove order, done, OK and error texts, four more keys under the same prefix.
	 */
	public static String Optimization_RemoveOrder;
	public static String Optimization_Done;
	public static String Optimization_OK;
	public static String Optimization_OptError;

	/**
	 * Five sort option labels; each option needs its own key even where the wordings in the file
	 * match.
	 */
	public static String Optimization_SortByPrice;
	public static String Optimization_SortByDefault;
	public static String Optimization_SortByDeviceCount;
	public static String Optimization_SortByFPCount;
	public static String Optimization_SortByManufacturerCount;
	
	/**
	 * Order view action texts, with text and tooltip keys separate from the navigator view's
	 * expand and collapse keys.
	 */
	public static String OrderViewClearAction_ACTION_TEXT;
	public static String OrderViewClearAction_ACTION_TOOLTIP;
	public static String OrderViewExpandAction_ACTION_TEXT;
	public static String OrderViewExpandAction_ACTION_TOOLTIP;
	public static String OrderViewCollapseAction_ACTION_TEXT;
	public static String OrderViewCollapseAction_ACTION_TOOLTIP;


	/**
	 * The private constructor stops the class from being instantiated, since all of its state is
	 * static. The static initializer that follows calls NLS.initializeMessages with BUNDLE_NAME
	 * and this class. That call walks the locale variants, assigns each value it finds to the
	 * public static field of the same name, and gives any field still without a value the
	 * missing-message text. The JVM runs that block once, under its class initialization lock, so
	 * a thread that first touches a field waits until the load has finished.
	 */
	private Messages() {
	}

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
