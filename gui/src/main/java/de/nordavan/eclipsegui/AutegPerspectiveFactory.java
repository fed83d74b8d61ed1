package de.nordavan.eclipsegui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The main perspective of AUTEG
 */
public class AutegPerspectiveFactory implements IPerspectiveFactory {

  /**
   * Static, so it holds the layout from the most recent createInitialLayout across all instances;
   * null before the first call.
   */
  private static IPageLayout lastLayout;

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.
   * IPageLayout)
   */
  @Override
  public void createInitialLayout(IPageLayout layout) {

    defineActions(layout);

    // Now add our views

    // Add a template view stack at left of editor
    String editorArea = layout.getEditorArea();

    // For a LEFT split the new view gets the given share, so the template view takes 23% of the
    // editor area's width.
    layout.addView("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview", IPageLayout.LEFT,
        0.23f, editorArea);
    // For a BOTTOM split the upper part keeps the ratio: the template view keeps 70% of the height
    // and the overview gets 30%.
    layout.addView("de.inf.tu-dresden.auteg.views.overview", IPageLayout.BOTTOM, 0.7f,
        "de.inf.tu-dresden.auteg.views.abstractdesigntemplateview");
    // The Properties view below the editor: the layout can only lock the views it holds.
    layout.addView("org.eclipse.ui.views.PropertySheet", IPageLayout.BOTTOM, 0.7f, editorArea);

    // Disable close and moving for our elements
    layout.getViewLayout("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview")
        .setCloseable(false);
    // These three views cannot be closed or moved.
    layout.getViewLayout("org.eclipse.ui.views.PropertySheet").setCloseable(false);
    layout.getViewLayout("de.inf.tu-dresden.auteg.views.overview").setCloseable(false);

    layout.getViewLayout("de.inf.tu-dresden.auteg.views.abstractdesigntemplateview")
        .setMoveable(false);
    layout.getViewLayout("org.eclipse.ui.views.PropertySheet").setMoveable(false);
    layout.getViewLayout("de.inf.tu-dresden.auteg.views.overview").setMoveable(false);

    layout.setEditorAreaVisible(true);
    // The perspective as a whole is not fixed; only the three views above are locked.
    layout.setFixed(false);
    
    // Kept for getLastLayout.
    lastLayout = layout;

  }

  public void defineActions(IPageLayout layout) {
    // Add "new wizards".
    layout.addNewWizardShortcut("org.eclipse.ui.wizards.new.folder");
    // Adds a shortcut to the perspective with ID "auteg.perspective".
    layout.addPerspectiveShortcut("auteg.perspective");

  }

  public static IPageLayout getLastLayout() {
    return lastLayout;
  }

}
