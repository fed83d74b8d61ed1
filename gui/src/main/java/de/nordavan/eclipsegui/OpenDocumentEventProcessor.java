package de.nordavan.eclipsegui;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Class to be used to handle {@linkplain SWT#OpenDocument}.
 * <br><br><b>NOTE: in this state it is mainly a simple excercise, using it in a productive 
 * environment is not recommended</b>
 *
 */
public class OpenDocumentEventProcessor implements Listener {
	/**
	 * Holder of the files to be opened
	 */
	private ArrayList<String> filesToOpen = new ArrayList<String>(1);


	  /**
	   * Collects paths from open-document events. Events without text are ignored and duplicate
	   * paths are kept.
	   */
	  public void handleEvent(Event e) {
	    // This code is intended to run on the SWT event thread.
		  if (e.text != null){
			  filesToOpen.add(e.text);
		  }
	  }
	  
	  /**
	   * Prints the paths of the collected files, if any, and clears them.
	   */
	  public void openFiles(){
		  if(filesToOpen.isEmpty()){
			  return;
		  }
		  // The list is copied and then cleared, so each collected path is handled once and the
		  // next batch starts empty.
		  String[] filePaths = filesToOpen.toArray(new String[filesToOpen.size()]);
		  filesToOpen.clear();
		  for(String path : filePaths){
			  System.out.println(path);
		  }
		    //TODO: open files here 
	  }
}
