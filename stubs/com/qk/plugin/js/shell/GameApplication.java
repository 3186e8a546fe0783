/*
 * Stand-in for the game SDK's Application base, which no registry here serves.
 * The SDK's sign-in and payment are not rebuilt: this is a plain Application.
 */
package com.qk.plugin.js.shell;

import android.app.Application;

public class GameApplication extends Application {
}
