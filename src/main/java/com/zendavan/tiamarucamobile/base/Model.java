/*
 * Declares a public class with no fields or methods.
 */
package com.zendavan.tiamarucamobile.base;

public class Model {

}
