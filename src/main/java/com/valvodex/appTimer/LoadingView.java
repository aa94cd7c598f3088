/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.valvodex.appTimer;

public class LoadingView {
}
