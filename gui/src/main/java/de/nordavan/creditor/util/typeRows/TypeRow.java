package de.nordavan.creditor.util.typeRows;

import de.nordavan.creditor.MainController;
import de.nordavan.creditor.MainModel;
import de.nordavan.creditor.util.DialogFactory;
import de.nordavan.creditor.util.Helper;
import de.nordavan.creditor.util.TableAttributesPane;
import de.nordavan.model.componentrepository.BooleanProperty;
import de.nordavan.model.componentrepository.CRSearch;
import de.nordavan.model.componentrepository.FloatProperty;
import de.nordavan.model.componentrepository.IntProperty;
import de.nordavan.model.componentrepository.MultilingualSingleStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringProperty;
import de.nordavan.model.componentrepository.MultipleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.MultipleStringProperty;
import de.nordavan.model.componentrepository.PropertyMask;
import de.nordavan.model.componentrepository.ResourceProperty;
import de.nordavan.model.componentrepository.SingleEnumStringProperty;
import de.nordavan.model.componentrepository.SingleEnumStringReferenceProperty;
import de.nordavan.model.componentrepository.SingleStringProperty;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
  Describes a row of the attributes table(s). <p>

  Subclasses can be created by the method {@link #create create}. <p>
  The subclass instances are associated to the data that are displayed in the row. <p>

  NOTE: Subclasses of this class in general are not thread safe !!!
  
  @param <T> the type of the {@link PropertyMask} which is represented by the row
*/
public abstract class TypeRow <T extends PropertyMask> {

  // color used for read-only values
  protected static final Color COLOR_READ_ONLY
    = Helper.mixColors(Helper.COLOR_BLACK, Helper.COLOR_WHITE, 1, 1);

  protected static final String emptyString = "".intern();

  protected final MainModel model;

  // the owner of the property
  private final CRSearch owner;

  // the local property 
  protected final T localAttribute;

  // the current mode
  protected final MainController.Mode mode;

  // the dialog factory to create dialogs
  protected final DialogFactory df;

  /**
    Creates and returns the editor for the property value (subclasses only).
    The subclass may use the method {@link #focusRelatedSettings} to focus the editor
    and commit the edit when the editor loses the focus.
    The method {@link #applyEditorValue} is called when the edit is committed.

    @param attributesTable the attributes table
    @param subIndex sub index of the value
    @return the instantiated editor
  */
  protected abstract Control createEditorControl(Table attributesTable, int subIndex);

  /**
    Commits the value from the editor (subclasses only).
    
    @param subIndex sub index of the value
  */
  protected void applyEditorValue(int subIndex) {
    // nothing to do
  }

  // the editor created at the last call to getEditorControl
  private Control currentEditor = null;
  // the sub index of a value for a multiple value property from the cell that is currently edited
  private int currentSubIndex;

  /**
   * Null unless set by create (resource rows) or by setGuiOwner.
   */
  private TableAttributesPane myGuiOwner = null;

  /**
    Returns the editor for a {@link TypeRow}.

    @param attributesTable the attributes Table
    @param subIndex sub index of the value
    @return the Control to be used as editor
  */
  public final Control getEditorControl(Table attributesTable, int subIndex) {
    // The sub index is stored before the editor is built so a later commit applies to the cell
    // this editor was opened for.
    currentSubIndex = subIndex;
    // Any editor returned earlier is no longer tracked, and commitEdit and cancelEdit act only on
    // this one.
    currentEditor = createEditorControl(attributesTable, subIndex);
    return currentEditor;
  }

  /**
    Commits the editor if currentEditor is not null, disposes it and sets it to null.
  */
  protected final void commitEdit() {
    // The null check makes commit a no-op after a commit or cancel, so a later focus loss cannot
    // apply a value twice.
    if (currentEditor != null) {
      // The value is applied before dispose because SWT throws on access to a disposed widget, so
      // the subclass must read the editor while it still exists.
      applyEditorValue(currentSubIndex);
      currentEditor.dispose();
      currentEditor = null;
    }
  }

  /**
    Disposes the current editor without committing and sets it to null.
  */
  protected final void cancelEdit() {
    // Unlike commitEdit, applyEditorValue is never called, so the edited value is dropped.
    if (currentEditor != null) {
      currentEditor.dispose();
      currentEditor = null;
    }
  }

  /**
    Sets the focus to the editor in the attributes table and adds a focus listener
    that commits the edit when the editor loses the focus.

    @param editor the editor control
  */
  protected void focusRelatedSettings(Control editor) {
    // The listener is added after focusing, so only later focus losses commit the edit.
    editor.setFocus();
    editor.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
        // nothing to do in this class
      }
      // Commits using the sub index of the most recent getEditorControl call, not of the cell this
      // editor was created for.
      public void focusLost(FocusEvent e) {
        // committing edits after losing focus
        commitEdit();
      }
    });
  }

  /**
    Protected constructor (for subclasses only).

    @param model the model
    @param owner the owner of the property
    @param localAttribute the local property
    @param mode the current mode
    @param df a dialog factory
  */
  protected TypeRow(MainModel model, CRSearch owner, T localAttribute, MainController.Mode mode, DialogFactory df) {
    this.model = model;
    this.owner = owner;
    this.localAttribute = localAttribute;
    this.mode = mode;
    this.df = df;
  }

  /**
    Gets the owner's property with the URI of the local property.

    @return the property
  */
  public final T getAttribute() {
    // Looks the property up on the owner by the local property's URI, so the result can be a
    // different object than localAttribute. The cast is unchecked and only holds if the owner
    // stores the same property type under that URI.
    return (T)owner.getProperty(localAttribute.getURI());
  }

  /**
    Returns whether the local property is among the superior properties of the owner.

    @return true if yes
  */
  public final boolean hasSuperior() {
    // Membership is decided by the equals of the local property, not by its URI.
    return owner.getSuperiorProperties().contains(localAttribute);
  }

  /**
    Sets if the local property shall be preferred to the inherited properties.
    This is the same for all subclasses.
    @param preferLocalProperties true if the local property shall be preferred
    to the inherited properties
  */
  public final void setPreferLocalOverInherited(boolean preferLocalProperties) {
    // The setting is stored per URI on the owner, so all rows for the same URI share it.
    owner.setPreferLocalOverInherited(localAttribute.getURI(), preferLocalProperties);
  }

  /**
    Returns if the local property shall be preferred to the inherited properties.
    This is the same for all subclasses.
    @return true if the local property shall be preferred to the inherited properties
  */
  public final boolean isPreferLocalOverInherited() {
    return owner.isPreferLocalOverInherited(localAttribute.getURI());
  }

  /**
    Returns the name displayed in the attributes table.
    This is the same for all subclasses.
    
    @return the displayed name
  */
  public final String getNameText() {
    return localAttribute.getDisplayName();
  }

  /**
    Returns the search options of this row.
    The default implementation returns only one empty option.

    @return the search options
  */
  public String[] getSearchOptions() {
    // A new array on each call, always with exactly one entry, so index 0 from
    // getCurrentSearchOption is always valid.
    return new String[] { emptyString };
  }

  /**
    Returns the current search option.
    The default implementation returns 0.

    @return the search index of the current search option
  */
  public int getCurrentSearchOption() {
    return 0;
  }

  /**
    Sets the current search option.
    The default implementation does nothing.

    @param option the search index of the current search option
  */
  public void setCurrentSearchOption(int option) {
    // do nothing
  }

  /**
    Returns the number of lines to be displayed for this property.

    @param mode current mode
    @return the number
  */
  public int getValueRowCount(MainController.Mode mode) {
    // The parameter hides the mode field, and the default ignores both.
    return 1;
  }
  
  /**
   Returns the text to be displayed for this property in the given row

   @param subIndex the index of the row (starting with 0)
   @return the line for displaying the property
  */
  public String getValueLine(int subIndex) {
    // The sub index is ignored, so every line shows the whole value in the dialog factory's
    // language.
    return getAttribute().getValueAsString(df.getLanguageID());
  }

  /**
    Returns the text to be displayed for this property in the given row.
    This version returns the same as {@link #getValueLine} but can be
    overridden by subclasses.

    @param subIndex the index of the row (starting with 0)
    @return the line for displaying the property
  */
  public String getValueText(int subIndex) {
    return getValueLine(subIndex);
  }

  /**
    Returns the icon to be displayed for this property in the given row.

    @param subIndex the index of the row (starting with 0)
    @return the icon for displaying the property
  */
  public Image getValueIcon(int subIndex) {
    return null;
  }

  /**
    Returns the color to be displayed for this property in the given row.

    @param subIndex the index of the row (starting with 0)
    @return the color for displaying the property
  */
  public Color getValueColor(int subIndex) {
    // Null means the table's default color.
    return getAttribute().isReadOnly() ? COLOR_READ_ONLY : null;
  }

  /**
    Resets the local property if it has an initialized value and notifies the model.

    @param subIndex the index of the row (starting with 0)
  */
  public void removeValue(int subIndex) {
    // Nothing is reset and no change is notified when no value was set.
    if (!localAttribute.hasInitializedValue()) {
      return;
    }
    localAttribute.reset();
    // Notifies with the local property, not with the owner's property from getAttribute.
    model.notifyAttributeValueChanged(localAttribute);
  }

  /**
    Sets the {@link TableAttributesPane} the row is displayed in.

    @param guiOwner the instance of {@link TableAttributesPane} which uses the row

    @see #getValueRowCount
  */
  public void setGuiOwner(TableAttributesPane guiOwner) {
    myGuiOwner = guiOwner;
  }

  /**
    Returns the {@link TableAttributesPane} set by {@link #setGuiOwner}.

    @return the {@link TableAttributesPane}
  */
  protected TableAttributesPane getGuiOwner() {
    return myGuiOwner;
  }

  /**
    Creates a {@link TypeRow} for a given local property.

    @param <T> the type of the {@link PropertyMask} which is represented by the row
    @param model the model
    @param owner the owner of the property
    @param localAttribute the local property
    @param mode the current mode
    @param df a dialog factory
    @param guiOwner the attributesPane the row is displayed in
    @return the new TypeRow
    @throws IllegalArgumentException if the property type is not supported
  */
  public static <T extends PropertyMask> TypeRow<T> create(MainModel model, CRSearch owner, T localAttribute, MainController.Mode mode, DialogFactory df, TableAttributesPane guiOwner) {
    // The first matching instanceof branch wins, so a type that extends another listed type must
    // be tested before it. A null localAttribute matches no branch and ends in the
    // IllegalArgumentException below.
    if (localAttribute instanceof BooleanProperty) {
      return (TypeRow<T>)new BooleanRow(model, owner, (BooleanProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof IntProperty) {
      return (TypeRow<T>)new IntRow(model, owner, (IntProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof FloatProperty) {
      return (TypeRow<T>)new FloatRow(model, owner, (FloatProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof SingleStringProperty) {
      return (TypeRow<T>)new SingleStringRow(model, owner, (SingleStringProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof MultilingualSingleStringProperty) {
      return (TypeRow<T>)new MultilingualSingleStringRow(model, owner, (MultilingualSingleStringProperty)localAttribute, mode, df);

    } else if (localAttribute instanceof SingleEnumStringProperty) {
      return (TypeRow<T>)new SingleEnumStringRow(model, owner, (SingleEnumStringProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof SingleEnumStringReferenceProperty) {
      return (TypeRow<T>)new SingleEnumStringReferenceRow(model, owner, (SingleEnumStringReferenceProperty)localAttribute, mode, df);

    } else if (localAttribute instanceof MultipleStringProperty) {
      return (TypeRow<T>)new MultipleStringRow(model, owner, (MultipleStringProperty)localAttribute, mode, df);

    } else if (localAttribute instanceof MultipleEnumStringProperty) {
      return (TypeRow<T>)new MultipleEnumStringRow(model, owner, (MultipleEnumStringProperty)localAttribute, mode, df);
    } else if (localAttribute instanceof MultipleEnumStringReferenceProperty) {
      return (TypeRow<T>)new MultipleEnumStringReferenceRow(model, owner, (MultipleEnumStringReferenceProperty)localAttribute, mode, df);

    } else if (localAttribute instanceof ResourceProperty) {
      // Only resource rows get the GUI owner here. Every other row keeps a null owner until
      // setGuiOwner is called.
      TypeRow<? extends PropertyMask> result = new ResourceRow(model, owner, (ResourceProperty)localAttribute, mode, df);
      result.setGuiOwner(guiOwner);
      return (TypeRow<T>)result;

    }
    // Reached for any PropertyMask subtype not listed above and for a null property.
    throw new IllegalArgumentException("invalid PropertyMask subclass");
  }

}
