/*
 * Meizu push receiver that adds nothing; all behaviour is inherited.
 */
package com.app.xingyoushenzhou;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
