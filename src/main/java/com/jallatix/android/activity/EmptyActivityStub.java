/*
 * Declares a package-private class with no fields or methods.
 */
package com.jallatix.android.activity;

class EmptyActivityStub {

}
