package de.nordavan.eclipsegui.common.databinding;

/**
 * Enumeration of type of changes.
 */
public enum EventTypes {
	/** type of change. */
	RQ_TEMPLATE_ADDED,
	/** type of change. */
	AD_TEMPLATE_ADDED,
	/** type of change. */
	DD_TEMPLATE_ADDED,
	/** type of change. */
	FP_TEMPLATE_ADDED,
	/** type of change. */
	RQ_TEMPLATE_REMOVED,
	/** type of change. */
	AD_TEMPLATE_REMOVED,
	/** type of change. */
	DD_TEMPLATE_REMOVED,
	/** type of change. */
	FP_TEMPLATE_REMOVED,
	/** type of change. */
	RQ_TEMPLATE_RENAMED,
	/** type of change. */
	AD_TEMPLATE_RENAMED,
	/** type of change. */
	DD_TEMPLATE_RENAMED,
	/** type of change. */
	FP_TEMPLATE_RENAMED,
	/** type of change. */
	RQ_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED,
	/** type of change. */
	AD_SEGMENT_TEMPLATE_ASSIGNMENT_CHANGED,
	/** type of change. */
	TEMPLATE_ADD_TO_LOCATION_EVENT,
	/** type of change. */
	TEMPLATE_REMOVED_FROM_LOCATION_EVENT,
	/** type of change. */
	SEGMENT_TEMPLATE_CHANGED,
	/** type of change. */
	REFERENT_CHANGED,
	/** type of change. */
	FUNCTIONAL_PROFILE_COUNTER_UPDATE,
	/** type of change. */
	PROJECT_LOADED,
	/** type of change. */
	PROJECT_CREATED,
	/** type of change. */
	PROJECT_SAVED,
	/** type of change. */
	PROJECT_SAVED_TO_STORE,
	/** type of change. */
	PROJECT_CLOSED,
	/** type of change. */
	PROJECT_CHANGED,
	/** type of change. */
	CHILD_LOCATIONS_CHANGED,
	/** type of change. */
	LOCATION_RENAMED;
}
