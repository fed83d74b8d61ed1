/*
 * Builds and shows plain message boxes reporting, for each design template, which function blocks
 * lack a referent and which lack a device profile. Template names from both problem maps are
 * merged and sorted, and each template gets its own box, opened one after another in name order,
 * so two empty maps show nothing. Function block names in each section are sorted by the shared
 * comparator and joined with commas. A template with no listed blocks gets the OK text instead.
 */
package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.abstractdesign.FunctionBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Util class for creating a message dialog that displays "feasibility problems"
 * for selected design templates.
 * 
 */
public class CheckFeasibilityDialog {

    /**
     * Orders function blocks by name with String.compareTo, which is case-sensitive, so "Zeta"
     * sorts before "alpha".
     */
    private static Comparator<FunctionBlock> myFunctionBlockComparator;

    static {
        myFunctionBlockComparator = new Comparator<FunctionBlock>() {

            @Override
            public int compare(FunctionBlock o1, FunctionBlock o2) {
                return o1.getName().compareTo(o2.getName());
            }
            
        };
    }


    private CheckFeasibilityDialog() {}        

    public static void showDialog(Shell parentShell, String message) {
        // 32 == SWT.OK
        int style = 32;
        // No title is set on this box, unlike the per-template boxes below.
        MessageBox mb = new MessageBox(parentShell, style);
        mb.setMessage(message);
        mb.open();
    }

    public static void showDialog(
            Shell parentShell,
            Map<String, List<FunctionBlock>> templateMissingProfilesMap) {

        // Passes an empty referent map, so only missing-profile sections can appear in the boxes.
        showDialog(parentShell, new HashMap<String, List<FunctionBlock>>(), templateMissingProfilesMap);
    }

    public static void showDialog(
            Shell parentShell,
            Map<String, List<FunctionBlock>> templateMissingReferentsMap,
            Map<String, List<FunctionBlock>> templateMissingProfilesMap) {

        MessageBox mb = new MessageBox(parentShell, 32);
        mb.setText(Messages.CheckFeasibilityDialog_CheckFeasibilityDialogTitle);

        // These lists are reused and cleared for each template; copying into them lets the sorting
        // below leave the caller's lists untouched.
        ArrayList<FunctionBlock> tmpTemplateMissingReferents = new ArrayList<FunctionBlock>();
        ArrayList<FunctionBlock> tmpTemplateMissingProfiles = new ArrayList<FunctionBlock>();

        // the TreeSet keeps the template names sorted
        TreeSet<String> sortedCandidates = new TreeSet<String>(templateMissingReferentsMap.keySet());
        // The set union gives a template listed in both maps a single box rather than two.
        sortedCandidates.addAll(templateMissingProfilesMap.keySet());

        for (String templateName : sortedCandidates) {
            StringBuilder messageBuilder = new StringBuilder(templateName);
            boolean noProblems = true;
            messageBuilder.append(":\n\n");

            tmpTemplateMissingReferents.clear();
            if (templateMissingReferentsMap.containsKey(templateName)) {
                tmpTemplateMissingReferents.addAll(
                        templateMissingReferentsMap.get(templateName));
            }

            if (!tmpTemplateMissingReferents.isEmpty()) {
                noProblems = false;

                Collections.sort(tmpTemplateMissingReferents, myFunctionBlockComparator);
                messageBuilder.append(Messages.CheckFeasibilityDialog_CheckFeasibilityDialogTextNoReferent);
                for (int i = 0; i < tmpTemplateMissingReferents.size(); i++) {
                    messageBuilder.append(tmpTemplateMissingReferents.get(i).getName());
                    if (i < tmpTemplateMissingReferents.size() - 1) {
                        messageBuilder.append(", ");
                    }
                }
            }

            tmpTemplateMissingProfiles.clear();
            if (templateMissingProfilesMap.containsKey(templateName)) {
                tmpTemplateMissingProfiles.addAll(
                        templateMissingProfilesMap.get(templateName));
            }

            if (!tmpTemplateMissingProfiles.isEmpty()) {
                noProblems = false; 

                // A blank line is added only when a referent section comes before this one, e.g.
                // "T:\n\n<no referent>X, Y\n\n<no device>Z".
                if (!tmpTemplateMissingReferents.isEmpty()) {
                    messageBuilder.append("\n\n");
                }

                Collections.sort(tmpTemplateMissingProfiles, myFunctionBlockComparator);
                messageBuilder.append(Messages.CheckFeasibilityDialog_CheckFeasibilityDialogTextNoDevice);
                for (int i = 0; i < tmpTemplateMissingProfiles.size(); i++) {
                    messageBuilder.append(tmpTemplateMissingProfiles.get(i).getName());
                    if (i < tmpTemplateMissingProfiles.size() - 1) {
                        messageBuilder.append(", ");
                    }
                }
            }

            // Reached only when the template's keys map to empty lists, since otherwise at least
            // one section was written.
            if (noProblems) {
                messageBuilder.append(Messages.CheckFeasibilityDialog_CheckFeasibilityDialogTextOK);
            }

            mb.setMessage(messageBuilder.toString());
            // open blocks until the user closes the box, so the single MessageBox can be reused
            // and the next template is shown afterwards.
            mb.open();
        }
    }

}
