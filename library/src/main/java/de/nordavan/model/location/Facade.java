package de.nordavan.model.location;

import de.nordavan.model.util.basont.OwlEquivalent;
import de.nordavan.model.util.basont.OwlProperty;
import de.nordavan.model.util.jaxb.AfterCompleteUnmarshalCallbackLister;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Instances of {@code Facade} represents a facade of a
 * {@code BuildingSection} (is a child location of a BuildingSection).
 * <p>
 * Instances of {@code Facade} have 0..N {@link Window}.
 * <p>
 * References to {@link Segment Segmentes}, {@link Space Spaces} and {@code
 * Points} of the refered instances of {@link Window} are forbidden.
 * 
 */
@XmlRootElement(name = "facade")
@XmlAccessorType(XmlAccessType.NONE)
@OwlEquivalent("bobs:Facade")
public class Facade extends Location {

	private static final long serialVersionUID = -2099531971043247168L;

	
	/**
	 * A named concrete set type for the windows field. It adds nothing to HashSet.
	 */
	private static class WindowSet extends HashSet<Window> {
	}
	

	// TODO is there a way to use a map instead of set also with jaxb?
	@XmlElementWrapper(name = "windows")
	@XmlElement(name = "window")
	@XmlIDREF
	@OwlProperty("bodi:hasWindow")
	private WindowSet windows = new WindowSet();

	
	/**
	 * Standard constructor just for jaxb! (jaxb requires standard constructor
	 * on root elements)
	 */
	private Facade() {
		super();
	}

	/**
	 * Instances of {@code Facade} must have a name.
	 * 
	 * @param name Name of the instance of {@code Facade}.
	 */
	public Facade(final String name) {
		super(name);
	}

	@Override
	public String toString() {
		return "Facade: " + this.getName();
	}

	@Override
	public Set<Window> getWindows() {
		// Live unmodifiable view, so windows added later through addWindow show up in it.
		return Collections.unmodifiableSet(this.windows);
	}
	
	@Override
	public Set<Door> getDoors() {
		// A facade holds no doors, so this is always an empty immutable set.
		return Collections.emptySet();
	}

	/**
	 * Adds an instance of {@code Window} to the set {@code Windows} contained
	 * by {@code this}.
	 * 
	 * @param window An instance of {@code Window} to be added to
	 *        the set {@code Windows} of this instance.
	 */
	public void addWindow(final Window window) {
		this.windows.add(window);
		// Keeps both directions in step, so the window records this facade as its parent.
		window.setParentFacade(this);
	}

	@Override
	protected void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
		super.afterUnmarshal(unmarshaller, parent);

		// The window IDREFs may still be unresolved at this point. The back-references are
		// therefore set in afterCompleteUnmarshal once the whole document is read.
		AfterCompleteUnmarshalCallbackLister.getInstance()
				.addCallbackTarget(unmarshaller, this, parent);
	}

	// Called through the registered callback once the whole document is
	// unmarshalled, so the referenced windows are resolved by then.
	private void afterCompleteUnmarshal(Unmarshaller unmarshaller, Object parent) {
		for (Window w : this.windows) {
			w.setParentFacade(this);
		}
	}
}
