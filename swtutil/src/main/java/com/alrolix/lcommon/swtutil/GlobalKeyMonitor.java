/*
 * Tracks whether chosen keys are currently held down anywhere in the application. It does this by
 * installing KeyDown and KeyUp filters on the SWT Display that was current on the thread that
 * first created the single instance. Callers register key codes with addKeyMonitor and then poll
 * isKeyDown. Each registered key is a pair of code and pressed flag, and the filters flip that
 * flag. The filters are added with the first registered key and removed with the last, and every
 * public call first checks that the display exists and is not disposed.
 */
package com.alrolix.lcommon.swtutil;

import com.alrolix.lcommon.util.Pair;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class GlobalKeyMonitor {
    /**
     * Set once when the instance is built; on a thread without a display this stays null, and
     * every checked call then throws IllegalStateException.
     */
    private Display myDisplay = Display.getCurrent();
    private Vector<Pair<Integer,Boolean>> myKeyList;
    private KeyDownListener myKeyDownListener;
    private KeyUpListener myKeyUpListener;
    private static GlobalKeyMonitor sInstance;
    
    /**
     * Whichever thread calls this first decides which display is monitored, because the field
     * initializer runs only in that one construction.
     */
    public static GlobalKeyMonitor getInstance() {
    	if (sInstance == null) {
    		sInstance = new GlobalKeyMonitor();
    	}
    	return sInstance;
    }
    
  	/**
  	 * A key that was never added, or was removed, throws IllegalArgumentException instead of
  	 * reading false; the flag reflects only events seen since the key was added.
  	 */
  	public boolean isKeyDown(int keyCode) {
  		checkState();
  		
  		Pair<Integer,Boolean> key = findKey(keyCode);
  		if (key == null) {
  			throw new IllegalArgumentException();
  		}

		return key.right;
  	}
  	
  	public void addKeyMonitor(int keyCode) {
  		checkState();
  		
  		if (myKeyList == null) {
  			myKeyList = new Vector<Pair<Integer,Boolean>>();
  		}
  		
  		// Duplicates are ignored, so a single removeKeyMonitor stops monitoring a key however
  		// often it was added.
  		if (monitoringKey(keyCode)) {
  			return;
  		}
  		
  		// Both filters are created together, so checking only the down listener covers both.
  		if (myKeyDownListener == null) {
  			myKeyDownListener = new KeyDownListener();
  			myDisplay.addFilter(SWT.KeyDown, myKeyDownListener);
  			
  			myKeyUpListener = new KeyUpListener();
  			myDisplay.addFilter(SWT.KeyUp, myKeyUpListener);
  		}
  		
  		// A new key starts as not pressed, even if it is physically held at this moment.
  		myKeyList.add(new Pair<Integer,Boolean>(keyCode, false));
  	}
  	
    public void removeKeyMonitor(int keyCode) {
		checkState();
    	
    	if (myKeyList == null) {
    		return;
    	}

    	Pair<Integer,Boolean> key = findKey(keyCode);
    	if (key == null) {
    		return;
    	}
    	myKeyList.remove(key);
		
		// After the last key goes, the filters are removed and nulled, so the next addKeyMonitor
		// reinstalls them.
		if (myKeyList.size() == 0) {
  			myDisplay.removeFilter(SWT.KeyDown, myKeyDownListener);
  			myKeyDownListener = null;
  			
  			myDisplay.removeFilter(SWT.KeyUp, myKeyUpListener);
  			myKeyUpListener = null;
		}
    }

  	/**
  	 * Returns the first pair whose code matches, or null when no list exists yet or nothing
  	 * matches; the filters also call this, so they run checkState too.
  	 */
  	private Pair<Integer,Boolean> findKey(int keyCode) {
  		checkState();
  		
		if (myKeyList == null) {
			return null;
		}
		
    	for (Pair<Integer,Boolean> curKey: myKeyList) {
    		if (curKey.left == keyCode) {
    			return curKey;
    		}
    	}
    	
		return null;
  	}
  	
  	private boolean monitoringKey(int keyCode) {
  		if (findKey(keyCode) != null) {
  			return true;
  		}
  		
  		return false;
  	}
  	
  	private void checkState() {
		if (myDisplay == null || myDisplay.isDisposed()) {
			throw new IllegalStateException();
		}
  	}

    /**
     * Display filters see every key event before any widget does; keys that are not registered are
     * left alone.
     */
    private final class KeyDownListener implements Listener {
		public void handleEvent(Event event) {
			Pair<Integer,Boolean> key = findKey(event.keyCode);
			if (key != null) {
				key.right = true;
			}
		}
    }
    
    private final class KeyUpListener implements Listener {
		public void handleEvent(Event event) {
			Pair<Integer,Boolean> key = findKey(event.keyCode);
			if (key != null) {
				key.right = false;
			}
		}
    }

    private GlobalKeyMonitor() {
    }

	/**
	 * SWT reports a press of a modifier key with these values as its keyCode, so they can be
	 * passed to addKeyMonitor.
	 */
	public static final int KEY_CODE_CTRL = SWT.CTRL;
	public static final int KEY_CODE_ALT = SWT.ALT;
	public static final int KEY_CODE_SHIFT = SWT.SHIFT;
}
