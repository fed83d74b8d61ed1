/*
 * Callback, without arguments, for code that must react whenever the trouble item list changes.
 */
package de.nordavan.eclipsegui.workbench.views.troubleshooting;

public interface ITroubleshootingChangeListener {

    public void update();
}
