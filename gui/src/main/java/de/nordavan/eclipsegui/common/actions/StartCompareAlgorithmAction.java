package de.nordavan.eclipsegui.common.actions;

import de.nordavan.eclipsegui.Activator;
import de.nordavan.eclipsegui.Messages;
import de.nordavan.eclipsegui.editor.detaileddesign.model.DDDiagramDomain;
import de.nordavan.eclipsegui.modelcomparison.DiagramCompareJob;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts a {@link DiagramCompareJob} for the given diagram domain.
 * 
 */
public class StartCompareAlgorithmAction extends Action {
	/** root object of edit domain. */
	private DDDiagramDomain domain;

	/** shell. */
	private Shell shell;

	/** compare job. */
	private DiagramCompareJob compareJob;

	/** viewer passed to the compare job. */
	private EditPartViewer viewer;

	/** path to action icons. */
	private static final String ICONS_PATH = "$nl$/icons/modelcompare/"; //$NON-NLS-1$

	/** Indicates if another job is already executed or working. */
	private static boolean stillRunning = false;

	/** Rule shared by all compare jobs so that only one of them runs at a time. */
	private static final ISchedulingRule COMPARE_RULE = new ISchedulingRule() {
		public boolean contains(final ISchedulingRule rule) {
			return rule == this;
		}

		public boolean isConflicting(final ISchedulingRule rule) {
			return rule == this;
		}
	};

	/**
	 * Creates a new StartCompareAlgorithmAction.
	 * 
	 * @param domain
	 *            root object of edit domain
	 * @param shell
	 *            shell whose display is used by the compare job
	 */
	public StartCompareAlgorithmAction(final DDDiagramDomain domain,
			final Shell shell) {
		this.domain = domain;
		this.shell = shell;

		setImageDescriptor(Activator
				.getImageDescriptor(StartCompareAlgorithmAction.ICONS_PATH
						+ "ModelCompare_Raster2.png")); //$NON-NLS-1$
	}

	/**
	 * Creates a new StartCompareAlgorithmAction.
	 * 
	 * @param viewer
	 *            viewer passed to the compare job
	 * @param diagramDomain
	 *            root object of edit domain
	 * @param shell
	 *            shell whose display is used by the compare job
	 */
	public StartCompareAlgorithmAction(final EditPartViewer viewer,
			final DDDiagramDomain diagramDomain, final Shell shell) {
		this.domain = diagramDomain;
		this.shell = shell;
		this.viewer = viewer;

		setImageDescriptor(Activator
				.getImageDescriptor(StartCompareAlgorithmAction.ICONS_PATH
						+ "ModelCompare_Raster2.png")); //$NON-NLS-1$
	}

	/**
	 * Creates and runs DiagramCompareJob.
	 */
	@Override
	public void run() {
		// A new job is built on every run; viewer is null when the two-argument constructor was
		// used, and shell must be non-null because its display is read here.
		compareJob = new DiagramCompareJob(
				Messages.StartCompareAlgorithmAction_CompareJobName, domain,
				shell.getDisplay(), viewer);
		// A user job, so the Eclipse job framework shows its progress to the user.
		compareJob.setUser(true);
		compareJob.setPriority(Job.SHORT);
		compareJob.setRule(COMPARE_RULE);
		// stillRunning is static, so the flag is shared by every instance of this action: set when
		// a job starts running, cleared when one is done.
		compareJob.addJobChangeListener(new IJobChangeListener() {

			public void aboutToRun(final IJobChangeEvent event) {
				if (stillRunning) {
					try {
						// While another job holds the flag, this one waits on its job object for
						// up to 1000 ms.
						synchronized (event.getJob()) {
							event.getJob().wait(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					stillRunning = true;
				}
			}

			public void awake(final IJobChangeEvent event) {
			}

			public void done(final IJobChangeEvent event) {
				stillRunning = false;
			}

			public void running(final IJobChangeEvent event) {
				stillRunning = true;
			}

			public void scheduled(final IJobChangeEvent event) {
			}

			public void sleeping(final IJobChangeEvent event) {
				if (stillRunning) {
					try {
						event.getJob().wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// With no job marked as running, a sleeping job is scheduled again.
					event.getJob().schedule();
				}
			}
		});
		compareJob.schedule();

		// schedule() returns at once, so the compare job is still pending or running here.
		super.run();
	}
}
