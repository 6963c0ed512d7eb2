/*
 * Application subclass with no added behaviour of its own.
 */
package com.dorlatec.PochaManager.UI;

import android.app.Application;

public class PochaApp extends Application{
}
