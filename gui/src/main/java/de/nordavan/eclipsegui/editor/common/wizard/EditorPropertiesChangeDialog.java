/*
 * Shows one check box per editor property and a spinner for the compare distance, and turns the
 * user's choices into a bit mask. createDialogArea ticks each box whose bit is set in the current
 * properties. On OK, buttonPressed packs the ticked boxes into propertyBits, which the caller
 * reads through getPropertieBits after the dialog closes. The spinner value, by contrast, is
 * written straight into the properties object.
 */
package de.nordavan.eclipsegui.editor.common.wizard;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.common.AutegEditor;
import de.nordavan.eclipsegui.editor.common.CommonEditorProperties;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class EditorPropertiesChangeDialog extends TitleAreaDialog {

  private Button[] radio;
  private CommonEditorProperties properties;
  private int propertyBits;
  private int compareDistance;

  public EditorPropertiesChangeDialog(AutegEditor parent) {
    super(parent.getEditorSite().getShell());
    this.properties = parent.getProperties();
    this.radio = new Button[this.properties.getSizeOfProperties()];
  }

  public int getPropertieBits() {
    return this.propertyBits;
  }

  /**
   * Box i contributes 2 to the power i. For example, with boxes 0 and 2 ticked the result is 1 + 4
   * = 5. Math.pow returns a double, and the compound assignment converts the sum back to int.
   */
  private int calculateProperties() {
    int newPropertyBits = 0;
    for (int i = 0; i < this.properties.getSizeOfProperties(); i++) {
      if (this.radio[i].getSelection()) {
        newPropertyBits += Math.pow(2, i);
      }
    }
    return newPropertyBits;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite composite = (Composite) super.createDialogArea(parent);
    composite.setLayout(new GridLayout(1, true));

    String[] propertyText = this.properties.getPropertyText();
    int newPropertyBits = this.properties.getProperties();
    for (int i = 0; i < this.properties.getSizeOfProperties(); i++) {
      this.radio[i] = new Button(composite, SWT.CHECK | SWT.RIGHT);
      // Tests bit i of the stored mask. With mask 5, binary 101, boxes 0 and 2 start ticked and
      // box 1 stays clear.
      if ((newPropertyBits & (int) Math.pow(2, i)) == Math.pow(2, i)) {
        this.radio[i].setSelection(true);
      }
      this.radio[i].setText(propertyText[i]);
    }

    new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL)
        .setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
            | GridData.GRAB_HORIZONTAL));
    final Spinner spinner = new Spinner(composite, SWT.BORDER);
    spinner.setMaximum(5);
    spinner.setMinimum(0);
    spinner.setIncrement(1);
    this.compareDistance = this.properties.getCompareDistance();
    spinner.setSelection(this.compareDistance);
    spinner.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // Keeps the chosen distance; it is written into the properties only when OK is pressed.
        EditorPropertiesChangeDialog.this.compareDistance = spinner.getSelection();
      };
    });
    spinner
      .setToolTipText(Messages.EditorPropertiesChangeDialog_distanceSpinnerToolTipText);

    this.setTitle(Messages.EditorPropertiesChangeDialog_EditorPropertiesChangeDialogTitle);
    this.setMessage(Messages.EditorPropertiesChangeDialog_EditorPropertiesChangeDialogMessage);

    return composite;
  }

  @Override
  protected void buttonPressed(int buttonId) {
    if (buttonId == IDialogConstants.OK_ID) {
      // propertyBits is set only on OK, so after a cancel getPropertieBits still returns 0. The
      // compare distance is stored in the properties here, outside any command, while the bits go
      // back to the caller.
      this.propertyBits = this.calculateProperties();
      this.properties.setCompareDistance(this.compareDistance);
    }
    super.buttonPressed(buttonId);

  }

}
