/*
 * Declares a HeaderActivity subclass with no members of its own.
 */
package com.nd.android.u.cloud.ui.base;

public class NetWorkActivity extends HeaderActivity
{

}
