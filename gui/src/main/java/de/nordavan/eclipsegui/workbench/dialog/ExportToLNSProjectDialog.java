/*
 * Lets the user name a network and runs LNSWriter.generate in an Eclipse background Job, while the
 * writer reports back through the listener methods that fill the log field and progress bar.
 * createDialogArea registers the listener, initializes the writer, builds the widgets and creates
 * the job; createButtonsForButtonBar then turns the OK button into Generate. While the job is
 * waiting or running, that same button is labelled Stop, and pressing it stops the writer. When
 * the job ends, the done listener moves to the UI thread, where handleGenerateJobFinished either
 * finishes a stopped writer or refreshes the project, then restores the button.
 */
package de.nordavan.eclipsegui.workbench.dialog;

import de.nordavan.eclipsegui.Messages;
import de.nordavan.model.location.Project;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import lnswriter.LNSWriter;
import lnswriter.LNSWriterListener;

/**
 * Dialog for exporting to an LNS project.
 *
 * The generation job runs in background.
 *
 */
public class ExportToLNSProjectDialog extends TitleAreaDialog
                                      implements LNSWriterListener {

    private static String DIALOG_ERRORMSG_EXISTS_ALREADY = Messages.ExportToLNSProjectDialog_DIALOG_ERRORMSG_EXISTS_ALREADY;
    private static String DIALOG_ERRORMSG_NAME_TOO_LONG = Messages.ExportToLNSProjectDialog_DIALOG_ERRORMSG_NAME_TOO_LONG;
    private static String DIALOG_ERRORMSG_NAME_EMPTY = Messages.ExportToLNSProjectDialog_DIALOG_ERRORMSG_NAME_EMPTY;
    private static String DIALOG_ERRORMSG_LNS_COULD_NOT_OPENED = Messages.ExportToLNSProjectDialog_DIALOG_ERRORMSG_LNS_COULD_NOT_OPENED;
    private static String DIALOG_WELCOME_MESSAGE = Messages.ExportToLNSProjectDialog_DIALOG_WELCOME_MESSAGE;
    private static String DIALOG_TITLE = Messages.ExportToLNSProjectDialog_DIALOG_TITLE;


    private static String OUTPUT_FILE_LABEL_CAPTION = Messages.ExportToLNSProjectDialog_OUTPUT_FILE_LABEL_CAPTION;
    private static String PROCESS_LABEL_CAPTION = Messages.ExportToLNSProjectDialog_PROCESS_LABEL_CAPTION;

    private static String OUTPUT_FILE_GROUP_CAPTION = Messages.ExportToLNSProjectDialog_OUTPUT_FILE_GROUP_CAPTION;
    private static String LOG_GROUP_CAPTION = Messages.ExportToLNSProjectDialog_LOG_GROUP_CAPTION;

    private static String GENERATE_BTN_CAPTION = Messages.ExportToLNSProjectDialog_GENERATE_BTN_CAPTION;
    private static String STOP_BTN_CAPTION = Messages.ExportToLNSProjectDialog_STOP_BTN_CAPTION;

    private Text networkNameText;

    private Text logTextField;
    private ProgressBar progressBar;

    /**
     * Captured on the UI thread in createDialogArea so that the job's done callback, which runs
     * off that thread, can reach the widgets.
     */
    private Display display;

    private Label percentLabel;

    /**
     * Created once and rescheduled for every run; its state decides whether the OK button starts
     * or stops an export.
     */
    private Job exportJob;

    /**
     * The OK button, labelled Generate or Stop depending on the job state.
     */
    private Button generateButton;

    private Project project;

    private LNSWriter lnsWriter;

    public ExportToLNSProjectDialog(Shell shell) {
        super(shell);
        // Created here but initialized only in createDialogArea; startExport does nothing until
        // isInitialized reports true.
        this.lnsWriter = new LNSWriter();
    }

    /**
     * Handles the user trying to close the dialog via the OS interface.
     */
    protected void handleShellCloseEvent() {
        // The dialog closes first; a running writer is then told to stop, and the job's done
        // handler later finds the log field disposed.
        super.handleShellCloseEvent();
        // Stop the writer
        if (this.lnsWriter != null && !this.lnsWriter.isStopped()) {
            this.lnsWriter.stop();
        }
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        this.lnsWriter.addListener(this);
        this.lnsWriter.initialize();

        // Relies on the parent's layout being a GridLayout, since the cast throws
        // ClassCastException otherwise. A single column stacks the three groups vertically.
        GridLayout parentLayout = (GridLayout)parent.getLayout();
        parentLayout.numColumns = 1;
        parentLayout.makeColumnsEqualWidth = false;

        getShell().setText(DIALOG_TITLE);
        setTitle(DIALOG_TITLE);
        setMessage(DIALOG_WELCOME_MESSAGE);

        // output file area
        Group outputFileArea = new Group(parent, SWT.NONE);
        outputFileArea.setText(OUTPUT_FILE_GROUP_CAPTION);
        outputFileArea.setLayout(new GridLayout(2, false));
        outputFileArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // network name
        Label networkNameLabel = new Label(outputFileArea, SWT.NONE);
        networkNameLabel.setText(OUTPUT_FILE_LABEL_CAPTION);

        networkNameText = new Text(outputFileArea, SWT.NONE);
        networkNameText.setText("");
        networkNameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        networkNameText.setEditable(true);

        // Every edit re-evaluates the Generate button, which stays disabled while the name is
        // empty.
        networkNameText.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(ModifyEvent e) {
                validateNetworkName(ExportToLNSProjectDialog.this.networkNameText.getText());
            }
        });

        // Log output area
        Group logArea = new Group(parent, SWT.NONE);
        logArea.setText(LOG_GROUP_CAPTION);
        logArea.setLayout(new GridLayout(1, false));
        logArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));

        this.logTextField = new Text(logArea, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL
                | SWT.V_SCROLL);
        this.logTextField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
        // Read-only for the user; text is added through append calls.
        this.logTextField.setEditable(false);

        // Progress bar region
        Group progressArea = new Group(parent, SWT.NONE);
        progressArea.setText(PROCESS_LABEL_CAPTION);
        progressArea.setLayout(new GridLayout(2, false));
        progressArea.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        final Label progressLabel = new Label(progressArea, SWT.NONE);
        progressLabel.setText(PROCESS_LABEL_CAPTION);
        progressLabel.setLayoutData(
                new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

        this.progressBar = new ProgressBar(progressArea, SWT.HORIZONTAL | SWT.SMOOTH);
        this.progressBar.setLayoutData(
                new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        // Filled by setProgressValue with the integer percentage.
        this.percentLabel = new Label(progressArea, SWT.NONE);

        this.display = Display.getCurrent();
        // The progress monitor is not used: stopping goes through lnsWriter.stop. The status is OK
        // even after an abort, which handleGenerateJobFinished tells apart with isStopped.
        this.exportJob = new Job("LNS Export Job") { //$NON-NLS-1$
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                ExportToLNSProjectDialog.this.lnsWriter.generate();
                return Status.OK_STATUS;
            }
        };

        this.exportJob.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(final IJobChangeEvent event) {
                // syncExec runs the handler on the UI thread and holds the job's thread until it
                // returns, since SWT widgets may only be touched there.
                ExportToLNSProjectDialog.this.display.syncExec(new Runnable() {
                    @Override
                    public void run() {
                        handleGenerateJobFinished();
                    }
                });
            }
        });

        return parent;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.dialogs.TitleAreaDialog#createButtonsForButtonBar(org
     * .eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only the OK button is created, and its label is switched to Generate.
        Button okButton = createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);
        okButton.setText(GENERATE_BTN_CAPTION);
        this.generateButton = okButton;
        // createDialogArea has already built the text field, which starts empty, so Generate
        // begins disabled.
        validateNetworkName(this.networkNameText.getText());
    }

    /**
     * Checks and updates the state of the Generate button, based on the network
     * name is valid and the generation has started yet.
     */
    private void validateNetworkName(String networkName) {
        // While the job is active the button doubles as Stop, so edits to the name must not change
        // whether it is enabled.
        if (this.exportJob == null || this.exportJob.getState() == Job.NONE) {
            this.generateButton.setEnabled(!networkName.isEmpty());
        }
    }

    /**
     * Starts export, preferably by this tool's background job.
     */
    private void startExport() {
        // Nothing happens and no message is shown when isInitialized is false.
        if (this.lnsWriter.isInitialized()) {
            this.lnsWriter.setNetworkName(this.networkNameText.getText());

            // check if creation path already exists
            IFile outputFile = this.lnsWriter.getNetworkFile();
            // An existing target keeps the job unscheduled: the error names the file, the button
            // is re-enabled and focus goes back to the name for editing.
            if (outputFile.exists()) {

                setErrorMessage(DIALOG_ERRORMSG_EXISTS_ALREADY + outputFile);
                this.generateButton.setEnabled(true);
                this.networkNameText.setFocus();
                return;
            }

            IProject project = outputFile.getProject();
            // The target's project must be open before generation; otherwise the job is not
            // scheduled.
            if (!project.isOpen()) {
                setErrorMessage(DIALOG_ERRORMSG_LNS_COULD_NOT_OPENED + outputFile);
                return;
            }

            // Start the export
            this.logTextField.append("Starting LNS generation...\n");
            // Relabelled before scheduling, so the next OK press finds a WAITING or RUNNING job
            // and takes the stop branch of buttonPressed.
            this.generateButton.setText(STOP_BTN_CAPTION);
            // Schedule job
            this.exportJob.schedule();
        }
    }

    /**
     * Workflow: Distinguish between successful Generation
     * and the case of the user aborting the job.
     */
    private void handleGenerateJobFinished() {
        // If the dialog has already been closed, only the writer is finished.
        if (this.logTextField.isDisposed()) {
            // With the dialog closed only the writer is touched, since any widget access here
            // would fail on disposed controls.
            if (this.lnsWriter.isStopped()) {
                this.lnsWriter.finish();
            }
            return;
        }
        // A stopped writer means a stop was requested during the run; otherwise generation
        // completed.
        if (this.lnsWriter.isStopped()) {
            // User aborted
            this.lnsWriter.finish();
            ExportToLNSProjectDialog.this.progressBar.setSelection(0);
            setProgressLog("\n User aborted.");
        } else {
            // Export (JOB thread) finished successfully
            this.logTextField.append("\nRefreshing project folder...");
            final IProject project = this.lnsWriter.getNetworkFile().getProject();
            if (project.isOpen()) {
                try {
                    // Refreshes to full depth so the files just written appear in the workspace; a
                    // CoreException still leaves the log saying done.
                    project.refreshLocal(IResource.DEPTH_INFINITE,
                                    new NullProgressMonitor());
                } catch (CoreException e) {
                    // A failed refresh is ignored.
                }
            }
            this.logTextField.append(" done");
            this.progressBar.setSelection(100);
        }
        this.generateButton.setText(GENERATE_BTN_CAPTION);
        // Same rule as validateNetworkName: Generate is enabled only for a non-empty name.
        this.generateButton.setEnabled(!this.networkNameText.getText().isEmpty());
    }

    /**
     * Handles user behavior:
     * - Making a new generation job during / after running / finished job
     */
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // The job state picks the action. NONE starts an export. RUNNING or WAITING stops the
            // writer and disables the button until the finish handler re-enables it. A SLEEPING
            // job is left alone.
            if (this.exportJob == null || this.exportJob.getState() == Job.NONE) {
                // Start the job
                startExport();
            } else if (this.exportJob.getState() == Job.RUNNING
                    || this.exportJob.getState() == Job.WAITING) {
                // Ensure not running anymore
                this.lnsWriter.stop();
                this.generateButton.setEnabled(false);
            }
        } else {
            // Cancel: Stop running job, if any
            if (this.exportJob != null && this.exportJob.getState() != Job.NONE) {
                // ensure not running anymore
                this.lnsWriter.stop();
            }
            // The dialog closes right away even if the job is still running; its done handler then
            // takes the disposed-widget branch.
            cancelPressed();
        }
    }

    @Override
    public void setProgressLog(String log) {
        this.logTextField.append(log);
    }

    @Override
    public void setProgressValue(int current, int total) {
        // Update progress bar
        this.progressBar.setMaximum(total);
        // The bar's maximum follows each report's total, so the selection is always relative to
        // the latest total.
        this.progressBar.setSelection(current);

        // calc percentage
        int percentage = 0;

        if (total > 0) {
            // Integer division truncates: current 3 of total 8 gives 300 / 8 = 37, shown as "37 %
            // ". A total of zero or less shows 0 and avoids dividing by zero.
            percentage = current * 100 / total;
        }
        this.percentLabel.setText(percentage + " % ");
    }
}
