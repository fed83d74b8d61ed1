package de.nordavan.eclipsegui;

import de.nordavan.eclipsegui.common.util.SessionErrorHandler;
import de.nordavan.model.abstractdesign.FunctionBlockLibrary;
import de.nordavan.sessions.interfaces.ISessionManagement;
import de.nordavan.sessions.interfaces.SessionManagementException;
import de.dortario.commservices.basis.interfaces.IBasisFramework;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;
import org.pmw.tinylog.Logger;

/**
 * The activator class controls the plug-in life cycle. Also it handles the
 * Binding to Communication and Session Management Services and the
 * establishing of a Session with the Session Management Service.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID. */
	public static final String PLUGIN_ID = "auteg"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	// ## Communication Service ##
	/**
	 * The Class CommTrackerCustomizer. It has the task of searching for a
	 * service with the IBasisFramework instance. The Customizer informs the
	 * BundleContext, that we want to have access to it.
	 * 
	 */
	private class CommTrackerCustomizer implements ServiceTrackerCustomizer
																										<IBasisFramework, IBasisFramework> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi
		 * .framework.ServiceReference)
		 */
		@Override
		public IBasisFramework addingService(
																				ServiceReference<IBasisFramework> reference) {
			// Tracker callbacks may run on whichever thread registers the service, so the shared
			// static field is set before the readiness check.
			commframework = context.getService(reference);
			// Each of the three trackers re-checks readiness, because the services can appear in
			// any order.
			tryToConnectToWebservices();
			return commframework;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org
		 * .osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void modifiedService(
																ServiceReference<IBasisFramework> reference,
																IBasisFramework service) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.
		 * osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void removedService(
																ServiceReference<IBasisFramework> reference,
																IBasisFramework service) {
			// Releases the reference acquired in addingService.
			context.ungetService(reference);

		}
	}

	/**
	 * Opened in start and closed in stop.
	 */
	private ServiceTracker<IBasisFramework, IBasisFramework> commTracker;

	/** The instance of the CommunicationBasisWebserviceClient. */
	public static IBasisFramework commframework = null;

	// ## Session Management ##

	/**
	 * The Class SessionServiceTrackerCustomizer. It has the task to search for
	 * a service with the ISessionManagement instance.
	 * 
	 */
	private class SessionServiceTrackerCustomizer implements ServiceTrackerCustomizer
																													<ISessionManagement, ISessionManagement> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi
		 * .framework.ServiceReference)
		 */
		@Override
		public ISessionManagement addingService(
																						ServiceReference<ISessionManagement> reference) {
			// The service goes into the static field read by getSessionService and by the ping
			// task.
			sessionService = context.getService(reference);
			tryToConnectToWebservices();
			return sessionService;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org
		 * .osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void modifiedService(
																ServiceReference<ISessionManagement> reference,
																ISessionManagement service) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.
		 * osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void removedService(
																ServiceReference<ISessionManagement> reference,
																ISessionManagement service) {
			synchronized (Activator.this) {
				if (sessionService == service) {
					sessionService = null;
					if (pingFuture != null) {
						pingFuture.cancel(false);
					}
					started = false;
				}
			}
			context.ungetService(reference);
		}
	}

	private ServiceTracker<ISessionManagement, ISessionManagement> sessionServiceTracker;

	/** The instance of the SessionServiceWebserviceClient. */
	public static ISessionManagement sessionService = null;

	/** The session ID. */
	private static UUID sessionid = null;

	/**
	 * The error message of the session initialization. Stored to display the
	 * occurred error during Session Management.
	 */
	private static String sessionErrorMessage = null;

	// ## Session Ping ##

	/** The session ping interval. */
	private static final long pingDelay = 1000 * 60 * 15;

	/**
	 * Repeats all the time the action to ping the server to renew the session.
	 */
	private final ScheduledExecutorService timeOutExecutor = Executors.newSingleThreadScheduledExecutor();

	/** The instance of the BundleContext. */
	public static BundleContext context;

	/**
	 * Scheduled future of the session ping, set when the ping is scheduled.
	 */
	private ScheduledFuture<?> pingFuture;

	// ## FBLibrary ##

	/**
	 * The Class FunctionBlockLibraryServiceTrackerCustomizer. Sets the
	 * fbLibrary when the FBLibrary component is ready.
	 */
	private class FunctionBlockLibraryServiceTrackerCustomizer implements ServiceTrackerCustomizer
																																	<FunctionBlockLibrary, FunctionBlockLibrary> {

		/** The context. */
		private final BundleContext context;

		/**
		 * Instantiates a new function block library service tracker customizer.
		 * 
		 * @param context
		 *          the context
		 */
		public FunctionBlockLibraryServiceTrackerCustomizer(
																												final BundleContext context) {
			// This field shadows the static Activator.context, so this customizer always uses the
			// context it was constructed with.
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi
		 * .framework.ServiceReference)
		 */
		@Override
		public FunctionBlockLibrary addingService(
																							ServiceReference<FunctionBlockLibrary> reference) {
			FunctionBlockLibrary fbLibrary = context.getService(reference);
			// Qualified assignment, because the local variable shadows the static field.
			Activator.fbLibrary = fbLibrary;
			tryToConnectToWebservices();
			return fbLibrary;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org
		 * .osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void modifiedService(
																ServiceReference<FunctionBlockLibrary> reference,
																FunctionBlockLibrary service) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.
		 * osgi.framework.ServiceReference, java.lang.Object)
		 */
		@Override
		public void removedService(
																ServiceReference<FunctionBlockLibrary> reference,
																FunctionBlockLibrary service) {
			context.ungetService(reference);
		}

	}

	private ServiceTracker<FunctionBlockLibrary, FunctionBlockLibrary> fbLibraryServiceTracker;
	/** The FBLibrary is used by the Template Views. */
	public static FunctionBlockLibrary fbLibrary = null;

	/**
	 * Turns true once the FBLibrary, the communication services and the session service are all
	 * bound, when the session is created. It is set back to false when the session service is removed.
	 */
	private boolean started = false;

	/**
	 * the constructor!
	 */
	public Activator() {
		// Set in the constructor so getDefault works before start runs. It is cleared again in
		// stop.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.
	 * BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Must be set before any tracker is opened, because ServiceTracker.open() calls
		// addingService synchronously for services that are already registered, and those
		// callbacks read Activator.context.
		Activator.context = context;

		commTracker = new ServiceTracker<IBasisFramework, IBasisFramework>(
																																				context,
																																				IBasisFramework.class.getName(),
																																				new CommTrackerCustomizer());
		commTracker.open();

		final ServiceReference<IBasisFramework> commServRef = context
																																							.getServiceReference(IBasisFramework.class);
		// A service registered before this bundle started is bound here directly. If none exists
		// yet, the tracker fills commframework later.
		if (commServRef != null) {
			Logger.debug("Communication Services were initialized before...");
			commframework = commTracker.getService(commServRef);
			Logger.debug("Communication Services bound to '" + commframework
																+ "'");

		}

		this.sessionServiceTracker = new ServiceTracker<ISessionManagement, ISessionManagement>(
																																																context,
																																																ISessionManagement.class.getName(),
																																																new SessionServiceTrackerCustomizer());
		this.sessionServiceTracker.open();

		final ServiceReference<ISessionManagement> sessionManagementService = context
																																															.getServiceReference(ISessionManagement.class);
		// Same direct binding as for the communication services; may stay null until the tracker
		// sees a registration.
		if (sessionManagementService != null) {
			sessionService = this.sessionServiceTracker.getService(sessionManagementService);
		}

		// get Function Block Library
		FunctionBlockLibraryServiceTrackerCustomizer customizer = new FunctionBlockLibraryServiceTrackerCustomizer(
																																																									context);
		// Tracks by Class here, while the other two trackers use the class name string; both
		// select the same interface.
		this.fbLibraryServiceTracker = new ServiceTracker<FunctionBlockLibrary, FunctionBlockLibrary>(
																																																	context,
																																																	FunctionBlockLibrary.class,
																																																	customizer);
		this.fbLibraryServiceTracker.open();

		final ServiceReference<FunctionBlockLibrary> fbLibSrvRef = context
																																												.getServiceReference(FunctionBlockLibrary.class);
		// If no FBLibrary is registered yet, the customizer sets the field when it appears.
		if (fbLibSrvRef != null) {
			fbLibrary = this.fbLibraryServiceTracker.getService(fbLibSrvRef);
		}

		// init the rest
		tryToConnectToWebservices();
	}

	/**
	 * Creates new session and started session ping scheduling.
	 */
	private void initSessionForGUI() {
		// Without a bound session service this only logs a warning, and no session or ping is set
		// up.
		if (sessionService != null) {
			boolean createNewSessionResult;
			try {
				createNewSessionResult = createNewSession();
				if (createNewSessionResult) {
					scheduleRegularSessionPing();
				} else {
					Logger.warn("Problems occurred during creating a session");
				}
			} catch (SessionManagementException e) {
				Logger.warn("Problems occurred during creating a session: " + e);
				// The exception's own message is the fallback; a SOAP fault or web service cause
				// replaces it with a more specific text.
				Activator.sessionErrorMessage = e.getMessage();
				Throwable cause = e.getCause();
				if (cause instanceof SOAPFaultException) {
					Activator.sessionErrorMessage = cause.getMessage();
					Logger.warn("This was caused by '"
															+ Activator.sessionErrorMessage + "'.");
				} else if (cause instanceof WebServiceException) {
					Activator.sessionErrorMessage = cause.getMessage();
					Throwable cause2 = cause.getCause();
					if (cause2 != null) {
						// Joins both messages with a space, e.g. "A" and "B" give "A B". A null
						// inner message is appended as the text "null".
						Activator.sessionErrorMessage += " "
																						+ cause2.getMessage();
					}
					Logger.warn("This was caused by '"
															+ Activator.sessionErrorMessage + "'.");
				}
			} catch (InterruptedException e1) {
				Logger.warn("Problems occurred during setting up the session ping: "
														+ e1);
			} catch (ExecutionException e2) {
				Logger.warn("Problems occurred during setting up the session ping: "
														+ e2);
			}
		} else {
			Logger.warn("Session Management was not available!");
		}
	}

	/**
	 * Creates a new session at the session service.
	 *
	 * @return true if new session was created
	 * @throws SessionManagementException
	 *           if the session could not be initialized
	 */
	private boolean createNewSession() throws SessionManagementException {
		// Overwrites sessionid even when the result is null, so a failed renewal also drops the
		// old ID.
		sessionid = sessionService.initSession(null);
		if (sessionid != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Schedules pinging for the current running session.
	 *
	 * @throws java.lang.InterruptedException
	 *           shouldn't occur honestly...
	 * @throws java.util.concurrent.ExecutionException
	 *           shouldn't occur honestly...
	 */
	private void scheduleRegularSessionPing() throws InterruptedException,
																					ExecutionException {
		// Runs on the single executor thread, never on the UI thread.
		Runnable pingRunnable = new Runnable() {

			@Override
			public void run() {
				boolean result;
				try {
					// Both a false result and an exception trigger exactly one renewal attempt.
					result = sessionService.pingSession(sessionid);
				} catch (SessionManagementException e) {
					result = false;
					Logger.info("Problems occurred at pinging of the session '"
																		+ sessionid + "'", e);
				}
				if (!result) {
					// renew session
					boolean sessionCouldBeCreated = false;
					try {
						// On success the new ID replaces the old one, and later pings use it.
						sessionCouldBeCreated = createNewSession();
					} catch (SessionManagementException e) {
						Logger.info("Problems occurred during creating a session");
					}

					// When renewal fails, the periodic task is cancelled, so no further pings
					// occur until a new schedule is created.
					if (!sessionCouldBeCreated) {
						Logger
								.info("Session could not be created, giving up...");
						// cancel execution of ping
						pingFuture.cancel(true);
						// Called from the executor thread, not from the UI thread.
						SessionErrorHandler.handleServerNotRespondingError();
					}
				}
			}
		};

		// 1000 * 60 * 15 = 900000 ms, which is 15 minutes. The first ping comes after one full
		// interval. If run throws anything other than SessionManagementException, all later
		// executions are suppressed. pingFuture is assigned long before the first run can read it.
		pingFuture = timeOutExecutor.scheduleAtFixedRate(pingRunnable,
																											pingDelay,
																											pingDelay,
																											TimeUnit.MILLISECONDS);

	}

	/**
	 * Gets the session ID.
	 *
	 * @return the Session ID
	 */
	public static UUID getSessionID() {
		// Null before a session exists, or after creating one failed.
		return sessionid;
	}

	/**
	 * Gets the session error message.
	 *
	 * @return the session error message
	 */
	public static String getSessionErrorMessage() {
		return sessionErrorMessage;
	}

	/**
	 * Gets the IsessionService Instance.
	 *
	 * @return the session service
	 */
	public static ISessionManagement getSessionService() {
		return sessionService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.
	 * BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {

		timeOutExecutor.shutdownNow();

		// Runs before the trackers close, while sessionService is still bound.
		closeSession();

		commTracker.close();

		sessionServiceTracker.close();

		this.fbLibraryServiceTracker.close();

		// Cleared before super.stop, so getDefault returns null from here on.
		plugin = null;
		super.stop(context);
	}

	private void closeSession() {
		// Needs both a bound service and an existing session ID; otherwise this only logs.
		if (sessionService != null && sessionid != null) {
			try {
				sessionService.closeSession(sessionid);
				Logger.info("Successfully closed down session '" + sessionid
														+ "'.");
			} catch (SessionManagementException e) {
				Logger.info("Problems occurred during closing a session", e);
			}
		} else {
			Logger.info("Session Management was not available!");
		}
	}

	/*
	 * Marks the plug-in as started and creates the session once the FBLibrary,
	 * the communication services and the session service are all available.
	 */
	private synchronized void tryToConnectToWebservices() {
		// Synchronized because the tracker callbacks and start can run on different threads. The
		// flag is reset only when the session service is removed, so the session is created once per bound service.
		if (!this.started && Activator.fbLibrary != null
																&& Activator.commframework != null
																&& Activator.sessionService != null) {
			this.started = true;
			initSessionForGUI();
		}
	}

	/**
	 * Returns the shared instance.
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before construction and after stop.
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 * 
	 * @param path
	 *          the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside the bundle identified by PLUGIN_ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
