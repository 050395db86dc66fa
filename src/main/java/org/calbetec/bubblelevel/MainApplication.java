/*
 * Application class that takes all of its behavior from App unchanged.
 */
package org.calbetec.bubblelevel;

import app.App;

public final class MainApplication extends App {}
