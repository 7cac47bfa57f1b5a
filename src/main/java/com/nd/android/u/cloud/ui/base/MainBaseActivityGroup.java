/*
 * Declares an ActivityGroup subclass with no members of its own.
 */
package com.nd.android.u.cloud.ui.base;

import android.app.ActivityGroup;

public class MainBaseActivityGroup extends ActivityGroup
{

}
