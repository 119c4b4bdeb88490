package com.zenlarel;

import javax.microedition.midlet.MIDlet;

/**
 * Abstract base MIDlet that the games extend.
 */
 public abstract class ChocoMIDlet extends MIDlet { 
     /**
      * Redeclared public and without MIDletStateChangeException, so subclasses cannot throw that
      * checked exception from destroyApp.
      */
     public abstract void destroyApp(boolean unconditional);
}
