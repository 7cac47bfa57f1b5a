/*
 * Holds a final reference to the CreateUnitActivity given at construction and does nothing else.
 */
package com.nd.android.cloud.activity;

class CreateUnitContext{
	final CreateUnitActivity createUnitActivity;
	CreateUnitContext(CreateUnitActivity value)
	{
		this.createUnitActivity=value;
	}
}
