package de.nordavan.eclipsegui.editor.abstractdesign.wizard;

import de.nordavan.eclipsegui.editor.abstractdesign.AbstractDesignEditor;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.ADComponentContainerEditPart;
import de.nordavan.eclipsegui.editor.abstractdesign.editpart.policy.ADContainerXYLayoutEditPolicy;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentBase;
import de.nordavan.eclipsegui.editor.abstractdesign.model.ADComponentContainer;
import de.nordavan.eclipsegui.editor.common.editpart.ConnectionEditPart;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalViewer;

/**
 * Diese Klasse enthaelt die Modellinformation der kopierten Bausteine, um sie in einen
 * anderen {@link AbstractDesignEditor} einzufuegen.
 */
public class CopiedADComponentContent {
	
	/**
	 * Instanz zum Singleton-Pattern
	 */
	public static CopiedADComponentContent instance;

	/**
	 * Diese Methode erzeugt die Singleton-Instanz
	 * @return Singleton
	 */
	public static CopiedADComponentContent getInstance(){
		// The instance is created on first use. The static listener methods below also go through
		// here.
		if(instance == null){
			instance = new CopiedADComponentContent();
		}
		return instance;
	}

	/**
	 * Singleton Konstruktor
	 */
	private CopiedADComponentContent(){
		
	}
	
	/**
	 * Registrierte Paste-Aktionen, die bei Aenderungen aktualisiert werden
	 */
	private Set<InsertMultipleCopiedADComponentsAction> pasteActions = new HashSet<InsertMultipleCopiedADComponentsAction>();
	
	/**
	 * Enthaelt {@code true}, wenn der Inhalt der Zwischenablage ein Segment darstellt,
	 * andernfalls {@code false}.
	 */
	public boolean isSegment;
	
	/**
	 * Kopierte Bausteine mit ihrem jeweiligen Container
	 */
	public Map<EditPart, ADComponentContainer> copiedComponentMap;
	
	/**
	 * Enthaelt alle gespeicherten Verbindungen
	 */
	public Set<ConnectionEditPart> copiedConnections;
	
	/**
	 * Enthaelt die {@link AbstractDesignEditor}-Instanz von dem das Kopieren ausging
	 */
	public AbstractDesignEditor sourceEditor;
	
	/**
	 * Diese Methode liefert die {@link AbstractDesignEditor}-Instanz von dem das
	 * Kopieren ausging.
	 * @return {@link AbstractDesignEditor}-Instanz von dem das Kopieren ausging
	 */
	public AbstractDesignEditor getSourceEditor() {
		return sourceEditor;
	}
	
	/**
	 * Diese Methode liefert die kopierten Bausteine
	 * @return die gespeicherten Bausteine, leer wenn nichts kopiert wurde
	 */
	public Set<EditPart> getCopiedComponents()
	{
		// Before anything has been copied the map is null and an empty set is returned. The
		// read-only view stops callers from changing the stored components.
		if(copiedComponentMap != null){
			return Collections.unmodifiableSet(copiedComponentMap.keySet());
		} else {
			return Collections.emptySet();
		}
	}
	
	/**
	 * Diese Methode liefert den Container eines kopierten Bausteins
	 * @param component der angefragte Baustein
	 * @return der Container des Bausteins
	 */
	public ADComponentContainer getComponentContainer(EditPart component){
		// This requires copiedComponentMap to be set. A component that was not copied yields null.
		return copiedComponentMap.get(component);
	}

	/**
	 * Diese Methode liefert die kopierten Verbindungen
	 * @return alle gespeicherten Verbindungen
	 */
	public Set<ConnectionEditPart> getConnections(){
		// This may be null if nothing has been copied yet.
		return copiedConnections;
	}
	
	/**
	 * Enthaelt {@code true} wenn der Inhalt der Zwischenablage ein oder mehr Segmente enthaelt,
	 * andernfalls {@code false}.
	 * @return true bei enthaltenem Segmenten, andernfalls false
	 */
	public boolean isSegmentComponents(){
		return isSegment;
	}
	
	/**
	 * Diese Methode ermittelt den am weitesten links oben liegenden Baustein in der
	 * Zwischenablage (in absoluten Koordinaten verglichen) und liefert dessen Position.
	 * @return Position des am weitesten links oben liegenden Bausteins
	 */
	public Point getTopLeft()
	{
		// This requires at least one copied ADComponentBase model; otherwise topleftComponent is
		// still null at the return.
		Point topLeft = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
		ADComponentBase topleftComponent = null;
		for(EditPart editpart : copiedComponentMap.keySet()){
			Object o = editpart.getModel();
			if (!(o instanceof ADComponentBase))
			{
				continue;
			}
			ADComponentBase c = (ADComponentBase) o;
			// getTopLeft returns a new Point, so translating loc below leaves the stored rectangle
			// unchanged.
			Point loc = ((Rectangle)c.getPropertyValue("Position And Size")).getTopLeft(); //$NON-NLS-1$
			ADComponentContainer container = copiedComponentMap.get(editpart);
			// Positions are resolved in the source editor's viewer. sourceEditor must be set and
			// each container must have an edit part there.
			GraphicalViewer viewer = (GraphicalViewer) sourceEditor.getAdapter(GraphicalViewer.class);
			ADComponentContainerEditPart containerEP = (ADComponentContainerEditPart)viewer.getEditPartRegistry().get(container);
			Object layoutPolicy = containerEP.getEditPolicy(EditPolicy.LAYOUT_ROLE);
			// With any other layout policy, loc stays relative to its container.
			if (layoutPolicy instanceof ADContainerXYLayoutEditPolicy) {
				((ADContainerXYLayoutEditPolicy)layoutPolicy).translateFromLayoutRelativeToAbsolute(loc);
			}
			
			// The smaller y wins and ties go to the smaller x. Points (0,6), (50,5) and (3,5)
			// yield (3,5).
			if (loc.y < topLeft.y)
			{
				topLeft = loc.getCopy();
				topleftComponent = c;
			}
			else if (loc.y == topLeft.y)
			{
				if (loc.x < topLeft.x)
				{
					topLeft = loc.getCopy();
					topleftComponent = c;
				}
			}
		}
		// This returns the chosen component's stored, layout-relative position, not the absolute
		// point used for the comparison.
		return ((Rectangle)topleftComponent.getPropertyValue("Position And Size")).getTopLeft(); //$NON-NLS-1$
	}
	
	/**
	 * Diese Methode fuegt der {@link CopiedADComponentContent} einen Listener (Paste Action) hinzu.
	 * Jede Aktion wird aktualisiert, wenn sich die Zwischenablage aendert.
	 * @param action {@link InsertMultipleCopiedADComponentsAction}
	 */
	public static void addPasteActionListener(InsertMultipleCopiedADComponentsAction action)
	{
		// The set holds each action once, so registering the same action twice has no extra
		// effect.
		CopiedADComponentContent.getInstance().pasteActions.add(action);
	}
	
	/**
	 * Diese Methode entfernt einen Listener aus der {@link CopiedADComponentContent} (Paste Action).
	 * @param action {@link InsertMultipleCopiedADComponentsAction}
	 */
	public static void removePasteActionListener(InsertMultipleCopiedADComponentsAction action){
		CopiedADComponentContent.getInstance().pasteActions.remove(action);
	}
	
	/**
	 * Diese Methode informiert jede registrierte {@link InsertMultipleCopiedADComponentsAction}
	 * ueber eine Aenderung der Zwischenablage, damit diese entsprechend aktualisiert wird.
	 */
	public void updatePasteActions(){
		// update() must not add or remove listeners, because changing the set during this loop
		// throws a ConcurrentModificationException.
		for(InsertMultipleCopiedADComponentsAction action: pasteActions){
			action.update();
		}
	}
}
