/*
 * Adds nothing to HeaderActivity; it inherits the header buttons, title and lifecycle.
 */
package com.nd.android.u.cloud.ui.base;

public class DownloadManagementActivity extends HeaderActivity {

}
