package de.nordavan.requirementws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.core.runtime.ListenerList;

/**
 * Marshalling writes the whole tree reachable from rootFeature; the listener list is not annotated
 * and is never marshalled.
 */
@XmlRootElement(name = "featuremodel")
@XmlAccessorType(XmlAccessType.NONE)
public class WsFeatureModel {

	/**
	 * The root of the feature tree.
	 */
	@XmlElement(name = "rootfeature", required = true)
	private WsFeature rootFeature;

	/**
	 * Returns the root feature.
	 * 
	 * @return the rootFeature
	 */
	public WsFeature getRootFeature() {
		return rootFeature;
	}

	/**
	 * Sets the root feature.
	 * 
	 * @param rootFeature
	 *            the rootFeature to set
	 */
	public void setRootFeature(WsFeature rootFeature) {
		this.rootFeature = rootFeature;
	}

	/**
	 * Listeners that are notified if anything changed in the model.
	 */
	
	private ListenerList modelChangedListeners = new ListenerList();

	/**
	 * Adds a feature model change listener.
	 * 
	 * @param listener
	 *            the listener to add.
	 */
	public void addFeatureModelChangedListener(WsFeatureModelChangedListener listener) {
		// The Eclipse ListenerList ignores a listener that is already registered, so adding it
		// twice still gives one notification.
		modelChangedListeners.add(listener);
	}

	/**
	 * Removes a feature model change listener.
	 * 
	 * @param listener
	 *            the listener to remove.
	 */
	public void removeFeatureModelChangedListener(WsFeatureModelChangedListener listener) {
		modelChangedListeners.remove(listener);
	}

	/**
	 * Notifies every listener who registered itself via
	 * {@link #addFeatureModelChangedListener(WsFeatureModel.WsFeatureModelChangedListener)}
	 * that some structural changes occurred.
	 */
	public void notifyFeatureModelChangedListeners() {
		// getListeners returns a snapshot array, so a listener may add or remove listeners during
		// notification without disturbing this loop. The cast holds because only
		// WsFeatureModelChangedListener instances are added.
		for (Object listener : modelChangedListeners.getListeners()) {
			((WsFeatureModelChangedListener) listener).modelChanged();
		}
	}

	/**
	 * Returns the feature state list contained in this feature model.
	 * 
	 * @return the list
	 */
	public WsFeatureStateList getFeatureStateList() {
		// A new list on each call, holding the live state objects in pre-order: each feature
		// before its children, with relations and children in list order. A root feature must be
		// set.
		WsFeatureStateList stateList = new WsFeatureStateList();
		collectWsFeatureState(this.rootFeature, stateList);
		return stateList;
	}
	
	private WsFeatureStateList collectWsFeatureState(WsFeature currentFeature, WsFeatureStateList stateList) {
		stateList.addFeatureState(currentFeature.getState());
		if (currentFeature.getChildRelations() != null) {
			for (WsFeatureRelation relation : currentFeature.getChildRelations()) {
				for (WsFeature feature : relation.getChildFeatures()) {
					collectWsFeatureState(feature, stateList);
				}
			}
			return stateList;
		} else {
			return stateList;			
		}
	}


	/**
	 * The feature model change listener interface. Instances of this class can be
	 * registered via
	 * {@link WsFeatureModel#addFeatureModelChangedListener(WsFeatureModel.WsFeatureModelChangedListener)}
	 * to listen to model changes.
	 * 
	 */
	public interface WsFeatureModelChangedListener {
		/**
		 * Called if something is changed in the model. This method will be called from
		 * {@link WsFeatureModel#notifyFeatureModelChangedListeners()}.
		 */
		void modelChanged();
	}
}
