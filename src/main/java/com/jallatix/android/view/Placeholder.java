/*
 * Empty class with no members or behavior.
 */
package com.jallatix.android.view;

class Placeholder {
}
